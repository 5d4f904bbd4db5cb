/*
 * A mutable order record holding certificateId, orderNo, imgPath, name, place_order_time, amount,
 * level, surplus_time and state. Each field is stored exactly as set, with no validation or
 * derived values.
 */
package com.dranorio.bean;

public class OrderBean {
    private long certificateId;
    private String orderNo;
    private String imgPath;
    private String name;
    /**
     * place_order_time is a raw string, and no date parsing happens here.
     */
    private String place_order_time;
    /**
     * amount is an int, so it holds whole units only: a value such as 9.5 cannot be stored in it.
     */
    private int amount;
    private int level;
    /**
     * surplus_time is a stored int that nothing in this class counts down or updates.
     */
    private int surplus_time;
    /**
     * state is a plain int code whose values this class does not define or check.
     */
    private int state;

    public long getCertificateId() { return certificateId; }
    public void setCertificateId(long certificateId) { this.certificateId = certificateId; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setImgPath(String imgPath) { this.imgPath = imgPath; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlace_order_time() { return place_order_time; }
    public void setPlace_order_time(String place_order_time) { this.place_order_time = place_order_time; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getSurplus_time() { return surplus_time; }
    public void setSurplus_time(int surplus_time) { this.surplus_time = surplus_time; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
