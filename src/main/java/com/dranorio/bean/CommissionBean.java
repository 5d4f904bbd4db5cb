/*
 * One commission entry with a date, an int money amount, a name, a photo and a score, all readable
 * and settable.
 */
package com.dranorio.bean;

public class CommissionBean {
    private String date;
    private int money;
    private String name;
    private String photo;
    /**
     * score is a float, so a value such as 4.5 keeps its fraction.
     */
    private float score;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public float getScore() { return score; }
    public void setScore(float score) { this.score = score; }
}
