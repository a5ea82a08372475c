/*
 * Shows suggested wishlist terms for an offer and adds a tapped term to the user's wishlist
 * through a TermPresenter backed by the wishlist repository. The presenter answers through the
 * MvpView callbacks. On success the adapter logs analytics, runs the wishlist popup action and
 * drops the term from its list; once no terms remain it tells the OnClearListListener to hide its
 * views. An OfferClosedEvent set from outside takes over logging while it is active.
 */
package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.ReferencePriceBusiness;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.WishlistOfferAddEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.OfferClosedEvent;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.popup.actions.WishlistAndGoStoreAction;
import br.com.velvilor.app.popup.business.PopupShareOfferBusiness;
import br.com.velvilor.app.popup.enums.ActionTypesEnum;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.offer.detail.ITermContract;
import br.com.velvilor.app.ui.offer.detail.TermPresenter;
import br.com.velvilor.app.utils.EventBusUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class TermSuggestionAdapter extends RecyclerView.Adapter<TermSuggestionAdapter.ViewHolder> implements ITermContract.MvpView {
    /**
     * Copy-on-write, so removeTerm can remove while iterating without a
     * ConcurrentModificationException, because the iterator walks a snapshot.
     */
    private final List<WishlistOfferDetailTerm> terms;
    private final WishlistAndGoStoreAction goStoreAction;
    private final Activity activity;
    private final PopupShareOfferBusiness shareBusiness;
    private final FirebaseUtil firebaseUtil;
    private OnClearListListener clearListener;
    private OfferClosedEvent offerClosedEvent;
    private final ITermContract.MvpPresenter presenter;
    private ReferencePriceBusiness referencePriceBusiness;

    public TermSuggestionAdapter(Activity activity) {
        this.activity = activity;
        this.goStoreAction = WishlistAndGoStoreAction.getInstance(activity);
        this.shareBusiness = PopupShareOfferBusiness.getInstance(activity);
        this.firebaseUtil = new FirebaseUtil(activity);
        this.terms = new CopyOnWriteArrayList<>();
        this.presenter = new TermPresenter(this, WishlistRepository.getInstance());
        this.referencePriceBusiness = ReferencePriceBusiness.getInstance(activity);
    }

    /**
     * Visitors get an AuthErrorEvent and nothing is added. Otherwise the add is logged with the
     * reference-price bundle, through the closed-offer event when it is active or as a suggestion
     * event, before the presenter is asked to add the term.
     */
    private void onAddWishlistClicked(WishlistOfferDetailTerm term, View v) {
        if (HawkUtil.get("auth_visitor", Boolean.FALSE).booleanValue()) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            return;
        }

        if (offerClosedEvent != null && offerClosedEvent.isActive()) {
            offerClosedEvent.logAddWishlist(referencePriceBusiness.toBundle());
        } else {
            firebaseUtil.logEventWithParams("offer__add_wishlist_suggestion", referencePriceBusiness.toBundle());
        }

        presenter.addKeyword(term);
    }

    /**
     * Matches by id, then removes the given term object and stops at the first match.
     */
    private void removeTerm(WishlistOfferDetailTerm term) {
        for (WishlistOfferDetailTerm t : terms) {
            if (Objects.equals(t.getId(), (term.getId()))) {
                terms.remove(term);
                break;
            }
        }
    }

    /**
     * A null list keeps the current terms and skips the refresh, but the listener is still
     * replaced.
     */
    public void setTerms(List<WishlistOfferDetailTerm> items, OnClearListListener listener) {
        if (items != null) {
            terms.clear();
            terms.addAll(items);
            notifyDataSetChanged();
        }
        clearListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first row shows only the start line, the last row only the end line, and middle rows
        // neither; a single row counts as first, so it shows the start line.
        int lastPosition = holder.getAdapterPosition();
        if (lastPosition == 0) {
            holder.endLine.setVisibility(View.GONE);
            holder.startLine.setVisibility(View.VISIBLE);
        } else if (lastPosition == getItemCount() - 1) {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.VISIBLE);
        } else {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        }

        WishlistOfferDetailTerm term = getTerm(lastPosition);
        holder.textView.setText(term.getName());
        holder.rootView.setOnClickListener(v -> onAddWishlistClicked(term, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_suggestion_item_test_ab, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Called by the presenter after the term is stored. Removal happens before the emptiness
     * check, so adding the last term triggers goneViews. WishlistOfferAddEvent is posted on each
     * success, and the closed-offer term log only while that event is active.
     */
    @Override
    public void termAddedSuccess(WishlistOfferDetailTerm term) {
        firebaseUtil.logEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
        InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
        goStoreAction.setActionType(ActionTypesEnum.WISHLIST_ADD_TERMS);
        shareBusiness.executeAction(goStoreAction);
        removeTerm(term);
        notifyDataSetChanged();

        if (clearListener != null && terms.isEmpty()) {
            clearListener.goneViews();
        }

        EventBusUtil.getInstance().post(new WishlistOfferAddEvent(0, ""));

        if (offerClosedEvent != null && offerClosedEvent.isActive()) {
            offerClosedEvent.logTermAdded();
        }
    }

    /**
     * No bounds check: pos must be inside the current list.
     */
    private WishlistOfferDetailTerm getTerm(int pos) {
        return terms.get(pos);
    }

    @Override
    public void failedAddKeyword() {
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    public void setOfferClosedEvent(OfferClosedEvent offerClosedEvent) {
        this.offerClosedEvent = offerClosedEvent;
    }

    /**
     * Implemented by the host to hide the suggestion section once every term has been added.
     */
    public interface OnClearListListener {
        void goneViews();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textView;
        private final LinearLayout rootView;
        private final View startLine;
        private final View endLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.itemText);
            rootView = itemView.findViewById(R.id.root_view);
            startLine = itemView.findViewById(R.id.line_view_start);
            endLine = itemView.findViewById(R.id.line_view_end);
        }
    }
}
