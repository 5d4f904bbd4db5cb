/*
 * Reply listing evaluations, each with an exam id, an exam name and an insert time, read through
 * getters only.
 */
package com.dranorio.bean;

import java.util.List;

public class EvaluationListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int examId;
        private String examName;
        private String insertTime;

        public int getExamId() { return examId; }
        public String getExamName() { return examName; }
        public String getInsertTime() { return insertTime; }
    }
}
