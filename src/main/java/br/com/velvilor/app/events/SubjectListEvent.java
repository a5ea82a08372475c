/*
 * Immutable wrapper for one list of subjects; it stores the given reference without copying, so
 * the getter returns that same list.
 */
package br.com.velvilor.app.events;

import br.com.velvilor.app.models.Subject;
import java.util.List;

/**
 * Carries the subjects loaded for the onboarding.
 */
public class SubjectListEvent {
    private final List<Subject> subjects;

    public SubjectListEvent(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
}
