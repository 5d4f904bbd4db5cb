/*
 * Mirrors a paged history of coin changes nested three deep. data holds a page holder with the
 * total page count, and that holder holds the rows, each with a time, type and coin amount.
 */
package com.dranorio.bean;

import java.util.List;

public class CloudMoneyDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ListBeanX list;

        public ListBeanX getList() { return list; }

        public static class ListBeanX {
            private int totalPage;
            /**
             * Both levels are named list: data.getList() returns the page holder, and that
             * holder's getList() returns the rows.
             */
            private List<ListBean> list;

            public int getTotalPage() { return totalPage; }
            public List<ListBean> getList() { return list; }

            public static class ListBean {
                private String create_time;
                private String type;
                private int coin;

                public String getCreate_time() { return create_time; }
                public String getType() { return type; }
                public int getCoin() { return coin; }
            }
        }
    }
}
