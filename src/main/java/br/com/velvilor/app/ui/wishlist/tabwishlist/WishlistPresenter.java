/*
 * Presenter for a wishlist screen that sends keyword add, remove, undo and load requests through
 * the repository and turns each callback into calls on the view. It keeps an in-memory copy of the
 * wishlist items and a list of current autocomplete suggestions. Each keyword the server accepts
 * is put at the front of the item list, which is later used to filter suggestions. Suggestions are
 * also persisted under one HawkUtil key, written by updateSuggestions and read back by the load
 * methods. Most suggestion work only runs when the A/B test reports variant B; otherwise the
 * suggestion type is set to the default.
 */
package br.com.velvilor.app.ui.wishlist.tabwishlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.WishlistSearchBusiness;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.BaseResponse;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.testab.WishlistAutocompleteTestAB;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.ui.wishlist.ManagerSuggestions;
import br.com.velvilor.app.ui.wishlist.SuggestionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WishlistPresenter implements WishlistContract.MvpPresenter {

    private final WishlistContract.MvpView view;
    private final WishlistRepository repository;
    /**
     * Current autocomplete suggestions. addSuggestionsAutocomplete replaces them, and so does a
     * keyword added in variant B; they feed updateSuggestions and the view's suggestion adapter.
     */
    private final List<String> suggestions;
    /**
     * Local copy of the wishlist. It is filled from the server in getInitializeWishlistData,
     * emptied by clearWishlistData, and each keyword the server accepts is added at index 0;
     * suggestion filtering checks against it.
     */
    private final List<WishlistItem> wishlistItems;

    public WishlistPresenter(WishlistContract.MvpView view) {
        this.view = view;
        this.repository = WishlistRepository.getInstance();
        this.suggestions = new ArrayList<>();
        this.wishlistItems = new ArrayList<>();

        WishlistAutocompleteTestAB.getInstance();
    }

    @Override
    public void addSuggestionsAutocomplete(List<SearchAdapterData> searchAdapterDataList, String term) {

        // Outside variant B nothing changes, neither this field nor the stored suggestions.
        if (WishlistAutocompleteTestAB.getInstance().isVariantB()) {
            List<String> searchSuggestions = WishlistSearchBusiness.getInstance().getAutocompleteSuggestions(searchAdapterDataList, term);
            // The list is replaced, not merged, so a null result leaves it empty and
            // updateSuggestions then deletes the stored key.
            this.suggestions.clear();
            if (searchSuggestions != null) {
                this.suggestions.addAll(searchSuggestions);
            }
            updateSuggestions(this.suggestions);
        }
    }

    @Override
    public void removeKeywordById(final int id, final WishlistItem item) {
        // The dialog is shown before the request, and every callback hides it again.
        view.showProgressDialog(true);
        // The server call uses the item's own id, while the view gets back the id argument
        // together with the item.
        repository.removeKeyword(item.getId(), new OnFinishedListener<WishlistResponse>() {
            @Override
            public void onStart() {
                // The view is told of the removal when the listener's onStart fires, and told
                // again in onSuccess.
                view.showProgressDialog(false);
                view.successfullyRemoved(id, item);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.showProgressDialog(false);
                view.failedRemoveKeyword();
            }

            @Override
            public void onSuccess(@NonNull WishlistResponse wishListResponse) {
                view.showProgressDialog(false);
                view.successfullyRemoved(id, item);
            }
        });
    }

    @Override
    public void undoRemoveTerm(final WishlistItem item) {
        this.view.showProgressDialog(true);
        repository.undoRemoveKeyword(item.getId(), new OnFinishedListener<BaseResponse>() {
            @Override
            public void onStart() {
                WishlistPresenter.this.view.showProgressDialog(false);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                // Only onSuccess tells the view the undo worked; a failure just hides the dialog.
                WishlistPresenter.this.view.showProgressDialog(false);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse baseResponse) {
                WishlistPresenter.this.view.showProgressDialog(false);
                WishlistPresenter.this.view.undoSuccessfully(item);
            }
        });
    }

    @Override
    public void updateSuggestions(List<String> suggestions) {
        if (WishlistAutocompleteTestAB.getInstance().isVariantB()) {
            // The given list is filtered against the current local wishlist items.
            List<String> removeSuggestionDuplicate = WishlistSearchBusiness.getInstance().removeDuplicateSuggestions(suggestions, wishlistItems);

            // If filtering leaves nothing, the whole input is stored instead, so a list whose
            // entries are all in the wishlist is kept as it is. A null input skips this step.
            if(suggestions != null && removeSuggestionDuplicate.isEmpty()) {
                removeSuggestionDuplicate.addAll(suggestions);
            }

            // A null or empty input deletes the key rather than storing an empty list.
            if (suggestions == null || suggestions.isEmpty()) {
                HawkUtil.delete("br.com.SUGGESTION");
            } else {
                HawkUtil.put("br.com.SUGGESTION", removeSuggestionDuplicate);
            }
        }
    }

    /**
     * Passes a new empty list as the default value for when the key has nothing stored.
     */
    private List<String> getStoredSuggestions() {
        List<String> storedSuggestions = new ArrayList<>();
        return HawkUtil.get("br.com.SUGGESTION", storedSuggestions);
    }

    @Override
    public void addKeywordSuggestion(final String keyword, final int position) {
        // Always sends false as the second flag, unlike addKeywordToWishlist.
        repository.addKeyword(keyword, false, new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.failedAddKeyword();
            }

            @Override
            public void onSuccess(@NonNull CountResponse responseCount) {

                // Server alerts take priority. In this branch nothing is added locally, and the
                // view shows the alerts in a dialog.
                if (responseCount.getAlerts() != null && !responseCount.getAlerts().isEmpty()) {
                    final List<String> alertList = responseCount.getAlerts();
                    final String[] alerts = alertList.toArray(new String[alertList.size()]);
                    view.showDialogManyAlerts(keyword, alerts);
                } else if (responseCount.getId() != 0) {

                    // SAVING IN WISHLIST
                    final WishlistItem wishlistItem = new WishlistItem(String.valueOf(responseCount.getId()), keyword);
                    // A non-zero id becomes the new item's id. The item gets fixed starting values
                    // before it goes to the front of the local list.
                    wishlistItem.setAux("-1");
                    wishlistItem.setTop("0");
                    wishlistItem.setSeen("0");
                    wishlistItem.setDuration("0");
                    wishlistItems.add(0, wishlistItem);

                    // The position the caller passed is handed back to the view unchanged.
                    view.updateSuggestionList(position);
                    view.termSuccessfullyAdded(wishlistItem);
                } else if (StringUtils.isNotEmpty(responseCount.getStatus())) {
                    // Only an "already" status, in any letter case, reaches the view. A zero id
                    // with any other status, or an empty one, produces no callback.
                    if (responseCount.getStatus().equalsIgnoreCase("already")) {
                        // IN WISHLIST
                        view.keywordAlready();
                    }
                }
            }
        });
    }

    @Override
    public void addKeywordToWishlist(final String keyword, final boolean isWishlist) {
        // isWishlist is forwarded to the repository and also decides whether server alerts are
        // shown.
        repository.addKeyword(keyword, isWishlist, new OnFinishedListener<CountResponse>() {
            @Override
            public void onStart() { }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.failedAddKeyword();
            }

            @Override
            public void onSuccess(@NonNull CountResponse responseCount) {
                // Alerts are acted on only when isWishlist is true. Otherwise a response with
                // alerts still falls through to the id and status checks.
                if (isWishlist && responseCount.getAlerts() != null && !responseCount.getAlerts().isEmpty()) {
                    final List<String> alertList = responseCount.getAlerts();

                    ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                    final String[] alerts = alertList.toArray(new String[alertList.size()]);

                    view.showDialogManyAlerts(keyword, alerts);
                } else if (responseCount.getId() != 0) {
                    // SAVING IN WISHLIST
                    final WishlistItem wishlistItem = new WishlistItem(String.valueOf(responseCount.getId()), keyword);
                    wishlistItem.setAux("-1");
                    wishlistItem.setTop("0");
                    wishlistItem.setSeen("0");
                    wishlistItem.setDuration("0");
                    wishlistItems.add(0, wishlistItem);

                    // In variant B with suggestions present, the list is rebuilt from the stored
                    // suggestions, not from this field. It is filtered against the items, which
                    // now include the new keyword.
                    if (suggestions.size() > 0 && WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                        List<String> removeSuggestionDuplicate = WishlistSearchBusiness.getInstance().removeDuplicateSuggestions(getStoredSuggestions(), wishlistItems);
                        suggestions.clear();
                        suggestions.addAll(removeSuggestionDuplicate);
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE);
                    } else {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                    }

                    // Checked again after the rebuild. If filtering emptied the list, the log
                    // event and text update are skipped.
                    if (suggestions.size() > 0 && WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE);
                        view.logEventAutocompleteSuggestionAppear();
                        view.updateTextView();
                    } else {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                    }

                    // This is the last of the three type settings on this path. In variant B the
                    // type therefore ends as autocomplete, and the adapter gets the list even when
                    // it is empty.
                    if (WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE);
                        view.updateSuggestionsAdapter(suggestions);
                    } else {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                    }
                    view.termSuccessfullyAdded(wishlistItem);
                } else if (StringUtils.isNotEmpty(responseCount.getStatus())) {
                    if (responseCount.getStatus().equalsIgnoreCase("already")) {
                        // IN WISHLIST
                        view.keywordAlready();
                    }
                }

            }
        });
    }

    @Override
    public void clearSuggestions() {
        // Any exception from the delete is swallowed, so callers need no error handling.
        try {
            HawkUtil.delete("br.com.SUGGESTION");
        } catch (Exception e) {
        }
    }



    @Override
    public void clearWishlistData() {
        // Only the in-memory list is cleared; the stored suggestions key is left as it is.
        this.wishlistItems.clear();
    }

    @Override
    public void getInitializeWishlistData() {
        // GETING WISHLIST
        repository.getWishlist(new OnFinishedListener<WishlistResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.failedLoadWishlist();
            }

            @Override
            public void onSuccess(@NonNull WishlistResponse wishListResponse) {
                // SUCESSO AO CARREGAR A LISTA
                // MOSTRANDO A LISTA
                view.showWishlist();
                // The local list is cleared on every success before the new items are copied in,
                // so an empty response leaves it empty.
                wishlistItems.clear();
                if(wishListResponse.getWishlist() != null && !wishListResponse.getWishlist().isEmpty()) {
                    WishlistPresenter.this.wishlistItems.addAll(wishListResponse.getWishlist());
                    view.showProgress(false);
                    view.updateWishlistAdapter(wishlistItems);
                }else {
                    //Usar as sugestões Salvas e remover termos repetidos da Wishlist
                    if(getStoredSuggestions().isEmpty() || !WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                    }else {
                        // Stored suggestions are filtered against the response's wishlist, which
                        // is null or empty on this branch.
                        wishListResponse.setSuggestions(WishlistSearchBusiness.getInstance().removeDuplicateSuggestions(getStoredSuggestions(), wishListResponse.getWishlist()));
                        view.logEventAutocompleteSuggestionAppear();
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE);
                    }

                    // In the default branch this is the suggestion list the server sent. In the
                    // autocomplete branch it was just replaced by the filtered stored suggestions.
                    view.updateSuggestionsAdapter(wishListResponse.getSuggestions());
                    //LISTA VAZIA
                    view.showProgress(false);
                    view.wishlistDataIsEmpty();
                }
            }
        });
    }

    @Override
    public void loadSuggestions() {
        // Same request as the initial load, but errors are ignored and a non-empty wishlist
        // produces no view call at all.
        repository.getWishlist(new OnFinishedListener<WishlistResponse>() {
            @Override
            public void onStart() { }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
            }

            @Override
            public void onSuccess(@NonNull WishlistResponse wishListResponse) {
                // SUCESSO AO CARREGAR A LISTA

                if (wishListResponse.getWishlist() == null || wishListResponse.getWishlist().isEmpty()) {
                    // LIMPANDO LISTA, CASO TENHA INFORMAÇÂO SOBRANDO
                    clearWishlistData();
                    // LISTA VAZIA
                    // The stored suggestions are stored again, now checked against the empty
                    // list, so in variant B they are still there to be read below.
                    updateSuggestions(getStoredSuggestions());
                    // The default path refreshes the suggestions text view. The autocomplete path
                    // logs the appearance and updates the other text view.
                    if(getStoredSuggestions().isEmpty() || !WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_DEFAULT);
                        view.updateTextViewSuggestions();
                    }else {
                        wishListResponse.setSuggestions(WishlistSearchBusiness.getInstance().removeDuplicateSuggestions(getStoredSuggestions(), wishListResponse.getWishlist()));
                        view.logEventAutocompleteSuggestionAppear();
                        ManagerSuggestions.getInstance().setSuggestionType(SuggestionTypeEnum.SUGGESTIONS_AUTOCOMPLETE);
                        view.updateTextView();
                    }

                    view.updateSuggestionsAdapter(wishListResponse.getSuggestions());
                }
            }
        });
    }
}
