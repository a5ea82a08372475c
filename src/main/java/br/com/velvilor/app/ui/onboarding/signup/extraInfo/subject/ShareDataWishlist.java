/*
 * Activity-scoped holder for the wishlist terms the user has picked, published through LiveData so
 * observing views can rebuild from it. A single ArrayList is mutated and set as the LiveData value
 * each time, so observers receive that same instance. The selected flag turns true on addTerm and
 * false when removals empty the list. While it is false, loadDefaultTerms seeds the list and
 * clearTerms empties it.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class ShareDataWishlist extends ViewModel {

    private final MutableLiveData<List<String>> terms = new MutableLiveData<>();
    private final List<String> termList = new ArrayList<>();
    private boolean selected = false;

    public void addTerm(String term){
        selected = true;
        termList.add(term);
        terms.setValue(termList);
    }

    public void clearTerms(){
        if(!isSelected()){
            termList.clear();
            selected = false;
            if(terms.getValue() != null){
                terms.getValue().clear();
            }
        }
    }

    public void loadDefaultTerms(){
        if(!isSelected()){
            termList.add("20");
            termList.add("21");
            termList.add("41");
            termList.add("43");
            terms.setValue(termList);
        }
    }

    public void removeTerm(String term){
        termList.remove(term);
        if(termList.isEmpty()){
            selected = false;
        }
        // setValue runs even when the term was not in the list, so observers are notified again
        // with the unchanged list.
        terms.setValue(termList);
    }

    public LiveData<List<String>> getTerms(){
        return terms;
    }

    public boolean isSelected(){
        return selected;
    }
}
