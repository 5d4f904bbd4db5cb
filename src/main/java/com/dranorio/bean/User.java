/*
 * Holds a user's id, name, photo, stage and level, birthday and sex strings, and two experience
 * counts. Birthday and sex can be set but not read here, while cur_exp and total_exp have only
 * getters.
 */
package com.dranorio.bean;

public class User {
    private long id;
    private String name;
    private String birthday;
    private String photo;
    private String sex;
    private String nowStage;
    private String nowLv;
    /**
     * The two counts are independent ints; a fraction from them needs total_exp above 0.
     */
    private int cur_exp;
    private int total_exp;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setSex(String sex) { this.sex = sex; }
    public String getNowStage() { return nowStage; }
    public void setNowStage(String nowStage) { this.nowStage = nowStage; }
    public String getNowLv() { return nowLv; }
    public void setNowLv(String nowLv) { this.nowLv = nowLv; }
    public int getCur_exp() { return cur_exp; }
    public int getTotal_exp() { return total_exp; }
}
