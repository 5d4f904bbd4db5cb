/*
 * Describes one member in a ranked list: user id, uname and infoName, photo, integral, rank, exam
 * score, level and stage names, team info id, join way, an up flag and an up count. Every field is
 * private and reached only through its getter and setter.
 */
package com.dranorio.bean;

//uname
//photo
//infoName
//rank
//userId

public class OrganiztionMemberBean {
    /**
     * uname and infoName are two separate strings; neither is derived from the other.
     */
    private String uname;
    private int integral;
    private int rank;
    private double examScore;
    private String levelName;
    private int teamInfoId;
    private String photo;
    private String infoName;
    private int joinWay;
    /**
     * Following JavaBeans naming, the boolean field isUp is exposed as property up through isUp()
     * and setUp(boolean), not through getIsUp.
     */
    private boolean isUp;
    private String stageName;
    private int upNum;
    /**
     * userId is a long while teamInfoId is an int, so only userId can hold values beyond the int
     * range.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoName() {
        return infoName;
    }

    public int getJoinWay() {
        return joinWay;
    }

    public void setJoinWay(int joinWay) {
        this.joinWay = joinWay;
    }

    public int getTeamInfoId() {
        return teamInfoId;
    }

    public void setTeamInfoId(int teamInfoId) {
        this.teamInfoId = teamInfoId;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public boolean isUp() {
        return isUp;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }
}
