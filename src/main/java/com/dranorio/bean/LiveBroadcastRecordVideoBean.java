/*
 * Holds a success flag plus one page of recorded videos. The page has a totalPage count and a
 * videoList, and each video has a videoId, playauth, title, image, createTime and duration. Every
 * class here has getters only.
 */
package com.dranorio.bean;

import java.util.List;

public class LiveBroadcastRecordVideoBean {
    private boolean success;
    private DataBean data;

    /**
     * success defaults to false, so a missing flag reads as a failure.
     */
    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * totalPage defaults to 0 when absent, which cannot be told apart from a result that has
         * no pages.
         */
        private int totalPage;
        private List<VideoListBean> videoList;

        public int getTotalPage() { return totalPage; }
        public List<VideoListBean> getVideoList() { return videoList; }

        public static class VideoListBean {
            private String videoId;
            /**
             * playauth is stored per video alongside its videoId, and the two are read as a pair
             * from the same entry.
             */
            private String playauth;
            private String title;
            private String image;
            private String createTime;
            /**
             * duration is a plain int, and this class does no conversion or formatting on it.
             */
            private int duration;

            public String getVideoId() { return videoId; }
            public String getPlayauth() { return playauth; }
            public String getTitle() { return title; }
            public String getImage() { return image; }
            public String getCreateTime() { return createTime; }
            public int getDuration() { return duration; }
        }
    }
}
