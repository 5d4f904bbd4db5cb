/*
 * Wraps detail data in three levels: data, then userAlive, then photo, realName, honor and a desc
 * list. Reaching one description takes getData().getUserAlive().getDesc().get(i).getValue(), and
 * each link can be null because nothing here initializes it.
 */
package com.dranorio.bean;

import java.util.List;

public class LiveBroadcastDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private UserAliveBean userAlive;

        public UserAliveBean getUserAlive() { return userAlive; }

        public static class UserAliveBean {
            private String photo;
            private String realName;
            private String honor;
            /**
             * desc holds single-value wrappers rather than plain strings, so callers unwrap each
             * entry with getValue.
             */
            private List<DescBean> desc;

            public String getPhoto() { return photo; }
            public String getRealName() { return realName; }
            public String getHonor() { return honor; }
            public List<DescBean> getDesc() { return desc; }

            public static class DescBean {
                private String value;

                public String getValue() { return value; }
            }
        }
    }
}
