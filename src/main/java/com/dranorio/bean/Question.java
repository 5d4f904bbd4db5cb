/*
 * A mutable question record with an id, classifyId, childClassifyId, userId, contributor,
 * insertTime, title, type, typeName, answer and imgUrl. Each field is stored as set, with no
 * cross-checks between them.
 */
package com.dranorio.bean;

public class Question {
    private long id;
    /**
     * classifyId and childClassifyId are separate longs, and nothing here checks that the child id
     * falls under the parent.
     */
    private long classifyId;
    private long childClassifyId;
    private long userId;
    private String contributor;
    private String insertTime;
    private String title;
    /**
     * type and typeName are stored independently, so setType does not update typeName and a caller
     * that changes one must set the other.
     */
    private int type;
    private String typeName;
    private String answer;
    private String imgUrl;

    public void setId(long id) { this.id = id; }
    public void setClassifyId(long classifyId) { this.classifyId = classifyId; }
    public void setChildClassifyId(long childClassifyId) { this.childClassifyId = childClassifyId; }
    public void setUserId(long userId) { this.userId = userId; }
    public void setContributor(String contributor) { this.contributor = contributor; }
    public void setInsertTime(String insertTime) { this.insertTime = insertTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
