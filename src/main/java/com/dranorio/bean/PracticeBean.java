/*
 * Holds one question's saved answer data: question text and id, the chosen and correct answer ids,
 * an option id and value, a score, an int isTrue and a boolean isRight, with plain accessors.
 */
package com.dranorio.bean;

import java.io.Serializable;

/**
 * 解析出的本地保存的数据每一道题的数据bean类
 * */

public class PracticeBean implements Serializable {
    /**
     * The class is Serializable and declares no serialVersionUID, so its stream id is computed
     * from the class shape; adding, removing or retyping any of these fields can stop earlier
     * serialized copies from loading.
     */
    boolean isRight;
    int myScore;
    /**
     * isTrue is an int kept apart from the boolean isRight; no code here keeps the two in
     * agreement.
     */
    int isTrue;
    long myAnswer;
    long rightAnswer;
    long quesitonId;
    long optionId;
    String optionValue;
    String question;

    public int getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(int isTrue) {
        this.isTrue = isTrue;
    }

    public long getQuesitonId() {
        return quesitonId;
    }

    public void setQuesitonId(long quesitonId) {
        this.quesitonId = quesitonId;
    }

    public long getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(long myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public long getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(long rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }
}
