/*
 * Reply whose data holds one exam's figures: the exam name and describe text, exam_time,
 * total_num, total_score, qualified_score, and the integral and coin amounts, all read-only.
 */
package com.dranorio.bean;

public class EventBusExamDialogBean {
    private DataBean data;

    public DataBean getData() { return data; }

    /**
     * Fields stay at their defaults of 0 or null when the reply omits them.
     */
    public static class DataBean {
        private int integral;
        private int coin;
        private String describe;
        private String exam_name;
        private int exam_time;
        private int qualified_score;
        private int total_num;
        private int total_score;

        public int getIntegral() { return integral; }
        public int getCoin() { return coin; }
        public String getDescribe() { return describe; }
        public String getExam_name() { return exam_name; }
        public int getExam_time() { return exam_time; }
        public int getQualified_score() { return qualified_score; }
        public int getTotal_num() { return total_num; }
        public int getTotal_score() { return total_score; }
    }
}
