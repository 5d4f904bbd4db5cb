/*
 * A mutable task with an id, name, coin reward, flag, receive state, num and totalnum.
 */
package com.dranorio.bean;

public class TaskBean {
    private long id;
    private String name;
    private int coin;
    private int flag;
    /**
     * receive is read through getReceive, not isReceive, so callers and any bean-style mapping
     * must use that name.
     */
    private boolean receive;
    /**
     * num and totalnum are set independently, and nothing caps num at totalnum.
     */
    private int num;
    private int totalnum;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public void setFlag(int flag) { this.flag = flag; }
    public boolean getReceive() { return receive; }
    public void setReceive(boolean receive) { this.receive = receive; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getTotalnum() { return totalnum; }
    public void setTotalnum(int totalnum) { this.totalnum = totalnum; }
}
