/*
 * Declares the two sides of the wishlist term screen: the view's callbacks for the keyboard, input
 * errors, suggestion rows, snack bars and log events, and the presenter's actions that add, remove
 * and validate terms, whose results come back through those callbacks.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo;

import java.util.List;

public interface ISelectWishlistTermContract {
    interface MvpView {
        void hideKeyboard();

        void edtAddTermIsEmpty();

        /**
         * position is the value passed to the presenter's addTerm for the suggestion just added.
         */
        void removeViewSuggestion(int position);

        void clearEdtAddTerm();

        void updateUi(List<String> termsList);

        void onFailure();

        void failedAddKeywordWishlist();

        void failedRemoveKeyword();

        void successfullyRemoved();

        /**
         * termId is the id the server gave the new term, as text: the snack bar's undo removes it.
         */
        void successAddKeywordWishlist(String termId);

        void logEventAddTermWishlist();

        void edtAddTermClearError();

        void termAddedSuccessSnackBar();

        void termAddedLogEvent();

        void logTermWishlistTermPersonAdd();
    }

    interface MvpPresenter {
        void addKeywordWishlist(String term, boolean showDialogSuccess);

        void addTermsSelected(List<String> termsSelected);

        void addTerm(String term, int position, boolean showDialogSuccess);

        void removeKeywordWishlist(String term);

        boolean isValidInputText(String inputText);
    }
}
