/*
 * Models a grouped footprint list: data holds groups, and each group has a name, a numLabel and a
 * list of ListBean entries. Each entry has id, user_id, type, relation_id, title, max_score,
 * create_time and insert_time. Every level has setters, so the tree can be built in code as well
 * as filled from outside. Lists are stored and returned by reference with no copying.
 */
package com.dranorio.bean;

import java.util.List;

public class FootPrintRecyclerBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    /**
     * Stores the given list itself, so later changes to that list by the caller show up through
     * getData.
     */
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String name;
        private String numLabel;
        /**
         * The list is null until setList is called. getList returns the stored list, so adding an
         * item to the returned list adds it to this group.
         */
        private List<ListBean> list;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getNumLabel() { return numLabel; }
        public void setNumLabel(String numLabel) { this.numLabel = numLabel; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private int id;
            private int user_id;
            private String type;
            /**
             * relation_id is a String while id and user_id are ints, so comparing it with a
             * numeric id needs an explicit conversion.
             */
            private String relation_id;
            private String title;
            private double max_score;
            /**
             * create_time and insert_time are kept as raw strings. Any sorting on them is by
             * character order, not by parsed time.
             */
            private String create_time;
            private String insert_time;

            public void setId(int id) { this.id = id; }
            public void setUser_id(int user_id) { this.user_id = user_id; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getRelation_id() { return relation_id; }
            public void setRelation_id(String relation_id) { this.relation_id = relation_id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public void setMax_score(double max_score) { this.max_score = max_score; }
            public void setCreate_time(String create_time) { this.create_time = create_time; }
            public String getInsert_time() { return insert_time; }
            public void setInsert_time(String insert_time) { this.insert_time = insert_time; }
        }
    }
}
