/*
 * Holds a success flag and a list of DataBean groups. Each group wraps its own list of ListBean
 * entries with id, courseId, roomName, realName, image, streamName and thisHot. Reaching one entry
 * takes two list indexes, data[i].list[j], and every getter returns the stored reference or null.
 */
package com.dranorio.bean;

import java.util.List;

public class LiveBroadcastSearchBean {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() { return success; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            /**
             * id and courseId are separate ints, and nothing here links or checks them against
             * each other.
             */
            private int id;
            private int courseId;
            private String roomName;
            private String realName;
            private String image;
            private String streamName;
            /**
             * thisHot defaults to 0 when absent.
             */
            private int thisHot;

            public int getId() { return id; }
            public int getCourseId() { return courseId; }
            public String getRoomName() { return roomName; }
            public String getRealName() { return realName; }
            public String getImage() { return image; }
            public String getStreamName() { return streamName; }
            public int getThisHot() { return thisHot; }
        }
    }
}
