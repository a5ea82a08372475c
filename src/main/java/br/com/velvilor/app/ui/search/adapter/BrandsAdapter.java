/*
 * Shows recommended brands as rounded logos with names, and opens a brand page when one is tapped.
 * setBrands fills the adapter's own list, and onBindViewHolder passes the brand at the holder's
 * position to BrandsViewHolder.bind. bind sets the label, loads the image with Picasso and
 * installs a click handler. That handler logs an analytics event and then starts
 * CustomBrandActivity.
 */
package br.com.velvilor.app.ui.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.ui.offer.custombrands.CustomBrandActivity;
import br.com.velvilor.app.utils.ActivityUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandsViewHolder> {
    private final List<RecommendedBrand> brands = new ArrayList<>();
    private final Activity activity;

    public BrandsAdapter(Activity activity) { this.activity = activity; }

    @NonNull
    @Override
    public BrandsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_item_prime_day,
                parent,
                false
        ));
    }

    /**
     * Copies the given brands without notifying RecyclerView. New rows appear only if the caller
     * requests a refresh or sets the list before the adapter is attached.
     */
    public void setBrands(List<RecommendedBrand> brands) {
        this.brands.clear();
        this.brands.addAll(brands);
    }

    public Activity getActivity() { return activity; }

    @Override
    public void onBindViewHolder(@NonNull BrandsViewHolder holder, int position) {
        holder.bind(holder, brands.get(holder.getAdapterPosition()), getActivity());
    }

    @Override
    public int getItemCount() { return brands.size(); }

    public static class BrandsViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final ConstraintLayout rootLayout;
        private final AppCompatImageView historyIcon;

        public BrandsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.tv_label);
            this.rootLayout = itemView.findViewById(R.id.constraintLayout17);
            this.historyIcon = itemView.findViewById(R.id.iv_history);
        }

        /**
         * The click listener is set again on each bind, so it captures the current brand rather
         * than the one a recycled holder showed before.
         */
        public void bind(BrandsViewHolder holder, RecommendedBrand brandModel, Activity activity) {
            // A blank name clears the label's existing text.
            if (StringUtils.isNotBlank(brandModel.getBrand_name())) {
                holder.labelView.setText(brandModel.getBrand_name());
            } else {
                holder.labelView.setText("");
            }
            // A blank image URL is replaced on the model itself with a fallback URL from string
            // resources. The brand keeps that URL for later binds and for the parcel sent on
            // click.
            if (StringUtils.isBlank(brandModel.getBrand_image())) {
                brandModel.setBrand_image(activity.getString(R.string.empty_image__store_url));
            }
            // fit() sizes the image to the icon view, and the transformation rounds its corners by
            // 32dp without making it oval.
            Picasso.get()
                .load(brandModel.getBrand_image())
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(32.0f)
                        .oval(false)
                        .build()
                ).into(holder.historyIcon);
            holder.rootLayout.setOnClickListener(view -> {
                // The analytics event gets the brand's name parameter, not the display name shown
                // in the label.
                Bundle bundle = new Bundle();
                bundle.putString(
                        activity.getApplicationContext().getString(R.string.param_event_brand_name),
                        brandModel.getBrand_name_param()
                );
                FirebaseUtil.getInstance(activity).logEvent(
                        activity.getApplicationContext().getString(R.string.event_recommended_session__brand_click),
                        bundle
                );
                // The brand is put as a Parcelable into a nested Bundle under one key, and that
                // Bundle is put into the Intent under a second key.
                Bundle b = new Bundle();
                b.putParcelable("key.BUNDLE_RECOMMENDED_BRANDS", brandModel);
                Intent it = new Intent(activity, CustomBrandActivity.class);
                it.putExtra("br.com.BRANDS_VIEW_HOLDER", b);
                ActivityUtil.startActivityMaybeFinish(activity, it, false);
            });

        }
    }
}
