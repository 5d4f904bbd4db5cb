package com.dranorio.bean;

// EventBus event from the web-page bridges and dialogs: mark says which action, b a yes/no flag.
public class EventBusBean {
    private int mark;
    private int courseId;
    private int courseWareId;
    private int id;
    private boolean b;

    public int getMark() { return mark; }
    public void setMark(int mark) { this.mark = mark; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public int getCourseWareId() { return courseWareId; }
    public void setCourseWareId(int courseWareId) { this.courseWareId = courseWareId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean getB() { return b; }
    public void setB(boolean b) { this.b = b; }
}
