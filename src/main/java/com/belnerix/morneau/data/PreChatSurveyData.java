package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * The pre-chat survey as the chat service sent it: the survey JSON text, parsed by the survey
 * screen.
 */
public class PreChatSurveyData implements Serializable {

    private String preSurveySource;

    public String getPreSurveySource() {
        return preSurveySource;
    }

    public void setPreSurveySource(String preSurveySource) {
        this.preSurveySource = preSurveySource;
    }
}
