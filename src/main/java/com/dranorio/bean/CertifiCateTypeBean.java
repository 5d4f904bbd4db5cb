/*
 * Reply holding a list of certificate types, each one a code with its remark text.
 */
package com.dranorio.bean;

import java.util.List;

public class CertifiCateTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String code;
        private String remark;

        public String getCode() { return code; }
        public String getRemark() { return remark; }
    }
}
