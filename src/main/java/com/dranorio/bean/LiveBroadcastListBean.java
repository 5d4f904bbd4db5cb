/*
 * Models a listing response. data carries a state int, a desc string, a wheelList of name and
 * image_path pairs, and an aliveList. Each aliveList element wraps its own list of ListBean
 * entries, and each entry describes one item with a course id, room and real names, user_name,
 * brief, two image fields, an insert time, counts, pullUrl and streamName. Every class here has
 * getters only. An entry is reached through two list levels: data.aliveList[i].list[j].
 */
package com.dranorio.bean;

import java.util.List;

public class LiveBroadcastListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * state is an int that defaults to 0 when absent, so a missing value and an explicit 0
         * cannot be told apart.
         */
        private int state;
        private String desc;
        private List<WheelListBean> wheelList;
        /**
         * aliveList is a list of lists. Counting all entries means summing the inner list sizes:
         * two groups holding 3 and 4 entries give 7.
         */
        private List<AliveListBean> aliveList;

        public int getState() { return state; }
        public String getDesc() { return desc; }
        public List<WheelListBean> getWheelList() { return wheelList; }
        public List<AliveListBean> getAliveList() { return aliveList; }

        public static class WheelListBean {
            private String name;
            private String image_path;

            public String getName() { return name; }
            public String getImage_path() { return image_path; }
        }

        public static class AliveListBean {
            private List<ListBean> list;

            public List<ListBean> getList() { return list; }

            public static class ListBean {
                private int courseId;
                private String roomName;
                private String realName;
                private String user_name;
                private String brief;
                /**
                 * image and image_path are separate strings, and nothing in this class chooses
                 * between them or falls back from one to the other.
                 */
                private String image;
                private String image_path;
                private String insert_time;
                /**
                 * collection_num and thisHot default to 0, so a missing count reads the same as a
                 * real zero.
                 */
                private int collection_num;
                private int thisHot;
                /**
                 * pullUrl and streamName are stored as given, with no check that they belong
                 * together.
                 */
                private String pullUrl;
                private String streamName;

                public int getCourseId() { return courseId; }
                public String getRoomName() { return roomName; }
                public String getRealName() { return realName; }
                public String getUser_name() { return user_name; }
                public String getBrief() { return brief; }
                public String getImage() { return image; }
                public String getImage_path() { return image_path; }
                public String getInsert_time() { return insert_time; }
                public int getCollection_num() { return collection_num; }
                public int getThisHot() { return thisHot; }
                public String getPullUrl() { return pullUrl; }
                public String getStreamName() { return streamName; }
            }
        }
    }
}
