/*
 * Holds one page of courses under data: totalPage and a list of entries, each with a course id,
 * name, bried text, image path and viewing, collection and share counts, all read-only.
 */
package com.dranorio.bean;

import java.util.List;

public class VideoCurriculumBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * totalPage defaults to 0 when not filled, which cannot be told apart from a reported
         * count of zero.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int courseId;
            private String courseName;
            private String bried;
            private String imagePath;
            private int viewingNum;
            private int collectionNum;
            private int shareNum;

            public int getCourseId() { return courseId; }
            public String getCourseName() { return courseName; }
            public String getBried() { return bried; }
            public String getImagePath() { return imagePath; }
            public int getViewingNum() { return viewingNum; }
            public int getCollectionNum() { return collectionNum; }
            public int getShareNum() { return shareNum; }
        }
    }
}
