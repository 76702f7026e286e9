package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * The stress test's state, handed from screen to screen: one score per question (twelve), the
 * current question, and the range and recommendation worked out on the result screen.
 */
public class StressData implements Serializable {

    private int[] response = new int[12];
    private int questionId = 0;

    private int recommendation;
    private String range;

    public int[] getResponse() {
        return response;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(int recommendation) {
        this.recommendation = recommendation;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
