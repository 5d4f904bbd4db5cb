/*
 * Holds a single option string, read and written through its accessors.
 */
package com.dranorio.bean;

public class QuestionAnswer {

    String option;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

}
