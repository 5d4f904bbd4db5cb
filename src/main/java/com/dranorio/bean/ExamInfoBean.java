/*
 * Holds a list of exam entries, each carrying an id, an exam_name, an image string, a
 * haveCertificate int and a certificateId. The outer object exposes only that list, which is null
 * until filled.
 */
package com.dranorio.bean;

import java.util.List;

public class ExamInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String exam_name;
        private String image;
        private int haveCertificate;
        /**
         * certificateId is a long while id is an int, so the two ids cannot be compared or swapped
         * without a widening conversion.
         */
        private long certificateId;

        public int getId() { return id; }
        public String getExam_name() { return exam_name; }
        public String getImage() { return image; }
        public int getHaveCertificate() { return haveCertificate; }
        public long getCertificateId() { return certificateId; }
    }
}
