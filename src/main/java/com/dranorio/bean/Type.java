/*
 * Holds an id, a name and an image string with getters and setters; being Serializable, it can
 * travel through Java serialization, such as in an Intent extra.
 */
package com.dranorio.bean;

import java.io.Serializable;

public class Type implements Serializable {
    private long id;
    private String name;
    private String img;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
