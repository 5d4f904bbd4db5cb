/*
 * Pairs an int image value with a text; both are set in the constructor and only read afterwards.
 */
package com.dranorio.bean;

public class TrainFragmentBean {
    private int img;
    private String context;

    public TrainFragmentBean(int img, String context) {
        this.img = img;
        this.context = context;
    }

    public int getImg() { return img; }
    public String getContext() { return context; }
}
