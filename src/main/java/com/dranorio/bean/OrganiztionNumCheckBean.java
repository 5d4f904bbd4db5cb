/*
 * Wraps a list of entries that each carry only a name. The list is null when unset, and getData
 * returns it without copying.
 */
package com.dranorio.bean;

import java.util.List;

public class OrganiztionNumCheckBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;

        public String getName() { return name; }
    }
}
