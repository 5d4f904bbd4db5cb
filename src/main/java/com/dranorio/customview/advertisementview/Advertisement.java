package com.dranorio.customview.advertisementview;

// One home-page banner: its image, and what a tap opens (type, article id or link).
public class Advertisement {
    private int id;
    private int type;
    private String imageUrl;
    private String linkUrl;

    public int getId() { return id; }
    public int getType() { return type; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLinkUrl() { return linkUrl; }
}
