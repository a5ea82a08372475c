/*
 * Binds a list of store coupon items to rows that show a store name, a logo and a follow button.
 * Tapping follow posts an event on the shared bus with the store's name, id and type; the adapter
 * itself never changes the list. Logos load through Picasso with rounded corners, and a local tag
 * drawable takes their place when the image URL is empty.
 */
package br.com.velvilor.app.ui.wishlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AddCouponKeywordEvent;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class WishListStoreAdapter extends RecyclerView.Adapter<WishListStoreAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so the caller must send notify calls for
     * any changes it makes.
     */
    public List<WishlistCouponItem> items;
    Activity activity;
    Context context;

    public WishListStoreAdapter(Context context, Activity activity, List<WishlistCouponItem> items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final WishlistCouponItem item = items.get(position);

        holder.storeName.setText(item.getName());

        // A new transformation is built on each bind, giving 40 dp corners without an oval shape.
        Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(40).oval(false).build();

        // The listener is replaced on every bind, so a recycled row always posts the item it
        // currently shows.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.getInstance().post(new AddCouponKeywordEvent(item.getName(), item.getStoreId(), item.getStoreType()));
            }
        });

        // When the URL is empty, any pending load into this recycled ImageView is cancelled first,
        // so a late image for a previous item cannot overwrite the placeholder.
        if (item.getImageUrl().equals("")) {
            Picasso.get().cancelRequest(holder.storeImage);
            holder.storeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.tag));
        } else {
            // fit() scales the image to the ImageView's measured size, which delays the load until
            // the view is laid out.
            Picasso.get().load(Uri.parse(FormatterUtil.normalizeImageUrl(item.getImageUrl()))).fit()
                    .transform(transformation).into(holder.storeImage);
        }
    }

    @Override
    public WishListStoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_wishlist_store, parent, false);

        return new WishListStoreAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView storeName;
        Button followButton;
        ImageView storeImage;

        public ViewHolder(View v) {
            super(v);

            followButton = (Button) v.findViewById(R.id.btFollow);
            storeImage = (ImageView) v.findViewById(R.id.ivStore);
            storeName = (TextView) v.findViewById(R.id.txStore);
        }
    }
}
