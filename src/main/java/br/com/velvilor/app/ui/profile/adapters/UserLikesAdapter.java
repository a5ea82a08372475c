/*
 * Shows liked offers as cards, with a loading row at the end while paging. One final list holds
 * the offers, and a null entry stands for the loading row: getItemViewType maps null to the
 * loading type, onCreateViewHolder inflates a progress layout for it, and addLoadingItem and
 * removeLoadingItem append and drop that entry at the end. A tap on a card reports the offer id to
 * the listener given in the constructor instead of starting a screen.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class UserLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType returns one of these, and onCreateViewHolder treats
     * anything but the item code as loading.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;

    private final List<OfferObject> offers = new ArrayList<>();

    private Context context;
    private final UserLikesAdapterItemClick itemClickListener;

    public interface UserLikesAdapterItemClick {
        void onClick(String offerId);
    }

    public UserLikesAdapter(UserLikesAdapterItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends a page and redraws everything; a null page is ignored. Call removeLoadingItem first
     * when a loading entry is present, or that null stays mid-list and shows as a spinner between
     * offers.
     */
    public void addOffers(List<OfferObject> offers) {
        if (offers == null) return;
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        this.offers.add(null);
        notifyItemInserted(this.offers.size() - 1);
    }


    /**
     * Drops the last entry, whatever it is. After removal, size equals the old last index: with 6
     * entries, index 5 is removed and position 5 is reported as removed.
     */
    public void removeLoadingItem() {
        if (!this.offers.isEmpty()) {
            int lastIndex = this.offers.size() - 1;
            this.offers.remove(lastIndex);
            notifyItemRemoved(this.offers.size());
        }
    }

    /**
     * Copies the given offers into the adapter's own list, so later changes to the caller's list
     * do not affect it; null is ignored and the old items stay.
     */
    public void setOffers(List<OfferObject> offers) {
        if (offers == null) return;
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item holders always receive a non-null offer, because getItemViewType gives the item
        // type only to non-null entries.
        if (holder instanceof UserLikesAdapter.ViewHolder) {
            ((ViewHolder) holder).bind((ViewHolder) holder, offers.get(position), position);
        }
        if (holder instanceof UserLikesAdapter.LoadingViewHolder) {
            ((LoadingViewHolder) holder).bind((LoadingViewHolder) holder, position);
        }
       
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == viewTypeItem) {
            View view = inflater.inflate(R.layout.adapter_likes_list_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    public OfferObject getOffer(int position) {
        return this.offers.get(position);
    }

    @Override
    public int getItemCount() {
        return this.offers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getOffer(position) == null ? viewTypeLoading : viewTypeItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        ImageView userImage;
        TextView userName;
        TextView title;
        TextView likes;

        ConstraintLayout card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_product);
            userImage = itemView.findViewById(R.id.iv_user);
            userName = itemView.findViewById(R.id.tv_user);
            title = itemView.findViewById(R.id.tv_title);
            likes = itemView.findViewById(R.id.tv_likes);

            card = itemView.findViewById(R.id.constraint_lay_card);
        }

        /**
         * Empty or null ids are not reported, so the listener only ever receives a non-empty id.
         */
        private void handleClick(OfferObject offer, View view) {
            final String id = offer.getOfferIdValue();
            if (!TextUtils.isEmpty(id)) {
                itemClickListener.onClick(id);
            }
        }

        public void bind(ViewHolder holder,  OfferObject offer, int position) {

            holder.likes.setText(offer.getOfferLikes());

            //User
            String userName = offer.getUserName();

            // Keeps only the first word of the user name, e.g. "Ana Maria Souza" becomes "Ana"; a
            // name without a space is shown whole.
            if (!offer.getUserName().isEmpty() &&
                    offer.getUserName().contains(" ")) {
                userName = offer.getUserName().split(" ")[0];
            }
            holder.userName.setText(userName);

            // Load user image
            PicassoUtil.getInstance().loadUserPhoto(FormatterUtil.fixImageUrl(offer.getUserPhoto()),
                    holder.userImage);

            // Bracket tokens are stripped from the title before it is rendered as HTML.
            holder.title.setText(Html.fromHtml(FormatterUtil.removeBracketTokens(offer.getOfferTitle())));

            // Load product image
            PicassoUtil.getInstance().loadOfferPhoto(FormatterUtil.fixImageUrl(offer.getOfferPhoto()),
                    holder.productImage);

            holder.card.setOnClickListener(view -> handleClick(offer, view));
        }
    }

    private static class LoadingViewHolder  extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        public void bind(LoadingViewHolder holder, int position) {

        }
    }
}
