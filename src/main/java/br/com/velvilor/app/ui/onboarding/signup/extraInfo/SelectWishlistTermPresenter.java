/*
 * Drives the wishlist term screen: each add or remove calls the shared WishlistRepository
 * singleton and turns its asynchronous listener callbacks into view calls, while suggestion
 * filtering and input validation run synchronously. Adding a typed term and adding a suggested
 * term use the same repository call but report success differently.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.WishlistRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectWishlistTermPresenter implements ISelectWishlistTermContract.MvpPresenter {
    private final ISelectWishlistTermContract.MvpView mvpView;
    private final WishlistRepository wishlistRepository;

    public SelectWishlistTermPresenter(ISelectWishlistTermContract.MvpView mvpView) {
        this.mvpView = mvpView;
        this.wishlistRepository = WishlistRepository.getInstance();
    }

    @Override
    public void addKeywordWishlist(String term, boolean logAddTermOnBoardingPerson) {
        mvpView.hideKeyboard();

        wishlistRepository.addKeyword(term, new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {
                // Ignore
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, String message) {
                mvpView.failedAddKeywordWishlist();
            }

            @Override
            public void onSuccess(@NonNull CountResponse data) {
                mvpView.clearEdtAddTerm();
                if (logAddTermOnBoardingPerson) {
                    mvpView.logTermWishlistTermPersonAdd();
                }
                mvpView.successAddKeywordWishlist(String.valueOf(data.getId()));
                mvpView.logEventAddTermWishlist();
            }
        });
    }

    @Override
    public void addTermsSelected(List<String> termsSelected) {
        List<String> suggestions = new ArrayList<>();
        HashMap<String, List<String>> allSuggestions = wishlistRepository.getSuggestions();
        int termSelectedByUser = termsSelected.size();

        for (String selected : termsSelected) {
            // Walking every key for each selected term acts as a lookup by key; a term chosen
            // twice adds its suggestions twice.
            for (String keySuggestion : allSuggestions.keySet()) {
                if (keySuggestion.equals(selected)) {
                    List<String> subList = allSuggestions.get(keySuggestion);

                    if (subList == null || subList.size() <= 0) {
                        continue;
                    }

                    // Tiers by the count chosen: 1 to 3 keep the whole list, 4 to 10 drop its last
                    // entry, 11 or more drop the last two. With 5 chosen and a list of 4 items,
                    // the first 3 are added.
                    if (termSelectedByUser >= 1 && termSelectedByUser <= 3) {
                        suggestions.addAll(subList);
                    } else if (termSelectedByUser >= 4 && termSelectedByUser <= 10) {
                        for (int i = 0; i < subList.size() - 1; i++) {
                            suggestions.add(subList.get(i));
                        }
                    } else if (termSelectedByUser >= 11) {
                        // With a list of one or two items the bound is zero or negative, so
                        // nothing is added.
                        for (int i = 0; i < subList.size() - 2; i++) {
                            suggestions.add(subList.get(i));
                        }
                    }
                }
            }
        }

        mvpView.updateUi(suggestions);
    }

    @Override
    public boolean isValidInputText(String inputText) {
        // isBlank treats null, empty and whitespace-only text alike as empty.
        if (StringUtils.isBlank(inputText)) {
            mvpView.edtAddTermIsEmpty();
            return false;
        } else {
            mvpView.edtAddTermClearError();
            return true;
        }
    }

    @Override
    public void addTerm(String term, final int position, final boolean showDialogSuccess) {
        wishlistRepository.addKeyword(term, new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {
                //Ignore
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, String message) {
                mvpView.onFailure();
            }

            @Override
            public void onSuccess(@NonNull CountResponse data) {
                // Drops the suggestion row at the caller's position before any snack bar shows.
                mvpView.removeViewSuggestion(position);

                // showDialogSuccess chooses the undo snack bar over the plain one. The log event
                // fires in both cases.
                if (showDialogSuccess)
                    mvpView.successAddKeywordWishlist(String.valueOf(data.getId()));
                else
                    mvpView.termAddedSuccessSnackBar();


                mvpView.termAddedLogEvent();
            }
        });
    }

    @Override
    public void removeKeywordWishlist(String keyword) {
        wishlistRepository.removeKeyword(keyword, new OnFinishedListener<WishlistResponse>() {
            @Override
            public void onStart() {
                // successfullyRemoved runs as soon as the request starts, so the view updates
                // before the server answers; on success it runs a second time.
                mvpView.successfullyRemoved();
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, String message) {
                mvpView.failedRemoveKeyword();
            }

            @Override
            public void onSuccess(@NonNull WishlistResponse data) {
                mvpView.successfullyRemoved();
            }
        });
    }
}
