/*
 * Mirrors a paged reply of live broadcasts. data carries the total page count and the rows, and
 * each row holds a pull URL, stream name, images, course id, room name and real name.
 */
package com.dranorio.bean;

import java.util.List;

public class AllLiveBroadcastBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        /**
         * This field is never initialised here, so it stays null when the reply carries no rows.
         */
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String pullUrl;
            private String streamName;
            private String image;
            private int courseId;
            private String photo;
            private String roomName;
            private String realName;

            public String getPullUrl() { return pullUrl; }
            public String getStreamName() { return streamName; }
            public String getImage() { return image; }
            public int getCourseId() { return courseId; }
            public String getPhoto() { return photo; }
            public String getRoomName() { return roomName; }
            public String getRealName() { return realName; }
        }
    }
}
