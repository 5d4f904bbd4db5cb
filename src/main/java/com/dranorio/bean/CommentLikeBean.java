/*
 * Reply whose data is a single int, read through getData.
 */
package com.dranorio.bean;

public class CommentLikeBean {
    private int data;

    public int getData() { return data; }
}
