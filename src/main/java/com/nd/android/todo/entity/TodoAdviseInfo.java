/*
 * Holds one question-and-answer record with UAP_UID, QUEST_NO, the question and answer text and
 * their times; the constructor sets every string to an empty string, and FLAG starts at 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class TodoAdviseInfo extends NDBaseClass implements Serializable {
    private static final long serialVersionUID = 5307342654346531734L;

    public String UAP_UID;
    public String QUEST_NO;
    public String QUEST;
    public String ASK_TIME;
    public String ANSWER;
    public String ANSWER_TIME;

    public int    FLAG;

    /**
     * 功能描述:构造函数
     * void
     */
    public TodoAdviseInfo() {
        UAP_UID = "";
        QUEST_NO = "";
        QUEST = "";
        ASK_TIME = "";
        ANSWER = "";
        ANSWER_TIME = "";
    }
}
