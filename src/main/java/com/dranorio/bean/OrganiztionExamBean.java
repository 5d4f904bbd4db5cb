/*
 * Models an exam payload. data carries examTime, totalQuestionNum, examUserResultId and a list of
 * questions. Each question has an id, a type, a title, readingContent, a questionTypeName and a
 * list of options, and each option has an id, a title and a value. Every class here has getters
 * only, and every list is returned by reference or is null.
 */
package com.dranorio.bean;

import java.util.List;

public class OrganiztionExamBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int examTime;
        /**
         * totalQuestionNum is stored separately from the questions list, and nothing here makes it
         * equal questions.size().
         */
        private int totalQuestionNum;
        private int examUserResultId;
        private List<QuestionsBean> questions;

        public int getExamTime() { return examTime; }
        public int getTotalQuestionNum() { return totalQuestionNum; }
        public int getExamUserResultId() { return examUserResultId; }
        public List<QuestionsBean> getQuestions() { return questions; }

        public static class QuestionsBean {
            private long id;
            private int type;
            private String title;
            /**
             * readingContent sits on each question, so several questions can carry the same text.
             */
            private String readingContent;
            private String questionTypeName;
            private List<OptionsBean> options;

            public long getId() { return id; }
            public int getType() { return type; }
            public String getTitle() { return title; }
            public String getReadingContent() { return readingContent; }
            public String getQuestionTypeName() { return questionTypeName; }
            public List<OptionsBean> getOptions() { return options; }

            public static class OptionsBean {
                /**
                 * Each option has its own long id, which lets callers refer to an option by id
                 * rather than by its position in the list.
                 */
                private long id;
                private String title;
                private String value;

                public long getId() { return id; }
                public String getTitle() { return title; }
                public String getValue() { return value; }
            }
        }
    }
}
