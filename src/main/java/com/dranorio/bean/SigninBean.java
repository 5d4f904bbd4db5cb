/*
 * Holds one step with a number and a state string, set by the constructor or by the setters.
 */
package com.dranorio.bean;

public class SigninBean {

     /**
      * These public static fields are shared by all instances, are not final and stay null until
      * assigned.
      */
     public static String STEP_COMPLETED;
     public static String STEP_UNDO;
     public static String STEP_CURRENT;
    private int number;
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public SigninBean(int number, String state) {
        this.number = number;
        this.state = state;
    }

    public SigninBean(){}
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }


}
