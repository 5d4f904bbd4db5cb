/*
 * Records one past match entry: opponent name and photo, the user's own name, a score, a result
 * string, a room id, a level, a classify id and an insert time, each with a getter and setter.
 */
package com.dranorio.bean;

public class History {

    /**
     * Fields are package-private, so any class in com.dranorio.bean can read and write
     * them without the setters.
     */
    long id;
    String oppName;
    String oppPhoto;
    int score;
    String myName;
    /**
     * insert_time and resule are kept as plain strings, so any format is accepted; nothing here
     * parses or checks their contents.
     */
    String insert_time;
    String resule;
    String roomId;
    int level;
    /**
     * id and classifyId are long while score and level are int, so only the first two can hold
     * values beyond the int range.
     */
    long classifyId;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getResule() {
        return resule;
    }

    public void setResule(String resule) {
        this.resule = resule;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getOppPhoto() {
        return oppPhoto;
    }

    public void setOppPhoto(String oppPhoto) {
        this.oppPhoto = oppPhoto;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
