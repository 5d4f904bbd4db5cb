/*
 * Carries one user's ranking view: display name, photo, integral, exam score, level name, own
 * rank, join way and an up count, all set and read through plain accessors.
 */
package com.dranorio.bean;

public class MyRankingBean {
    private String infoName;
    private int integral;
    private String photo;
    /**
     * examScore is a double, so fractional scores keep their decimals, while integral and
     * myRanking are ints.
     */
    private double examScore;
    private int myRanking;
    private String levelName;

    /**
     * joinWay and upNum are raw ints whose meanings are not defined in this class; both read as
     * zero until set.
     */
    private int joinWay;

    private int upNum;

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getExamScore() {
        return examScore;
    }

    public void setExamScore(double examScore) {
        this.examScore = examScore;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getMyRanking() {
        return myRanking;
    }

    public void setMyRanking(int myRanking) {
        this.myRanking = myRanking;
    }

    public int getJoinWay() {
        return joinWay;
    }

    public void setJoinWay(int joinWay) {
        this.joinWay = joinWay;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }
}
