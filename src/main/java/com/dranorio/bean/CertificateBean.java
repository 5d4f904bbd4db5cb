/*
 * Carries one certificate product together with its order state: prices, a pay flag, the order
 * number, remaining time, level and score, mostly through getters and setters.
 */
package com.dranorio.bean;

public class CertificateBean {
    private long product_id;
    private String name;
    private String img;
    /**
     * price is a double, but actual_price is an int and holds whole units only.
     */
    private double price;
    private int pay;
    private String orderNo;
    private int actual_price;
    private int surplus_time;
    private int level;
    private int score;

    public long getProduct_id() { return product_id; }
    public void setProduct_id(long product_id) { this.product_id = product_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setImg(String img) { this.img = img; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getPay() { return pay; }
    public void setPay(int pay) { this.pay = pay; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public int getActual_price() { return actual_price; }
    public void setActual_price(int actual_price) { this.actual_price = actual_price; }
    public int getSurplus_time() { return surplus_time; }
    public void setSurplus_time(int surplus_time) { this.surplus_time = surplus_time; }
    /**
     * level and score have no setters, so they keep their default of 0 unless they are filled
     * without going through setters.
     */
    public int getLevel() { return level; }
    public int getScore() { return score; }
}
