/*
 * A mutable practice record with an id, date, time, difficulty, score and accuracy. Every field
 * has a getter and a setter.
 */
package com.dranorio.bean;

public class PracticeHistoryBean {
    private long id;
    /**
     * date and time are separate strings, and nothing here combines or parses them.
     */
    private String date;
    private String time;
    private int difficulty;
    private int score;
    /**
     * accuracy is a String while score is an int, and nothing here computes one from the other.
     */
    private String accuracy;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getDifficulty() { return difficulty; }
    public void setDifficulty(int difficulty) { this.difficulty = difficulty; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getAccuracy() { return accuracy; }
    public void setAccuracy(String accuracy) { this.accuracy = accuracy; }
}
