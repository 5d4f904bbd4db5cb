/*
 * A join result with a success flag and a message. success defaults to false and message to null.
 */
package com.dranorio.bean;

public class JoinOrganiztionBean {
    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
