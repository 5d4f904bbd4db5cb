/*
 * Holds question, god_answer and time strings behind getters only. Each is null until set from
 * outside this class.
 */
package com.dranorio.bean;

public class Interact {
    private String question;
    private String god_answer;
    private String time;

    public String getQuestion() { return question; }
    public String getGod_answer() { return god_answer; }
    public String getTime() { return time; }
}
