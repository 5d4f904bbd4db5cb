/*
 * Holds one test entry's progress counts, a payment flag, coin and integral prices, a user record
 * id and a state, with plain getters and setters. Unset fields keep Java defaults: 0, false, or
 * null for the name.
 */
package com.dranorio.bean;

// A level test row; TestListActivity also posts it on EventBus for TestRuleDialog.
public class TestBean {
    private long id;
    private String name;
    /**
     * The three counts are stored as given; nothing here keeps curNum or passNum within
     * 0..totalNum, and totalNum may be 0.
     */
    private int totalNum;
    private int curNum;
    private int passNum;
    private boolean needPay;
    private int coin;
    private int integral;
    private int testUserRecordId;
    private int state;

    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getTotalNum() { return totalNum; }
    public void setTotalNum(int totalNum) { this.totalNum = totalNum; }
    public int getCurNum() { return curNum; }
    public void setCurNum(int curNum) { this.curNum = curNum; }
    public int getPassNum() { return passNum; }
    public void setPassNum(int passNum) { this.passNum = passNum; }
    public boolean isNeedPay() { return needPay; }
    public void setNeedPay(boolean needPay) { this.needPay = needPay; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public int getIntegral() { return integral; }
    public void setIntegral(int integral) { this.integral = integral; }
    public int getTestUserRecordId() { return testUserRecordId; }
    public void setTestUserRecordId(int testUserRecordId) { this.testUserRecordId = testUserRecordId; }
    public int getState() { return state; }
}
