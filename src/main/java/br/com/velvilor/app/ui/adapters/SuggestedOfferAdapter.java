/*
 * Lists a user's offers with title, counts, status, photo and an edit button, and renders null
 * entries as loading rows. addOffers appends pages after trimming overlap with what is already
 * listed, while setOffers replaces everything. A numeric status code selects an OfferStatusEnum
 * that controls edit-button visibility, card taps and status color. Taps are forwarded to the
 * UserOfferAdapterClickItem given at construction.
 */
package br.com.velvilor.app.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestedOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int offerViewType = 0;
    private final int loadingViewType = 1;
    /**
     * May hold null entries; each one is shown as a loading row.
     */
    protected List<OfferObject> offers;
    protected UserOfferAdapterClickItem clickListener;
    /**
     * Taken from the parent in onCreateViewHolder and used by bindOffer to resolve status colors,
     * so it is set only once a holder has been created.
     */
    private Context context;

    public SuggestedOfferAdapter(UserOfferAdapterClickItem listener) {
        this.offers = new ArrayList<>();
        clickListener = listener;
    }

    public void addOffers(List<OfferObject> offers) {
        if (offers == null) return;
        // Ids must parse as decimal integers; a non-numeric id throws NumberFormatException.
        // Example: with a last listed id of 50 and incoming ids 52, 50, 48, 47, the loop removes
        // 52 and 50, so 48 and 47 are appended.
        if (this.offers.size() > 0) {
            OfferObject lastOffer = this.offers.get(this.offers.size() - 1);
            int lastId = Integer.parseInt(lastOffer.getOfferIdValue());
            // Drop leading offers with an id at or above the last one already listed
            while (offers.size() != 0) {
                if (Integer.parseInt(offers.get(0).getOfferIdValue()) < lastId) {
                    break;
                }
                // Removes entries from the argument list itself, so the caller sees it shortened.
                offers.remove(0);
            }
        }
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    /**
     * Unlike addOffers, takes the list as given with no id trimming.
     */
    public void setOffers(List<OfferObject> offers) {
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindOffer((ViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            bindLoading((LoadingViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == offerViewType) {
            View view = inflater.inflate(R.layout.view_offers_user_list_item, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
    }

    private void bindOffer(ViewHolder holder, final int position) {
        OfferObject offer = getOffer(position);
        // Bracket tokens are stripped before the title is read as HTML.
        String content = FormatterUtil.removeBracketTokens(offer.getOfferTitle());
        holder.titleView.setText(Html.fromHtml(content));
        holder.previewAmountView.setText(offer.getOfferClicks());
        holder.commentsView.setText(offer.getOfferComments());
        holder.likesView.setText(offer.getOfferLikes());
        holder.statusView.setText(Html.fromHtml(offer.getOfferStatusName()));

        // A status that is empty or not all digits skips the enum lookup, leaving the edit button,
        // card listener and status color as the recycled holder last had them.
        if (!TextUtils.isEmpty(offer.getOfferStatus()) && TextUtils.isDigitsOnly(offer.getOfferStatus())) {
            OfferStatusEnum status = OfferStatusEnum.getById(Integer.valueOf(offer.getOfferStatus()));
            if (status.isEditable()) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.INVISIBLE);
            }

            if (status.isClickable()) {
                // Only statuses that allow it open the detail view; others clear the listener so a
                // recycled card does not keep a previous offer's tap.
                holder.cardView.setOnClickListener(v -> onOfferDetailClicked(offer, v));
            } else {
                holder.cardView.setOnClickListener(null);
            }
            holder.statusView.setTextColor(getContext().getResources().getColor(status.getColorId()));
        }

        // The edit button is wired regardless of status; visibility alone decides whether it can
        // be tapped.
        holder.editButton.setOnClickListener(v -> onOfferClicked(offer, v));
        // The photo URL goes through fixImageUrl and is drawn with corners rounded by 8.0F.
        PicassoUtil.getInstance().loadRoundedImage(FormatterUtil.fixImageUrl(offer.getOfferPhoto()), holder.imageView, 8.0F);
    }

    private void onOfferDetailClicked(OfferObject offer, View v) {
        this.clickListener.onClickOfferDetail(offer);
    }

    private void onOfferClicked(OfferObject offer, View v) {
        this.clickListener.onClick(offer);
    }

    private void bindLoading(LoadingViewHolder holder, int position) {
    }

    public Context getContext() {
        return context;
    }

    public OfferObject getOffer(int position) {
        return offers.get(position);
    }


    @Override
    public int getItemCount() {
        return offers.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry yields the loading type, which onCreateViewHolder maps to the loading
        // layout; any other type value also gets that layout.
        if (getOffer(position) == null) {
            return loadingViewType;
        } else {
            return offerViewType;
        }
    }

    public interface UserOfferAdapterClickItem {
        void onClick(OfferObject offerObject);

        void onClickOfferDetail(OfferObject offerObject);
    }

    /**
     * Fields are looked up once per inflated row, so binds avoid repeated findViewById calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, previewAmountView, commentsView, likesView, statusView;
        ImageButton editButton;
        ImageView imageView;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_offer);
            previewAmountView = itemView.findViewById(R.id.tv_preview_amount);
            commentsView = itemView.findViewById(R.id.tv_amount_comments);
            likesView = itemView.findViewById(R.id.tv_likes);
            statusView = itemView.findViewById(R.id.tv_offer_status);
            editButton = itemView.findViewById(R.id.iv_edit_content);
            imageView = itemView.findViewById(R.id.iv_offer);
            cardView = itemView.findViewById(R.id.card_offers_user);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View v) {
            super(v);

            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
