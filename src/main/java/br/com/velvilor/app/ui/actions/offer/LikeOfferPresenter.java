/*
 * Toggles an offer's like through OfferRepository and mirrors the result locally, updating the
 * offer's like count, the user's own vote and the stored user coin balance before telling the
 * view. It also loads the user's liked offers and rating history, skipping both for visitor
 * sessions, and caches the ratings so getListOfferRatings can hand them out later. Every network
 * result comes back through an OnFinishedListener, and each callback reports to whichever view was
 * last passed to the constructor or onAttach.
 */
package br.com.velvilor.app.ui.actions.offer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.api.session.ISessionManager;
import br.com.velvilor.app.api.session.SessionManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comment.CommentLikeResponse;
import br.com.velvilor.app.models.ratings.OfferRatingsHistoryResponse;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LikeOfferPresenter implements ILikeOfferContract.MvpPresenter {

    /**
     * Not final so onAttach can swap in a new view; callbacks read this field when they fire, so
     * they reach the view attached at that moment.
     */
    private ILikeOfferContract.MvpView view;
    private final OfferRepository offerRepository;
    private final UserRepository userRepository;
    private final ISessionManager sessionManager;

    /**
     * Null until the first successful ratings load; read through getListOfferRatings.
     */
    private List<Object> offerRatings;

    /**
     * Response type that counts as a like, compared case-insensitively; any other type is handled
     * as a removal.
     */
    private final String likeType = "like";

    public LikeOfferPresenter(ILikeOfferContract.MvpView view,
                              OfferRepository offerRepository,
                              UserRepository userRepository,
                              SessionManager sessionManager) {
        this.offerRepository = offerRepository;
        this.userRepository = userRepository;
        this.view = view;
        this.sessionManager = sessionManager;
    }

    @Override
    public void onAttach(ILikeOfferContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void addLikeOffer(final OfferObject offerObject) {
        // The expandable flag doubles as an in-flight marker: a second tap while it is set is
        // ignored instead of sending another toggle.
        if (offerObject.isExpandable()) {
            return;
        }

        offerObject.setExpandable(true);

        offerRepository.toggleOfferLike(offerObject.getOfferIdValue(),
                new OnFinishedListener<CommentLikeResponse>() {

                    @Override
                    public void onStart() {
                        offerObject.setExpandable(false);
                    }

                    @Override
                    public void onError(@Nullable final Throwable throwable, final int code, final String message) {
                        offerObject.setExpandable(false);
                        view.failedLikedOffer();
                    }

                    @Override
                    public void onSuccess(@NonNull CommentLikeResponse likeResponse) {
                        offerObject.setExpandable(false);

                        // Counts are stored as strings; empty values count as 0, and a non-numeric
                        // value would make parseInt throw.
                        int offerLikes = StringUtils.isNotEmpty(offerObject.getOfferLikes())
                                ? Integer.parseInt(offerObject.getOfferLikes())
                                : 0;

                        int myVote = StringUtils.isNotEmpty(offerObject.getMyVote())
                                ? Integer.parseInt(offerObject.getMyVote())
                                : 0;

                        // Example: likes "5", myVote "0", coins "20" and a response type "LIKE"
                        // give likes "6", myVote "1" and coins "30".
                        if (likeType.equalsIgnoreCase(likeResponse.getType())) {
                            offerLikes += 1;
                            myVote += 1;
                            final String userCoins = userRepository.getUserCoins();
                            // Coins are only adjusted when a balance is already stored.
                            if (userCoins != null) {
                                int currentCoins = Integer.parseInt(userCoins);
                                int updatedCoins = currentCoins + 10;// Dar 10 pontos para cada positivo enviado
                                userRepository.setUserCoins(String.valueOf(updatedCoins));
                            }

                            offerObject.setMyVote(String.valueOf(myVote));
                            offerObject.setOfferLikes(String.valueOf(offerLikes));
                            view.successAddLike(offerObject);
                        } else {
                            // Counts are decremented but never below zero: likes "0" stays "0",
                            // while likes "3" becomes "2".
                            final int offerLikesTmp = offerLikes > 0 ? offerLikes - 1 : offerLikes;
                            final int myVoteTmp = myVote > 0 ? myVote - 1 : myVote;

                            final String userCoins = userRepository.getUserCoins();
                            if (userCoins != null) {
                                int currentCoins = Integer.parseInt(userCoins);
                                int updatedCoins = currentCoins - 10;// Remover 10 pontos para cada positivo removido
                                userRepository.setUserCoins(String.valueOf(updatedCoins));
                            }

                            offerObject.setMyVote(String.valueOf(myVoteTmp));
                            offerObject.setOfferLikes(String.valueOf(offerLikesTmp));
                            view.successRemoveLike(offerObject);
                        }
                    }
                });
    }

    @Override
    public List<Object> getListOfferRatings() {
        // Hands out an empty list before any ratings load, and also when the response carried no
        // ratings list, so callers never get null.
        return offerRatings == null ? new ArrayList<>() : offerRatings;
    }

    @Override
    public void loadLikedOffers() {
        // Visitor sessions return without any callback, so the view gets neither a success nor a
        // failure.
        if (sessionManager.isAuthVisitor()) {
            return;
        }

        final OnFinishedListener<List<String>> listener = new OnFinishedListener<List<String>>() {
            @Override
            public void onStart() {
                // Empty
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.failedLoadLikeOffers();
            }

            @Override
            public void onSuccess(@NonNull List<String> likedResponse) {
                view.updateLikedOffersAdapter(likedResponse);
            }
        };

        offerRepository.fetchLikedOffers(listener);
    }

    @Override
    public void loadOfferRatings() {
        if (sessionManager.isAuthVisitor()) {
            return;
        }

        // Ratings are fetched for the user id held by CustomRestAdapter.
        offerRepository.fetchOfferRatings(CustomRestAdapter.getUserId(), new OnFinishedListener<OfferRatingsHistoryResponse>() {
            @Override
            public void onStart() {
                // Empty
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                view.failedLoadOfferRatings();
            }

            @Override
            public void onSuccess(@NonNull OfferRatingsHistoryResponse response) {
                // Caches the list first, then passes it through getListOfferRatings so a null
                // ratings list reaches the view as an empty one.
                offerRatings = response.getRatings();
                view.successFetchAllOfferRatings(getListOfferRatings());
            }
        });
    }

}
