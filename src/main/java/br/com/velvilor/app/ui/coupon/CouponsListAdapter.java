/*
 * Feeds a RecyclerView with coupon cards and splits them into a saved section and the rest once
 * moveCouponsToSaved has put anything into savedCoupons. With no saved coupons, positions map
 * straight onto coupons. Otherwise row 0 is a header, rows 1 to n hold the n saved coupons, row
 * n+1 is a second header, and later rows map to coupons at position - n - 2. getItemCount,
 * getItemViewType, couponAt and bindCouponViewHolder all repeat this mapping. Card and access taps
 * become CouponListEvents, sent to the registered listener or else posted on the event bus;
 * bookmark taps always use the bus, and share taps open a send chooser.
 */
package br.com.velvilor.app.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.BookmarkEvent;
import br.com.velvilor.app.events.CouponListEvent;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CouponsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by moveCouponsToSaved. Once it is non-empty, it adds the two header rows.
     */
    private final List<Coupon> savedCoupons = new ArrayList<>();
    /**
     * setCoupons stores the caller's list itself, so addCoupon, removeCoupon, clearCoupons and
     * moveCouponsToSaved all change that same list.
     */
    private List<Coupon> coupons = new ArrayList<>();
    private boolean favoritesOnly = false;
    private final Activity activity;
    /**
     * Only used to choose the analytics event name and to ride along inside each CouponListEvent.
     */
    private String searchTerm = "";
    private FirebaseAnalytics analytics;
    private IOnItemClickListener<CouponListEvent> itemClickListener;

    public CouponsListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The analytics event is logged before the bounds check, so a tap with a stale position is
     * still counted.
     */
    private void onTakeCoupon(int position, View view) {
        /*LETS NOW FIRE A CUSTOM EVENT*/
        /*Creating the Bundle*/
        Bundle bundle = new Bundle();

        if(isFavoritesOnly()) {
            analytics.logEvent("coupons__fav_take", bundle);
        } else {
            analytics.logEvent("coupons__take", bundle);
        }

            // The position was captured at bind time, so it is checked against the current count
            // before couponAt reads it.
            if (position >= getItemCount()) return;

        String couponId = couponAt(position).getId();

        // A registered listener takes precedence, and the event bus is used only when none is set.
        if(itemClickListener != null) {
            itemClickListener.onClick(new CouponListEvent(couponId, getSearchTerm()));
        } else {
            EventBusUtil.getInstance().post(new CouponListEvent(couponId, getSearchTerm()));
        }
    }

    class CouponsHeader extends RecyclerView.ViewHolder {
        TextView title;

        CouponsHeader(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.headerTitle);
        }
    }

    class CouponsViewHolder extends RecyclerView.ViewHolder {

        ImageView userPhoto;
        TextView titleView, storeView, infoView, accessView;
        ImageView storePhoto;
        ImageButton saveButton;
        ImageButton shareButton;
        ProgressBar progressBar;
        CardView couponCard;
        LinearLayout detailLayout;
        View statusBar;

        CouponsViewHolder(View itemView) {
            super(itemView);

            detailLayout = itemView.findViewById(R.id.ll_card_detail);
            couponCard = itemView.findViewById(R.id.coupon_card);
            titleView = itemView.findViewById(R.id.coupon_title);
            storeView = itemView.findViewById(R.id.coupon_store);
            storePhoto = itemView.findViewById(R.id.store_photo);
            progressBar = itemView.findViewById(R.id.progress_bar);
            userPhoto = itemView.findViewById(R.id.coupon_userphoto);
            infoView = itemView.findViewById(R.id.coupon_info);
            saveButton = itemView.findViewById(R.id.saveCoupon);
            shareButton = itemView.findViewById(R.id.shareCoupon);
            accessView = itemView.findViewById(R.id.tvAccess);
            statusBar = itemView.findViewById(R.id.statusBar);
        }
    }

    /**
     * Maps the adapter position like couponAt. For example, with 2 saved coupons, position 1 gives
     * saved[0], 2 gives saved[1], 3 is the header and 4 gives coupons[4-2-2] = coupons[0].
     */
    private void bindCouponViewHolder(@NonNull CouponsViewHolder holder, int position) {
        Coupon coupon;
        // With saved coupons, the list is: header, saved coupons, header, other coupons
        if (!savedCoupons.isEmpty()) {
            if (position - 1 < savedCoupons.size()) {
                coupon = savedCoupons.get(position - 1);
            } else {
                coupon = coupons.get(position - savedCoupons.size() - 2);
            }
        } else {
            coupon = coupons.get(position);
        }

        if (coupon == null) return;

        holder.titleView.setText(coupon.getTitle());
        holder.storeView.setText(coupon.getStoreName());

        // Keeps only the first word of the user name, so "Ana Souza" shows as "Ana".
        String userName = coupon.getUserName().split(" ")[0];

        // Builds an HTML snippet: the bold name, a line break, then the relative time of the
        // coupon date.
        String info = "<b>" + userName + "</b>" + "<br />" + FormatterUtil.getTimeAgo(coupon.getDate());
        holder.infoView.setText(Html.fromHtml(info));

        final Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(15.0F)
                .oval(false)
                .build();

        Picasso.get().load(Uri.parse(FormatterUtil.normalizeImageUrl(coupon.getUserPhoto()))).error(R.drawable.avatar_hd).fit().transform(transformation).into(holder.userPhoto);

        // Chooses the filled or outlined bookmark icon. The status branch below sets the button
        // tint again, so the visible tint comes from that branch.
        if (coupon.isBookmarked()) {
            holder.saveButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.baseline_bookmark_black_24));
            holder.saveButton.setColorFilter(activity.getResources().getColor(R.color.medium_green));
        } else {
            holder.saveButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.baseline_bookmark_border_black_24));
            holder.saveButton.setColorFilter(activity.getResources().getColor(R.color.gray_text));
        }

        // Status "3" greys out the card and dims the store photo to alpha 100 of 255. Every other
        // status restores normal colours and full alpha, and each branch sets all four properties
        // so a recycled holder never keeps the other look.
        if (coupon.getStatus().equals("3")) {
            holder.statusBar.setBackgroundColor(activity.getResources().getColor(R.color.brown_grey));
            holder.saveButton.setColorFilter(activity.getResources().getColor(R.color.brown_grey));
            holder.accessView.setTextColor(activity.getResources().getColor(R.color.brown_grey));
            holder.storePhoto.setImageAlpha(100);
        } else {
            holder.statusBar.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
            holder.saveButton.setColorFilter(activity.getResources().getColor(R.color.brownish_grey));
            holder.accessView.setTextColor(activity.getResources().getColor(R.color.text_button));
            holder.storePhoto.setImageAlpha(255);
        }

        // The listeners capture this bind's position and coupon, and they are replaced on every
        // rebind.
        holder.accessView.setOnClickListener(view -> onTakeCoupon(position, view));

        // The spinner stays visible until Picasso reports either success or error for the store
        // image.
        holder.progressBar.setVisibility(View.VISIBLE);
        Picasso.get().load(Uri.parse(FormatterUtil.normalizeImageUrl(coupon.getStoreImage())))
                .placeholder(R.drawable.store_default).error(R.drawable.store_default)
                .into(holder.storePhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Carries the current bookmark state, the coupon id and the adapter position,
                // which setCouponBookmarked later resolves through couponAt.
                EventBusUtil.getInstance().post(new BookmarkEvent(coupon.isBookmarked(), coupon.getId(), position));
            }
        });

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty search term picks the filtered event, whatever the favourites flag
                // is.
                if (StringUtils.isNotEmpty(searchTerm)) {

                    analytics.logEvent("filtered_store__coupons_detail", new Bundle());

                } else {

                    if (isFavoritesOnly()) {
                        analytics.logEvent("coupons__fav_coupon_detail", new Bundle());
                    } else {
                        analytics.logEvent("coupons__card_detail", new Bundle());
                    }

                }

                // After the bounds check, the coupon captured at bind time is used rather than a
                // fresh couponAt lookup.
                if(position >= getItemCount()) return;

                String couponId = coupon.getId();

                if(itemClickListener != null) {
                    itemClickListener.onClick(new CouponListEvent(couponId, getSearchTerm()));
                } else {
                    EventBusUtil.getInstance().post(new CouponListEvent(couponId, getSearchTerm()));
                }
            }
        });

        holder.shareButton.setOnClickListener(view -> onShareClick(position, view));
    }

    /**
     * Logs the generic share event and then the favourites or regular one, before building the
     * share text.
     */
    private void shareCoupon(int position) {
        analytics.logEvent("share__coupon", new Bundle());
        if(isFavoritesOnly()) {
            analytics.logEvent("coupons__fav_coupon_share", new Bundle());
        } else {
            analytics.logEvent("coupons__coupon_share", new Bundle());
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");

        Coupon coupon = couponAt(position);
        // Underscores in the store slug become hyphens, so "loja_x" becomes "loja-x", and the
        // coupon id is appended after the "#cupom:" fragment.
        String url = "https://www.coupon-deals.example/cupons/loja/" + coupon.getStoreSlug().replace("_", "-") + "/#cupom:" + coupon.getId();

        share.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.offer_detail_share_found) + " " + coupon.getTitle() + " - " + url);

        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Returns 1 for the header rows and 0 for coupon rows. With 2 saved coupons, positions 0 and 3
     * are headers.
     */
    @Override
    public int getItemViewType(int position) {

        if (! savedCoupons.isEmpty()) {
            if (position == 0) { // First header
                return 1;
            } else if (position == savedCoupons.size() + 1) { // Second header: previous notifications
                return 1;
            } else { // Coupons Section
                return 0;
            }
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponsHeader) {
            // Only the second header gets text here, while the first keeps the title from its
            // layout.
            if(position != 0) {
                CouponsHeader header = (CouponsHeader) holder;
                header.title.setText(R.string.previous_notifications_header);
            }
        } else if (holder instanceof CouponsViewHolder){
            bindCouponViewHolder((CouponsViewHolder) holder, position);
        }
    }

    /**
     * Two extra rows hold the section headers. For example, 3 coupons and 2 saved coupons give 3 +
     * 2 + 2 = 7 rows.
     */
    @Override
    public int getItemCount() {
        // Two extra rows for the section headers when saved coupons exist
        return !savedCoupons.isEmpty() ? (coupons.size() + 2 + savedCoupons.size()) : coupons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Assigned whenever a holder is created, which always happens before any of its click
        // handlers can run.
        analytics = FirebaseAnalytics.getInstance(activity);

        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.header_notification_view, parent, false);
            return new CouponsHeader(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_coupon_list_item, parent, false);
            return new CouponsViewHolder(view);
        }
    }

    public void setCoupons(List<Coupon> coupons) {
        // The list is kept by reference and not copied. The saved section stays as it was.
        this.coupons = coupons;

        notifyDataSetChanged();
    }

    /**
     * The position is an adapter position, as the bookmark event carries it.
     */
    public void setCouponBookmarked(int position, boolean marked) {
        // Converts the adapter position through couponAt, then redraws the whole list.
        couponAt(position).setBookmarked(marked);

        notifyDataSetChanged();
    }

    public void moveCouponsToSaved(List<String> couponsIds) {
        // Ids are collected in one pass and removed in a second, because removing from coupons
        // inside its own for-each loop would throw ConcurrentModificationException.
        for (Coupon coupon : coupons) {
            if (couponsIds.contains(coupon.getId())) {
                savedCoupons.add(coupon);
            }
        }

        for (Coupon coupon : savedCoupons) {
            // remove(Object) relies on Coupon equality. Coupons saved by an earlier call are
            // already gone, so a repeated id is not added twice.
            coupons.remove(coupon);
        }

        notifyDataSetChanged();
    }

    private void onShareClick(int position, View view) {
        shareCoupon(position);
    }

    private Coupon couponAt(int position) {
        // An empty saved section means a direct index. Otherwise it skips the first header, or
        // both headers for the rest. A header position does not map to any coupon.
        if (savedCoupons.isEmpty()) return coupons.get(position);
        if (position - 1 < savedCoupons.size()) return savedCoupons.get(position - 1);
        return coupons.get(position - savedCoupons.size() - 2);
    }

    /**
     * Does not notify the RecyclerView, so the caller has to refresh it.
     */
    public void addCoupon(Coupon coupon) {
        coupons.add(coupon);
    }

    public void clearCoupons() {
        coupons.clear();
    }

    /**
     * Returns the live list and not a copy.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public boolean isFavoritesOnly() {
        return favoritesOnly;
    }

    /**
     * The index points into coupons, not an adapter position, and nothing is notified.
     */
    public void removeCoupon(int position) {
        coupons.remove(position);
    }

    /**
     * Only changes which analytics event names are logged.
     */
    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    /**
     * Once set, detail and take taps go to this listener instead of the event bus.
     */
    public void setOnItemClickListener(IOnItemClickListener<CouponListEvent> listener) {
        this.itemClickListener = listener;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
}
