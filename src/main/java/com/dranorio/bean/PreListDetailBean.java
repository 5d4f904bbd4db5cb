/*
 * Holds one detail record: id, title, image, photo, realName, insert_time, price, reserve_num,
 * isReserve and a content list. Each content item pairs a type string with a value string. Every
 * class here has getters only.
 */
package com.dranorio.bean;

import java.util.List;

public class PreListDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int id;
        private String title;
        private String image;
        private String photo;
        private String realName;
        private String insert_time;
        /**
         * price and reserve_num are ints that default to 0, so a missing value reads as zero.
         */
        private int price;
        private int reserve_num;
        /**
         * isReserve is an int rather than a boolean, and its values are not defined here.
         */
        private int isReserve;
        private List<ContentBean> content;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public String getImage() { return image; }
        public String getPhoto() { return photo; }
        public String getRealName() { return realName; }
        public String getInsert_time() { return insert_time; }
        public int getPrice() { return price; }
        public int getReserve_num() { return reserve_num; }
        public int getIsReserve() { return isReserve; }
        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            /**
             * type and value are stored as a pair, and how value is read for each type is left to
             * callers.
             */
            private String type;
            private String value;

            public String getType() { return type; }
            public String getValue() { return value; }
        }
    }
}
