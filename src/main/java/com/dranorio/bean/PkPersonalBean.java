/*
 * Models a personal ranking response. data holds a page, made of totalPage and a list of user
 * rows, and a userPk summary. Each row carries user_id, userName, schoolName, photo, rank,
 * win_num, praised_num and isUp. The rows are the only part with setters, for praised_num and
 * isUp, so a caller can change a row in place without rebuilding the page.
 */
package com.dranorio.bean;

import java.util.List;

public class PkPersonalBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private PageBean page;
        private UserPkBean userPk;

        public PageBean getPage() { return page; }
        public UserPkBean getUserPk() { return userPk; }

        public static class PageBean {
            private int totalPage;
            private List<ListBean> list;

            public int getTotalPage() { return totalPage; }
            public List<ListBean> getList() { return list; }

            public static class ListBean {
                private int user_id;
                private String userName;
                private String schoolName;
                private String photo;
                private int rank;
                private int win_num;
                private int praised_num;
                /**
                 * isUp is a String rather than a boolean, so checks on it must compare string
                 * values.
                 */
                private String isUp;

                public int getUser_id() { return user_id; }
                public String getUserName() { return userName; }
                public String getSchoolName() { return schoolName; }
                public String getPhoto() { return photo; }
                public int getRank() { return rank; }
                public int getWin_num() { return win_num; }
                public int getPraised_num() { return praised_num; }
                /**
                 * setPraised_num and setIsUp are independent, and neither one changes the other
                 * field.
                 */
                public void setPraised_num(int praised_num) { this.praised_num = praised_num; }
                public String getIsUp() { return isUp; }
                public void setIsUp(String isUp) { this.isUp = isUp; }
            }
        }

        /**
         * UserPkBean has the same isUp, rank, win_num and praised_num fields as a row but no
         * setters. Changing a row in the page list therefore leaves this summary unchanged.
         */
        public static class UserPkBean {
            private String isUp;
            private int rank;
            private int win_num;
            private int praised_num;

            public String getIsUp() { return isUp; }
            public int getRank() { return rank; }
            public int getWin_num() { return win_num; }
            public int getPraised_num() { return praised_num; }
        }
    }
}
