/*
 * Plain data holder for one achievement: identity and text fields, two flags, a gold amount and
 * the two counters complateRate and totalRate, reached through getters and setters.
 */
package com.dranorio.bean;

public class AchievementBean {
    /**
     * The id is a long, unlike the int ids in ArticleDeatilBean and DailyBean.
     */
    private long id;
    private boolean use;
    private int gold;
    private int complateRate;
    private int totalRate;
    private String name;
    private String description;
    /**
     * The boolean getter is named isfinish, matching the field, rather than isIsfinish.
     */
    private boolean isfinish;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public boolean isUse() { return use; }
    public void setUse(boolean use) { this.use = use; }
    public void setGold(int gold) { this.gold = gold; }
    public int getComplateRate() { return complateRate; }
    public void setComplateRate(int complateRate) { this.complateRate = complateRate; }
    public int getTotalRate() { return totalRate; }
    public void setTotalRate(int totalRate) { this.totalRate = totalRate; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isfinish() { return isfinish; }
    public void setIsfinish(boolean isfinish) { this.isfinish = isfinish; }
}
