/*
 * Describes a list of comments under data. Each top-level entry has the author's photo and name, a
 * text, a time, a like count, a like flag and a list of child comments. On a top-level entry only
 * the like count and the flag can be changed, so a like can be shown in place. Child comments can
 * be built field by field through their setters.
 */
package com.dranorio.bean;

import java.util.List;

public class VideoCommentFragmentBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int id;
            private String obj_id;
            private String photo;
            private String commentator;
            private String comment_content;
            private String comment_time;
            private int like_num;
            /**
             * setLike leaves like_num alone, so a toggle must update both, e.g. like going from
             * false to true with like_num 4 also needs setLike_num(5).
             */
            private boolean like;
            private List<ChildCommentBean> childComment;

            public int getId() { return id; }
            public String getObj_id() { return obj_id; }
            public String getPhoto() { return photo; }
            public String getCommentator() { return commentator; }
            public String getComment_content() { return comment_content; }
            public String getComment_time() { return comment_time; }
            public int getLike_num() { return like_num; }
            public void setLike_num(int like_num) { this.like_num = like_num; }
            public boolean isLike() { return like; }
            public void setLike(boolean like) { this.like = like; }
            /**
             * Returns the stored list itself, which is null unless filled, so adding a child here
             * changes this entry's replies.
             */
            public List<ChildCommentBean> getChildComment() { return childComment; }

            /**
             * Every field has a setter, but only photo, commentator and comment_content have
             * getters; id, obj_id, time and both counts are write-only through this class.
             */
            public static class ChildCommentBean {
                private int id;
                private String obj_id;
                private String photo;
                private String commentator;
                private String comment_content;
                private String comment_time;
                private int like_num;
                private int not_like_num;

                public void setId(int id) { this.id = id; }
                public void setObj_id(String obj_id) { this.obj_id = obj_id; }
                public String getPhoto() { return photo; }
                public void setPhoto(String photo) { this.photo = photo; }
                public String getCommentator() { return commentator; }
                public void setCommentator(String commentator) { this.commentator = commentator; }
                public String getComment_content() { return comment_content; }
                public void setComment_content(String comment_content) { this.comment_content = comment_content; }
                public void setComment_time(String comment_time) { this.comment_time = comment_time; }
                public void setLike_num(int like_num) { this.like_num = like_num; }
                public void setNot_like_num(int not_like_num) { this.not_like_num = not_like_num; }
            }
        }
    }
}
