/*
 * One coin record: when it happened, how much as a whole number, and its source, each readable and
 * settable.
 */
package com.dranorio.bean;

public class CoinBean {
    private String time;
    private int money;
    private String source;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}
