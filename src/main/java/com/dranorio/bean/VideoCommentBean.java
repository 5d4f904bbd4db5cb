/*
 * Carries a success flag and a single comment under data: its id, obj_id, author, text, time, and
 * like and not-like counts, all read-only.
 */
package com.dranorio.bean;

public class VideoCommentBean {
    private boolean success;
    /**
     * data has no setter and defaults to null; success is a separate field, so a true success does
     * not by itself make data non-null.
     */
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int id;
        private String obj_id;
        private String commentator;
        private String comment_content;
        private String comment_time;
        private int like_num;
        private int not_like_num;

        public int getId() { return id; }
        public String getObj_id() { return obj_id; }
        public String getCommentator() { return commentator; }
        public String getComment_content() { return comment_content; }
        public String getComment_time() { return comment_time; }
        public int getLike_num() { return like_num; }
        public int getNot_like_num() { return not_like_num; }
    }
}
