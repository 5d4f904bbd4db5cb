package com.dranorio.customview.advertisementview;

// One home-page banner: its image, and what a tap opens (type, article id or link).
public class Advertisement {
    private int id;
    private int type;
    private String imageUrl;
    private String linkUrl;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
