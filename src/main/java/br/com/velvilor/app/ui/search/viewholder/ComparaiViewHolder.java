/*
 * Binds one price-comparison card in a search result list and sends the user to the store link
 * when its button is tapped. bind decides per position which decorations show: the header follows
 * the item's flag, and the position relative to size picks either the divider or the bottom margin
 * plus the logo. The click handler logs analytics events that depend on whether the list is a
 * zero-result search, then passes the item URL to URLResolverUtil.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.comparai.ComparaiDTO;
import br.com.velvilor.app.ui.search.SearchZeroEvent;
import br.com.velvilor.app.utils.PicassoUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

public class ComparaiViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    AppCompatTextView titleText;
    AppCompatTextView fromText;
    AppCompatTextView priceText;
    AppCompatTextView oldPriceText;
    ConstraintLayout goToStoreButton;
    ConstraintLayout containerComparai;
    ConstraintLayout containerHeader;
    FirebaseUtil firebaseUtil;
    View divider;
    LinearLayout logoContainer;
    AppCompatTextView labelName;
    View marginBottomView;

    Activity activity;
    private final SearchZeroEvent searchZeroEvent;

    /**
     * The activity is kept for URLResolverUtil, and the FirebaseUtil created here serves the click
     * events.
     */
    public ComparaiViewHolder(View itemView, FragmentActivity activity) {
        super(itemView);
        this.firebaseUtil = new FirebaseUtil(activity);
        this.searchZeroEvent = new SearchZeroEvent(new FirebaseUtil(activity));
        this.activity = activity;
        this.containerComparai = itemView.findViewById(R.id.container_comparai);
        this.containerHeader = itemView.findViewById(R.id.container_header_compare);
        this.image = itemView.findViewById(R.id.iv_image);
        this.titleText = itemView.findViewById(R.id.tv_compare_title);
        this.fromText = itemView.findViewById(R.id.tv_product_from);
        this.goToStoreButton = itemView.findViewById(R.id.bt_go_to_store);
        this.oldPriceText = itemView.findViewById(R.id.tv_product_old_price);
        this.priceText = itemView.findViewById(R.id.tv_product_price);
        this.divider = itemView.findViewById(R.id.view11);
        this.marginBottomView = itemView.findViewById(R.id.view_margin_bottom);
        this.logoContainer = itemView.findViewById(R.id.container_logo_comparai);
        this.labelName = itemView.findViewById(R.id.label_name_comparai);

    }

    /**
     * Every view touched here is set in both branches or unconditionally, because a recycled
     * holder keeps whatever the previous item left. Example: with size 3, position 2 hides the
     * divider and shows the margin and logo, while positions 0 and 1 do the reverse.
     */
    public void bind(ComparaiViewHolder holder, ComparaiDTO comparai, int size, int position, boolean isSearchZero) {
        holder.containerComparai.setVisibility(View.VISIBLE);
        holder.containerHeader.setVisibility(comparai.hasHeader() ? View.VISIBLE : View.GONE);

        // Only the last item shows the bottom margin and the logo
        if (position == size - 1) {
            holder.divider.setVisibility(View.GONE);
            holder.marginBottomView.setVisibility(View.VISIBLE);
            holder.logoContainer.setVisibility(View.VISIBLE);
        } else {
            holder.logoContainer.setVisibility(View.GONE);
            holder.marginBottomView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(comparai.getTitle());
        holder.priceText.setText(comparai.getPrice());

        // The old price is always blanked; only the current price is shown.
        holder.oldPriceText.setText("");

        // Missing from-info blanks the text instead of leaving an earlier item's value.
        if (comparai.getFromInfo() != null) {
            holder.fromText.setText(comparai.getFromInfo().getText());
        } else {
            holder.fromText.setText("");
        }


        PicassoUtil.getInstance().load(comparai.getImageUrl(), holder.image);

        // The listener captures this item and flag, and it replaces any listener set by an earlier
        // bind.
        holder.goToStoreButton.setOnClickListener(view -> onGoToStoreClick(isSearchZero, holder, comparai, view));
    }

    /**
     * Logs the event that matches the list context first, then a shared event logged on every tap,
     * then resolves the URL with an empty second argument and an empty Bundle.
     */
    private void onGoToStoreClick(boolean isSearchZero, ComparaiViewHolder holder, ComparaiDTO comparai, View view) {
        if (isSearchZero) {
            holder.firebaseUtil.logEvent("search__zero_offers_comparai_go_store");
        } else {
            holder.firebaseUtil.logEvent("search__offers_comparai_go_store");
        }

        holder.firebaseUtil.logEvent("comparai_go_store");

        new URLResolverUtil(this.activity).resolve(comparai.getUrl(), "", new Bundle());
    }
}
