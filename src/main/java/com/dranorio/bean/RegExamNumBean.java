/*
 * Nests two counts, examNum and regNum, under data. Both counts default to 0, and getData returns
 * null if data was never filled.
 */
package com.dranorio.bean;

public class RegExamNumBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int examNum;
        private int regNum;

        public int getExamNum() { return examNum; }
        public int getRegNum() { return regNum; }
    }
}
