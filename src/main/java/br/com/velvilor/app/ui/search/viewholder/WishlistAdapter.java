/*
 * Shows suggested terms as a row of tappable items and adds the tapped term to the user's
 * wishlist. setWishlistTerm supplies the terms and the analytics event names. A tap logs events,
 * then either posts AuthErrorEvent for a visitor or sends the term to the repository. On success,
 * a snackbar offering an edit screen is shown and the term is removed from items, which rebinds
 * the row.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.SnackbarUtil;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Starts empty, so nothing is shown until setWishlistTerm is called; it then holds the list
     * returned by getTerms().
     */
    private List<String> items;
    private final FirebaseUtil firebaseUtil;
    /**
     * Holds the click event name taken from the WishlistTerm, not a search term.
     */
    private String currentTerm;
    private final WishlistRepository wishlistRepository;
    private WishlistTerm wishlistTerm;


    public WishlistAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        firebaseUtil = new FirebaseUtil(activity);
        this.wishlistRepository = WishlistRepository.getInstance();
    }

    private void addTerm(int position, View view) {
        // clickLogged lives on the WishlistTerm, so the click event is logged on the first tap
        // only. Later taps on any item skip it until setWishlistTerm supplies a WishlistTerm whose
        // flag is false.
        if (StringUtils.isNotEmpty(currentTerm) && wishlistTerm != null
                && !wishlistTerm.isClickLogged()) {
            wishlistTerm.setClickLogged(true);
            firebaseUtil.logEvent(currentTerm, new Bundle());
        }

        // Visitors, as marked by the stored "auth_visitor" flag (default false), only get their
        // event logged and an AuthErrorEvent posted; no term is added.
        if (HawkUtil.get("auth_visitor", false)) {
            if (wishlistTerm != null && StringUtils.isNotEmpty(wishlistTerm.getVisitorClickEvent())) {
                firebaseUtil.logSimpleEvent(wishlistTerm.getVisitorClickEvent());
            }
            EventBusUtil.getInstance().post(new AuthErrorEvent(true));
        } else {
            if (wishlistTerm != null && StringUtils.isNotEmpty(wishlistTerm.getUserClickEvent())) {
                firebaseUtil.logSimpleEvent(wishlistTerm.getUserClickEvent());
            }
            // For non-visitors, the add event goes to both Firebase and Insider before the request
            // is sent.
            firebaseUtil.logEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName(), new Bundle());
            InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
            addTermToWishlist(getTerm(position), position);
        }
    }

    public void setWishlistTerm(WishlistTerm wishlistTerm) {
        this.items = wishlistTerm.getTerms();
        this.wishlistTerm = wishlistTerm;
        currentTerm = wishlistTerm.getClickEvent();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is read from the holder, and the click handler captures it at bind time.
        // Removals call notifyDataSetChanged, which rebinds every item and refreshes the captured
        // position.
        final int pos = holder.getAdapterPosition();

        // The first item shows the start line and the last item shows the end line. A single item
        // is at position 0, so it shows only the start line.
        if (pos == 0) {
            holder.lineEnd.setVisibility(View.GONE);
            holder.lineStart.setVisibility(View.VISIBLE);
        } else if (pos == getItemCount() - 1) {
            holder.lineStart.setVisibility(View.GONE);
            holder.lineEnd.setVisibility(View.VISIBLE);
        } else {
            holder.lineStart.setVisibility(View.GONE);
            holder.lineEnd.setVisibility(View.GONE);
        }

        holder.textView.setText(getTerm(pos));
        holder.rootView.setOnClickListener(view -> this.addTerm(pos, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_suggestion_item_test_ab, parent, false);

        return new ViewHolder(view);
    }

    private void addTermToWishlist(String term, int position) {
        wishlistRepository.addTerm(term, false, new OnFinishedListener<CountResponse>() {
            @Override
            public void onSuccess(@NonNull CountResponse countResponse) {
                // The snackbar is attached to the activity's content view, and its edit action
                // opens WishlistManageActivity.
                View view = activity.findViewById(android.R.id.content);
                Snackbar snackbar = SnackbarUtil.make(activity, view, activity.getString(R.string.wishlist_therm_added), Snackbar.LENGTH_LONG);
                snackbar.setAction((R.string.edit_title), view1 -> openManage(view1));
                snackbar.show();

                // The list may have changed while the request was in flight, so the term is
                // looked up again and removal is skipped when it is no longer listed.
                int index = items.indexOf(term);
                if (index < 0)
                    return;

                items.remove(index);
                notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                // A failure is only logged, and the term stays in the list.
                UtilServiceLog.logError(getClass().getSimpleName(), throwable, message);
            }

            private void openManage(View view) {
                Intent intent = new Intent(activity, WishlistManageActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * position must be within items, or List.get throws.
     */
    private String getTerm(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one term's text, its clickable root and the two edge lines toggled in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textView;
        private final LinearLayout rootView;
        private final View lineStart;
        private final View lineEnd;

        public ViewHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.itemText);
            rootView = view.findViewById(R.id.root_view);
            lineStart = view.findViewById(R.id.line_view_start);
            lineEnd = view.findViewById(R.id.line_view_end);
        }
    }
}
