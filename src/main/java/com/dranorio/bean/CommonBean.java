/*
 * Holds one item with a top value, a name, a time string, a text body and a praise count. The
 * five-argument constructor fills every field at once, while the no-argument constructor leaves
 * strings null and ints zero for the setters to fill.
 */
package com.dranorio.bean;

public class CommonBean {
    private int top;
    private String name;
    private String time;
    private String context;
    private int praiseNum;

    public CommonBean(int top, String name, String time, String context, int praiseNum) {
        this.top = top;
        this.name = name;
        this.time = time;
        this.context = context;
        this.praiseNum = praiseNum;
    }
    public int getTop() {
        return top;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
    public int getPraiseNum() {
        return praiseNum;
    }
    public void setTop(int top) {
        this.top = top;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Declaring this is needed for a no-argument form, because the five-argument constructor
     * suppresses Java's default one.
     */
    public CommonBean(){}

}
