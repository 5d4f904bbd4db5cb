/*
 * Holds one display entry built through the eight-argument constructor, which copies its arguments
 * into the fields in declaration order: top image, user and nick names, ranking number, integral,
 * highest score, a count and a flag. After construction, each value can be read and replaced
 * through accessors.
 */
package com.dranorio.bean;

//        topImg: 排名前三的图片
//        userName：用户名字
//        nickName：用户昵称
//        allRankingNum: 排名前几
//        integral :积分数
//        highestScore ：最高分数
//        fabulousNum ：点赞人次
//        isFabulousNum：是否已经点赞


public class OrganiztionShowBean {

    private int topImg;
    private String userName;
    private String nickName;
    private int allRankingNum;
    private int integral;
    private int highestScore;
    private int fabulousNum;
    private boolean isFabulousNum;

    /**
     * Because only this constructor is declared, Java provides no no-argument constructor, so
     * every instance must supply all eight values.
     */
    public OrganiztionShowBean(int topImg,String userName,String nickName,int allRankingNum,int integral, int highestScore, int fabulousNum, boolean isFabulousNum){

        this.topImg = topImg;
        this.userName = userName;
        this.nickName = nickName;
        this.allRankingNum = allRankingNum;
        this.integral = integral;

        this.highestScore = highestScore;
        this.fabulousNum = fabulousNum;
        this.isFabulousNum =isFabulousNum;

    }
    public int getTopImg() {
        return topImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }
    public int getAllRankingNum() {
        return allRankingNum;
    }

    public int getIntegral() {
        return integral;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public int getFabulousNum() {
        return fabulousNum;
    }

    /**
     * The boolean flag is read here, while getFabulousNum() reads the int count; the two share a
     * name stem but hold different data.
     */
    public boolean isFabulousNum() {
        return isFabulousNum;
    }
    public void setTopImg(int topImg) {
        this.topImg = topImg;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setAllRankingNum(int allRankingNum) {
        this.allRankingNum = allRankingNum;
    }
    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setHighestScore(int highestScore) {
        this.highestScore = highestScore;
    }

    public void setFabulousNum(int fabulousNum) {
        this.fabulousNum = fabulousNum;
    }

    /**
     * This overload sets the boolean flag, not the count: setFabulousNum(3) picks the int version
     * and changes fabulousNum, while setFabulousNum(true) picks this one and changes
     * isFabulousNum.
     */
    public void setFabulousNum(boolean fabulousNum) {
        isFabulousNum = fabulousNum;
    }
}
