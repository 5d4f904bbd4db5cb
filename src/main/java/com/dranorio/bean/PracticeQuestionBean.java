/*
 * Models a practice question set. data carries examUserResultId, totalQuestionNum and a list of
 * questions. Each question has an id, a type, a title, readingContent, a questionTypeName and a
 * list of options, and each option has a title and a value. Every class here has getters only.
 */
package com.dranorio.bean;

import java.util.List;

public class PracticeQuestionBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int examUserResultId;
        /**
         * totalQuestionNum is stored apart from the questions list, and nothing here keeps the two
         * in step.
         */
        private int totalQuestionNum;
        private List<QuestionsBean> questions;

        public int getExamUserResultId() { return examUserResultId; }
        public int getTotalQuestionNum() { return totalQuestionNum; }
        public List<QuestionsBean> getQuestions() { return questions; }

        public static class QuestionsBean {
            private long id;
            private int type;
            private String title;
            private String readingContent;
            private String questionTypeName;
            private List<OptionsBean> options;

            public long getId() { return id; }
            public int getType() { return type; }
            public String getTitle() { return title; }
            public String getReadingContent() { return readingContent; }
            public String getQuestionTypeName() { return questionTypeName; }
            public List<OptionsBean> getOptions() { return options; }

            /**
             * Options here have no id, so a caller can tell them apart only by title, value or
             * list position.
             */
            public static class OptionsBean {
                private String title;
                private String value;

                public String getTitle() { return title; }
                public String getValue() { return value; }
            }
        }
    }
}
