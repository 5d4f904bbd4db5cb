/*
 * Describes one friend entry: a record id, the friend's user_Id, userName, photo, sex, gold, lv,
 * achievement and insertTime. All of these are mutable through setters.
 */
package com.dranorio.bean;

public class Friend {
    /**
     * The record id has only a setter. Callers identify the friend through getUser_Id, which is a
     * separate long that setId does not change.
     */
    private long id;
    private long user_Id;
    private String userName;
    private String photo;
    /**
     * sex is a String, so checks on it must compare string values, not numbers or enums.
     */
    private String sex;
    /**
     * gold and lv are ints that default to 0, so an unset value looks the same as a real zero.
     */
    private int gold;
    private int lv;
    private String achievement;
    private String insertTime;

    public void setId(long id) { this.id = id; }
    public long getUser_Id() { return user_Id; }
    public void setUser_Id(long user_Id) { this.user_Id = user_Id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public int getGold() { return gold; }
    public void setGold(int gold) { this.gold = gold; }
    public int getLv() { return lv; }
    public void setLv(int lv) { this.lv = lv; }
    public String getAchievement() { return achievement; }
    public void setAchievement(String achievement) { this.achievement = achievement; }
    public void setInsertTime(String insertTime) { this.insertTime = insertTime; }
}
