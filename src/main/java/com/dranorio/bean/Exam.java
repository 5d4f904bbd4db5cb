/*
 * Serializable, so instances can be put into an intent or a bundle. It holds an id, name, type,
 * minutes and the isautoreexma flag, all read-only.
 */
package com.dranorio.bean;

import java.io.Serializable;

public class Exam implements Serializable {
    private long id;
    private String name;
    private int type;
    private int minutes;
    private boolean isautoreexma;

    public long getId() { return id; }
    public String getName() { return name; }
    public int getType() { return type; }
    public int getMinutes() { return minutes; }
    public boolean isautoreexma() { return isautoreexma; }
}
