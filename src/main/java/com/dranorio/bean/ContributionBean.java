/*
 * One contributed item with ids for itself, its classify and its child classify. It also holds the
 * contributor, insert time, title, type and image, plus the two view flags show and checked.
 */
package com.dranorio.bean;

public class ContributionBean {
    private long id;
    private long classifyId;
    private long childClassifyId;
    private String contributor;
    private String insertTime;
    private String title;
    private int type;
    private String img;
    /**
     * show and checked are independent flags that both start false, and the class does not tie one
     * to the other.
     */
    private boolean show;
    private boolean checked;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    /**
     * The classify ids and the type can be set but have no getters.
     */
    public void setClassifyId(long classifyId) { this.classifyId = classifyId; }
    public void setChildClassifyId(long childClassifyId) { this.childClassifyId = childClassifyId; }
    public String getContributor() { return contributor; }
    public void setContributor(String contributor) { this.contributor = contributor; }
    public String getInsertTime() { return insertTime; }
    public void setInsertTime(String insertTime) { this.insertTime = insertTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setType(int type) { this.type = type; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
