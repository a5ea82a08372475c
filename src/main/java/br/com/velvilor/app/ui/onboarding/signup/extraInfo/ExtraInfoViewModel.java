/*
 * Keeps an in-memory list of terms, republishing it through LiveData after each change, with a
 * flag for whether any remain.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoViewModel extends ViewModel {
    private final MutableLiveData<List<String>> termsLiveData = new MutableLiveData<>();
    private final List<String> terms = new ArrayList<>();
    private boolean hasTerms = false;

    public void addTerm(String term) {
        this.hasTerms = true;
        this.terms.add(term);
        termsLiveData.setValue(terms);
    }

    public void clearTerms() {
        this.terms.clear();
        this.hasTerms = false;

        // Nothing is published if no term was ever added, since the LiveData then has no value.
        if (termsLiveData.getValue() != null) {
            termsLiveData.getValue().clear();
            termsLiveData.setValue(terms);
        }
    }

    public void removeTerm(String term) {
        // Removes only the first equal entry; the list is republished even when the term was
        // absent.
        this.terms.remove(term);

        if (terms.isEmpty()) {
            this.hasTerms = false;
        }

        this.termsLiveData.setValue(terms);
    }
}
