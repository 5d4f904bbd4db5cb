/*
 * Holds one page of a team ranking. The page has totalPage, pageNumber and a list of entries, and
 * each entry has rank, teamName, schoolName, maxNum, currentNumber and score. Every class here has
 * getters only.
 */
package com.dranorio.bean;

import java.util.List;

public class OrganiztionShowRankingBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        /**
         * pageNumber and totalPage are plain ints, and nothing here checks that pageNumber falls
         * within totalPage.
         */
        private int pageNumber;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public int getPageNumber() { return pageNumber; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int rank;
            private String teamName;
            private String schoolName;
            private int maxNum;
            private int currentNumber;
            /**
             * score is a double while rank is an int. rank is stored as given and is not derived
             * from score here.
             */
            private double score;

            public int getRank() { return rank; }
            public String getTeamName() { return teamName; }
            public String getSchoolName() { return schoolName; }
            public int getMaxNum() { return maxNum; }
            public int getCurrentNumber() { return currentNumber; }
            public double getScore() { return score; }
        }
    }
}
