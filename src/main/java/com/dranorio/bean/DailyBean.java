/*
 * Reply listing daily items, each with an id, a name, a describe text and an int state.
 */
package com.dranorio.bean;

import java.util.List;

public class DailyBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int id;
            private String name;
            private String describe;
            private int state;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getDescribe() { return describe; }
            public int getState() { return state; }
            /**
             * state is the only row field with a setter, so it is the one value that can be
             * changed after the reply is read.
             */
            public void setState(int state) { this.state = state; }
        }
    }
}
