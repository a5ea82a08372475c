/*
 * Lists stores in a RecyclerView with rounded logos in one of two modes. Coupon mode shows the
 * store name and coupon count; offer mode shows the store name and a counter. couponMode decides
 * which list getItemCount, binding, clicks and filtering use. setCoupons saves the full coupon
 * list under a Hawk key, and the filter rereads that key, so each search runs over the complete
 * list rather than the already narrowed one. publishResults refills the displayed list in place. A
 * row click logs an analytics event and then notifies whichever listener was supplied.
 */
package br.com.velvilor.app.ui.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.coupon.CouponStoreFragment;
import br.com.velvilor.app.ui.select.SelectStoreActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Filterable so a search field can narrow the rows through getFilter.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.CouponsViewHolder> implements Filterable {
    private final Activity activity;
    /**
     * The displayed coupons; publishResults calls clear and add on it, so the list must be
     * mutable.
     */
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * The displayed offers, used when couponMode is false; the filter takes its source from
     * "offer_stores_backup".
     */
    private List<WishlistCouponItem> offers = new ArrayList<>();
    private CouponStoreFragment.onClick couponClickListener = null;
    private SelectStoreActivity.onClick selectStoreListener = null;
    private onStoreClick storeClickListener = null;
    /**
     * Starts true and selects which list every count, bind, click and filter step reads.
     */
    private boolean couponMode = true;

    /**
     * Each constructor sets exactly one listener and leaves the other null, which
     * onCouponStoreClick and onBindViewHolder both check.
     */
    public StoreListAdapter(Activity activity, CouponStoreFragment.onClick listener) {
        this.activity = activity;
        couponClickListener = listener;
    }

    public StoreListAdapter(Activity activity, SelectStoreActivity.onClick listener) {
        this.activity = activity;
        selectStoreListener = listener;
    }

    /**
     * Logs an event with empty params, then passes the row index within the current, possibly
     * filtered, list to whichever listener is set.
     */
    private void onCouponStoreClick(int position, View view) {
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(activity).logEvent("coupons__stores_select", params);
        if (couponClickListener != null) couponClickListener.openStore(position);
        if (selectStoreListener != null) selectStoreListener.position(position);
    }

    private void onOfferStoreClick(int position, View view) {
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(activity).logEvent("filter_offers__stores_select", params);
        // Sends the item along with its index, so the receiver need not look it up in the
        // adapter's list.
        storeClickListener.position(position, offers.get(position));
    }

    @Override
    public int getItemCount() {
        if (couponMode) return coupons.size();
        else return offers.size();
    }


    @Override
    public void onBindViewHolder(@NonNull CouponsViewHolder holder, @SuppressLint("RecyclerView") int i) {
        if (couponMode) {
            holder.titleView.setText(coupons.get(i).getStoreName());
            if (couponClickListener != null) {
                holder.countView.setVisibility(View.VISIBLE);
                // The count is a string, so only exactly "1" picks the singular text. For example,
                // "2" or "01" uses the plural text.
                if (coupons.get(i).getCouponCount().equals("1")) {
                    holder.countView.setText(String.format(activity.getString(R.string.singular_available_coupon), coupons.get(i).getCouponCount()));
                } else {
                    holder.countView.setText(String.format(activity.getString(R.string.plural_available_coupons), coupons.get(i).getCouponCount()));
                }
            } else {
                // With the select-store listener the count line is hidden.
                holder.countView.setVisibility(View.GONE);
            }
            // Builds a rounded-corner, non-oval transform with a 30 dp radius; fit() scales each
            // logo to the ImageView's size.
            Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(false).build();
            String photo = FormatterUtil.normalizeImageUrl(coupons.get(i).getStoreImage());
            Picasso.get().load(Uri.parse(photo)).fit().transform(transformation).into(holder.photoView);
            // The lambda keeps the index i from this bind, which is why the lint warning on the
            // position parameter is suppressed.
            holder.cardLayout.setOnClickListener(view -> onCouponStoreClick(i, view));
        } else {
            holder.titleView.setText(offers.get(i).getStoreName());
            holder.countView.setVisibility(View.GONE);
            holder.counterView.setText(offers.get(i).getCounter());
            Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(false).build();
            String photo = FormatterUtil.normalizeImageUrl(offers.get(i).getStoreImage());
            Picasso.get().load(Uri.parse(photo)).fit().transform(transformation).into(holder.photoView);
            // Offer rows take the click on the whole item view, while coupon rows take it on the
            // card layout.
            holder.itemView.setOnClickListener(view -> onOfferStoreClick(i, view));
        }
    }

    @NonNull
    @Override
    public CouponsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both modes inflate the same layout. attachToRoot is false because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_coupon_stores_item, viewGroup, false);
        return new CouponsViewHolder(view);
    }

    /**
     * Returns the live list, so after a search the caller sees only the filtered rows.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        // The full list is saved to Hawk before being shown, so a later empty query can restore
        // every store.
        HawkUtil.put("coupon_stores_backup", coupons);
        this.coupons = coupons;
    }

    public interface onStoreClick {
        void position(int position, WishlistCouponItem item);
    }

    /**
     * Holds views from view_coupon_stores_item; counterView is filled only in offer mode.
     */
    class CouponsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardLayout;
        TextView titleView;
        TextView countView;
        TextView counterView;
        ImageView photoView;

        CouponsViewHolder(View mView) {
            super(mView);
            cardLayout = mView.findViewById(R.id.card);

            titleView = mView.findViewById(R.id.store_title);
            countView = mView.findViewById(R.id.store_count);
            photoView = mView.findViewById(R.id.store_photo);

            counterView = mView.findViewById(R.id.counter);
        }
    }
    /**
     * By the Filter contract, performFiltering runs on a worker thread and publishResults on the
     * UI thread. The source lists are read from Hawk, not from the adapter's fields.
     */
    private final Filter storeFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            if(couponMode) {
                List<Coupon> couponsBackup = HawkUtil.get("coupon_stores_backup", new ArrayList<>());
                List<Coupon> filteredList = new ArrayList<>();
                // A null or empty query returns the whole backup, which resets any earlier search.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(couponsBackup);
                } else {
                    // The query is lowercased and trimmed. Both it and the lowercased store names
                    // are stripped of accents, then matched by substring, so "shop" matches
                    // "Eshop".
                    String filterPattern = FormatterUtil.removeAccents(constraint.toString().toLowerCase().trim());
                    for (Coupon item : couponsBackup) {
                        if (FormatterUtil.removeAccents(item.getStoreName().toLowerCase()).contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            else {
                // Defaults to an empty list when the key is absent, so the offer search then shows
                // no rows.
                List<WishlistCouponItem> offersBackup = HawkUtil.get("offer_stores_backup", new ArrayList<>());
                List<WishlistCouponItem> filteredList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(offersBackup);
                } else {
                    String filterPattern = FormatterUtil.removeAccents(constraint.toString().toLowerCase().trim());
                    for (WishlistCouponItem item : offersBackup) {
                        if (FormatterUtil.removeAccents(item.getStoreName().toLowerCase()).contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Null results are ignored. Otherwise the displayed list is cleared and refilled, and
            // items of the wrong type are dropped by the instanceof check.
            if(couponMode) {
                if (filterResults != null && filterResults.values != null) {
                    coupons.clear();
                    for (Object obj : (List) filterResults.values) {
                        if (obj instanceof Coupon) {
                            coupons.add((Coupon) obj);
                        }
                    }
                    // A full refresh is needed because any number of rows may have changed.
                    notifyDataSetChanged();
                }
            }
            else {
                if (filterResults != null && filterResults.values != null) {
                    offers.clear();
                    for (Object obj : (List) filterResults.values) {
                        if (obj instanceof WishlistCouponItem) {
                            offers.add((WishlistCouponItem) obj);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return storeFilter;
    }
}
