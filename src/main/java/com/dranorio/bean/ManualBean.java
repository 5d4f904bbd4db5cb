/*
 * A fully mutable record with id, sort, time and title, marked Serializable so instances can go
 * through Java object serialization.
 */
package com.dranorio.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping members changes that value, and instances serialized under the old shape will then
 * fail to deserialize.
 */
public class ManualBean implements Serializable {
    private long id;
    private int sort;
    private String time;
    private String title;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
