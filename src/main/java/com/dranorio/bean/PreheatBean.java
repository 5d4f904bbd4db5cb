/*
 * Flattens one question together with one of its options: questionId, question, answer, analysis
 * and translation, plus option_Id, option_Title and option_Value. Each instance holds exactly one
 * option, so a question with three options takes three instances that repeat the question fields.
 */
package com.dranorio.bean;

public class PreheatBean {
    private long questionId;
    private String question;
    private String answer;
    private String analysis;
    private String translation;
    /**
     * option_Id is independent of questionId, and nothing here checks that the option belongs to
     * that question.
     */
    private long option_Id;
    private String option_Title;
    private String option_Value;

    public long getQuestionId() { return questionId; }
    public void setQuestionId(long questionId) { this.questionId = questionId; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public void setAnalysis(String analysis) { this.analysis = analysis; }
    public void setTranslation(String translation) { this.translation = translation; }
    public long getOption_Id() { return option_Id; }
    public void setOption_Id(long option_Id) { this.option_Id = option_Id; }
    public String getOption_Title() { return option_Title; }
    public void setOption_Title(String option_Title) { this.option_Title = option_Title; }
    public String getOption_Value() { return option_Value; }
    public void setOption_Value(String option_Value) { this.option_Value = option_Value; }
}
