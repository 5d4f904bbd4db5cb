/*
 * One chat line made of the sender's userName and the content text. Both are mutable strings that
 * stay null until set.
 */
package com.dranorio.bean;

public class LiveBroadcastChatBean {
    private String userName;
    private String content;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
