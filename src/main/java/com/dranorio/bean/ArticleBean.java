/*
 * Holds one article entry as plain data: a string id, title, publisher and publish time, view,
 * comment and collection counts, a video id, one image, an image count and an image list. Each
 * field has a matching getter and setter, and no method checks or derives anything.
 */
package com.dranorio.bean;

import java.util.List;

/**
 * 首页-推荐-文章
 * */

public class ArticleBean {
    private String img;
    private int videoId;
    private int countCollection;
    private int countComment;
    private String publishTime;
    private int countView;
    private String publishUser;
    private String id;
    private String title;
    /**
     * No code here ties imgNum to the size of imgs, so the two can differ unless the code that
     * fills the bean keeps them in step.
     */
    private int imgNum;
    private List<String>imgs;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getCountCollection() {
        return countCollection;
    }

    public void setCountCollection(int countCollection) {
        this.countCollection = countCollection;
    }

    public int getCountComment() {
        return countComment;
    }

    public void setCountComment(int countComment) {
        this.countComment = countComment;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getCountView() {
        return countView;
    }

    public void setCountView(int countView) {
        this.countView = countView;
    }

    public String getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(String publishUser) {
        this.publishUser = publishUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list show
     * up in getImgs(); imgs stays null until this is called.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
