/*
 * Carries the onboarding subject list that Gson reads from the "subjects" key; getSubjects returns
 * null when the reply has no such key.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the onboarding subject list.
 */
public class SubjectResponse {

    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects;

    public List<Subject> getSubjects() {
        return subjects;
    }
}
