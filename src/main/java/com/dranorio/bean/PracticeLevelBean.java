/*
 * A practice level holding a level number, a name and an open flag. open is false until
 * setOpen(true) is called.
 */
package com.dranorio.bean;

public class PracticeLevelBean {
    private int level;
    private String name;
    private boolean open;

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
}
