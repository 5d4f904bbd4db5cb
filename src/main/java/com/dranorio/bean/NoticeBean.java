/*
 * A notice with an id, a read flag, a title, a synopsis, a time and content. Every field except
 * content can be changed through a setter.
 */
package com.dranorio.bean;

public class NoticeBean {
    private long id;
    /**
     * read is false in a new instance, so a notice counts as unread until setRead(true) is called.
     */
    private boolean read;
    private String title;
    private String synopsis;
    private String time;
    /**
     * content has a getter but no setter, so it stays null unless filled from outside this class.
     */
    private String content;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSynopsis() { return synopsis; }
    public void setSynopsis(String synopsis) { this.synopsis = synopsis; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
}
