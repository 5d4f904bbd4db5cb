/*
 * One answer option tied to its question by questionId, with option and value strings. All four
 * fields have getters and setters.
 */
package com.dranorio.bean;

public class Option {
    private long id;
    /**
     * questionId is only a stored long. Nothing here checks that a question with that id exists or
     * that it matches any Question instance.
     */
    private long questionId;
    private String option;
    private String value;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getQuestionId() { return questionId; }
    public void setQuestionId(long questionId) { this.questionId = questionId; }
    public String getOption() { return option; }
    public void setOption(String option) { this.option = option; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
