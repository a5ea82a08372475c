/*
 * Lists tag chips built from BannerData and gives each chip one of three click actions, chosen by
 * the banner's flags. Native banners open FilteredOffersActivity for their redirect. Wishlist
 * banners send the chip text to the wishlist API and drop the chip from the list when the keyword
 * is stored or already present. Any other banner resolves its redirect through URLResolverUtil.
 * Callers may set the public backgroundColor and textColor strings to restyle chips, and the item
 * icon shows only on wishlist chips. The list passed to setBanners is held and edited in place.
 */
package br.com.velvilor.app.ui.smartbanners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.URLResolverUtil;
import br.com.velvilor.app.utils.ValidatorUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimelineTagListAdapter extends RecyclerView.Adapter<TimelineTagListAdapter.SubcategoryViewHolder> {

    private final Activity activity;
    /**
     * These optional color strings are applied at bind time. A null value, or one ValidatorUtil
     * rejects, leaves the layout's own styling in place.
     */
    public String backgroundColor = null;
    public String textColor = null;
    private List<BannerData> banners;

    public TimelineTagListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull final SubcategoryViewHolder holder, int position) {

        final String text = banners.get(holder.getAdapterPosition()).getText();

        if (backgroundColor != null && ValidatorUtil.isValidColor(backgroundColor)) {
            Drawable shape = ContextUtil.getDrawable(activity, R.drawable.subcategory);
            // Tints the subcategory drawable with SRC_IN, which fills the shape's opaque area with
            // the given color. Binding skips this step if the drawable cannot be loaded.
            if (shape != null) {
                shape.setColorFilter(Color.parseColor(backgroundColor), PorterDuff.Mode.SRC_IN);
                holder.itemLayout.setBackground(shape);
            }
        }

        if (textColor != null && ValidatorUtil.isValidColor(textColor)) {
            holder.itemText.setTextColor(Color.parseColor(textColor));
        }

        holder.itemText.setText(text);

        // getNativeProperty is checked first, so a banner flagged as both native and wishlist
        // takes the native action.
        if (banners.get(holder.getAdapterPosition()).getNativeProperty()){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics.getInstance(activity).logEvent("filtered_categories__subcategories_click", new Bundle());
                    Intent intent = new Intent(activity, FilteredOffersActivity.class);
                    // The extras give the filtered screen a type of 2, the redirect as its section
                    // and the chip text as its title. clickEvent is added as extra only when it is
                    // present.
                    intent.putExtra("type", 2);
                    intent.putExtra("section", banners.get(holder.getAdapterPosition()).getRedirect());
                    intent.putExtra("title", banners.get(holder.getAdapterPosition()).getText());
                    if (banners.get(holder.getAdapterPosition()).getClickEvent()!=null){
                        intent.putExtra("extra", banners.get(holder.getAdapterPosition()).getClickEvent());
                    }
                    activity.startActivity(intent);
                }
            });
        }else{
            if(banners.get(holder.getAdapterPosition()).isWishlist()){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner is captured at click time, so the response handler removes
                        // that object from the list rather than whatever sits at the position when
                        // the call returns.
                        final BannerData banner = banners.get(holder.getAdapterPosition());
                        WishlistApiInterface api = CustomRestAdapter.getInstance().create(WishlistApiInterface.class);
                        // Sends the text captured at bind time, with false as the second argument.
                        // The call runs asynchronously through enqueue.
                        api.addKeyword(text, false).enqueue(new Callback<CountResponse>() {

                            @Override
                            public void onFailure(Call<CountResponse> call, Throwable t) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                                // No body gives an error toast. Status "already" shows a notice
                                // and removes the chip. Any other status gives an error toast and
                                // keeps the chip. A null status counts as success and removes the
                                // chip without a toast.
                                if (response.body() == null) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (response.body().getStatus() != null) {
                                    if (response.body().getStatus().equals("already")) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.wishlist_already), Toast.LENGTH_SHORT).show();
                                        banners.remove(banner);
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    banners.remove(banner);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
                // Wishlist items keep their icon visible
                holder.itemIcon.setVisibility(View.VISIBLE);
                // Returns before the icon-hiding step below.
                return;
            }else{
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain banner with no redirect does nothing on click.
                        if (banners.get(holder.getAdapterPosition()).getRedirect() != null) {
                            new URLResolverUtil(activity).resolve(banners.get(holder.getAdapterPosition()).getRedirect(), "", new Bundle());
                        }
                    }
                });
            }
        }
        // Only native and plain banners reach this step. Hiding the icon here matters because a
        // holder recycled from a wishlist chip would otherwise keep its icon visible.
        holder.itemIcon.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public SubcategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(activity).inflate(R.layout.suggestions_item_list, parent, false);
        return new SubcategoryViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        if (this.banners == null) return 0;
        return banners.size();
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    /**
     * Holds the chip's container, text and icon, looked up once per inflated view.
     */
    public class SubcategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView itemText;
        ImageView itemIcon;

        public SubcategoryViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.itemLayout);
            itemText = itemView.findViewById(R.id.itemText);
            itemIcon = itemView.findViewById(R.id.itemIcon);
        }
    }
}
