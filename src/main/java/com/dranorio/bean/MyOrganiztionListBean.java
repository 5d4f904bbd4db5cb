/*
 * A mutable organization list entry holding infoId, wetherJoin, name, rank, schoolName,
 * currentNumber and maxNum. Every field has a setter, but rank has no getter here.
 */
package com.dranorio.bean;

public class MyOrganiztionListBean {
    private int infoId;
    /**
     * wetherJoin is a plain int code, and this class gives no meaning to its values.
     */
    private int wetherJoin;
    private String name;
    private int rank;
    private String schoolName;
    /**
     * currentNumber and maxNum are set independently, and nothing keeps currentNumber at or below
     * maxNum: setting 12 and 10 is accepted as is.
     */
    private int currentNumber;
    private int maxNum;

    public int getInfoId() { return infoId; }
    public void setInfoId(int infoId) { this.infoId = infoId; }
    public int getWetherJoin() { return wetherJoin; }
    public void setWetherJoin(int wetherJoin) { this.wetherJoin = wetherJoin; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setRank(int rank) { this.rank = rank; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public int getCurrentNumber() { return currentNumber; }
    public void setCurrentNumber(int currentNumber) { this.currentNumber = currentNumber; }
    public int getMaxNum() { return maxNum; }
    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }
}
