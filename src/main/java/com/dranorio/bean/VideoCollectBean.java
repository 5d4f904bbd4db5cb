/*
 * Wraps one message string, readable only through getMessage.
 */
package com.dranorio.bean;

public class VideoCollectBean {
    private String message;

    public String getMessage() { return message; }
}
