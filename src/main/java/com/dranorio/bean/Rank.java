/*
 * A ranking row holding a name, photo, sex, level, total_level, test_score and exam_score. All
 * fields are mutable through setters.
 */
package com.dranorio.bean;

public class Rank {
    private long id;
    private String name;
    private String photo;
    private String sex;
    /**
     * level and total_level are independent ints, and nothing keeps level at or below total_level.
     */
    private int level;
    private int total_level;
    /**
     * The scores are floats with about 7 significant digits. A value such as 85.5 is stored
     * exactly, but 0.1 is not, so exact equality checks on these scores are unreliable.
     */
    private float test_score;
    private float exam_score;

    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setSex(String sex) { this.sex = sex; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getTotal_level() { return total_level; }
    public void setTotal_level(int total_level) { this.total_level = total_level; }
    public float getTest_score() { return test_score; }
    public void setTest_score(float test_score) { this.test_score = test_score; }
    public float getExam_score() { return exam_score; }
    public void setExam_score(float exam_score) { this.exam_score = exam_score; }
}
