/*
 * One article-detail element described by a type string and a value string, plus a settable id.
 */
package com.dranorio.bean;

public class ArticleDeatilBean {
    private int id;
    private String type;
    private String value;

    public void setId(int id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
