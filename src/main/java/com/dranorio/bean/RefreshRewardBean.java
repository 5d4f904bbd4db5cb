/*
 * Wraps a single boolean data result, which is false unless it is populated.
 */
package com.dranorio.bean;

public class RefreshRewardBean {
    private boolean data;

    public boolean isData() { return data; }
}
