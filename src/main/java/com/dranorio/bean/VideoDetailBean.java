/*
 * Describes one course's detail under data: collection, pay and playing flags, a pull URL, a
 * stream name and a room image, the course itself, chapters that each hold a list of videos,
 * lecturers that each hold a list of description items, and recommended courses. Every field is
 * read-only here, and the nested objects and lists default to null.
 */
package com.dranorio.bean;

import java.util.List;

public class VideoDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isColletion;
        private boolean pay;
        /**
         * playing, pullUrl and streamName are separate fields; nothing here clears the URL or the
         * stream name when playing is false.
         */
        private boolean playing;
        private String pullUrl;
        private String streamName;
        private String roomImage;
        private CourseBean course;
        private List<ChaptersBean> chapters;
        /**
         * Lecturers come as a list, so a course can show none or several.
         */
        private List<LecturersBean> lecturers;
        private List<RecommendsBean> recommends;

        public boolean isIsColletion() { return isColletion; }
        public boolean isPay() { return pay; }
        public boolean isPlaying() { return playing; }
        public String getPullUrl() { return pullUrl; }
        public String getStreamName() { return streamName; }
        public String getRoomImage() { return roomImage; }
        public CourseBean getCourse() { return course; }
        public List<ChaptersBean> getChapters() { return chapters; }
        public List<LecturersBean> getLecturers() { return lecturers; }
        public List<RecommendsBean> getRecommends() { return recommends; }

        public static class CourseBean {
            private int id;
            private int type;
            private int coin_num;
            private int viewing_num;
            /**
             * wether_free and coin_num are independent; no rule here ties a free course to a
             * coin_num of 0.
             */
            private boolean wether_free;

            public int getId() { return id; }
            public int getType() { return type; }
            public int getCoin_num() { return coin_num; }
            public int getViewing_num() { return viewing_num; }
            public boolean isWether_free() { return wether_free; }
        }

        public static class ChaptersBean {
            private String courseChapterName;
            /**
             * Videos are grouped per chapter, so a flat sequence comes from walking the chapters
             * in order and each courseChaterList in order.
             */
            private List<CourseChaterListBean> courseChaterList;

            public String getCourseChapterName() { return courseChapterName; }
            public List<CourseChaterListBean> getCourseChaterList() { return courseChaterList; }

            /**
             * duration is kept as text and play_state as a raw int; nothing here parses or checks
             * either one.
             */
            public static class CourseChaterListBean {
                private int id;
                private String video_name;
                private String duration;
                private int play_state;
                private boolean is_upload;

                public int getId() { return id; }
                public String getVideo_name() { return video_name; }
                public String getDuration() { return duration; }
                public int getPlay_state() { return play_state; }
                public boolean isIs_upload() { return is_upload; }
            }
        }

        public static class LecturersBean {
            private int lecturerId;
            private String lecturerName;
            private String portrait;
            private String intro;
            /**
             * describe holds objects with one value each, not strings, so reading the text takes
             * getValue() on every item.
             */
            private List<DescribeBean> describe;

            public int getLecturerId() { return lecturerId; }
            public String getLecturerName() { return lecturerName; }
            public String getPortrait() { return portrait; }
            public String getIntro() { return intro; }
            public List<DescribeBean> getDescribe() { return describe; }

            public static class DescribeBean {
                private String value;

                public String getValue() { return value; }
            }
        }

        public static class RecommendsBean {
            private int id;
            private String name;
            private String image_path;
            /**
             * insert_time is a plain string; nothing here parses it or sorts by it.
             */
            private String insert_time;
            private int viewing_num;
            private int collection_num;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getImage_path() { return image_path; }
            public String getInsert_time() { return insert_time; }
            public int getViewing_num() { return viewing_num; }
            public int getCollection_num() { return collection_num; }
        }
    }
}
