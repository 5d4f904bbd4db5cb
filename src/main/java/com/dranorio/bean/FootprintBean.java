/*
 * Holds a name, a source and a time as strings. There are getters only, so nothing in this class
 * assigns these values.
 */
package com.dranorio.bean;

public class FootprintBean {
    private String name;
    private String source;
    private String time;

    public String getName() { return name; }
    public String getSource() { return source; }
    public String getTime() { return time; }
}
