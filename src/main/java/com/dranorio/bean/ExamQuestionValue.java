/*
 * Carries one question paired with one of its options and the answer state for that pair: question
 * id, name, context, answerCode and answerType, the isAni flag, the option's id, text and value,
 * myAns, staAns, isRight and a tip. Every field is plain mutable state set through its own setter,
 * and no setter touches any other field.
 */
package com.dranorio.bean;

public class ExamQuestionValue {
    private long id;
    private String name;
    private String context;
    private String answerCode;
    private int answerType;
    /**
     * Both boolean flags are false in a new instance until setIsAni or setIsRight is called.
     */
    private boolean isAni;
    private long optionId;
    private String optionText;
    private int optionValue;
    private String myAns;
    private String staAns;
    /**
     * isRight is stored exactly as passed. The class never derives it from myAns and staAns, so a
     * caller that changes either answer must set isRight again itself.
     */
    private boolean isRight;
    private String tip;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setContext(String context) { this.context = context; }
    public void setAnswerCode(String answerCode) { this.answerCode = answerCode; }
    public int getAnswerType() { return answerType; }
    public void setAnswerType(int answerType) { this.answerType = answerType; }
    public void setIsAni(boolean isAni) { this.isAni = isAni; }
    public long getOptionId() { return optionId; }
    public void setOptionId(long optionId) { this.optionId = optionId; }
    public String getOptionText() { return optionText; }
    public void setOptionText(String optionText) { this.optionText = optionText; }
    public int getOptionValue() { return optionValue; }
    public void setOptionValue(int optionValue) { this.optionValue = optionValue; }
    public void setMyAns(String myAns) { this.myAns = myAns; }
    public void setStaAns(String staAns) { this.staAns = staAns; }
    public void setIsRight(boolean isRight) { this.isRight = isRight; }
    public void setTip(String tip) { this.tip = tip; }
}
