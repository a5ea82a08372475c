/*
 * Renders a row of story cards from a list of BannerData. Each bound card shows optional count and
 * title texts and loads the banner image through Picasso with a rounded transformation while a
 * progress bar shows. On click, a card logs the banner's own analytics event name and resolves its
 * redirect through URLResolverUtil. Spacer views give the first card extra leading space and the
 * last card a shorter trailing space. The list is shared by reference with the caller, both
 * through setBanners and clearBanners.
 */
package br.com.velvilor.app.ui.smartbanners;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.StoryViewHolder> {

    private final Activity activity;
    private List<BannerData> banners = null;
    /**
     * Created in onCreateViewHolder. A card can only be clicked after its holder has been created,
     * so the click handler finds this set.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public StoriesAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empties the very list given to setBanners, so the caller's list is cleared too. A null list
     * is skipped by the count check.
     */
    public void clearBanners(){
        if(getItemCount() > 0) {
            banners.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final StoryViewHolder holder, int position) {

        // Reads the holder's current adapter position instead of the position argument. Both the
        // data lookup and the first/last checks below use it.
        final int pos = holder.getAdapterPosition();
        final BannerData bannerData = banners.get(pos);
        if(pos == 0){
            holder.margin16dpView.setVisibility(View.VISIBLE);
        }else{
            holder.margin16dpView.setVisibility(View.GONE);
        }

        // With three banners, card 0 shows the leading 16dp spacer and the 28dp end spacer, card 1
        // shows only the 28dp end spacer, and card 2 shows the 16dp end spacer. A single banner
        // gets both 16dp spacers. Each branch sets every spacer because a recycled holder keeps
        // the visibility from its last bind.
        if(pos == getItemCount() - 1){
            holder.margin16dpEndView.setVisibility(View.VISIBLE);
            holder.margin28dpEndView.setVisibility(View.GONE);
        }else{
            holder.margin16dpEndView.setVisibility(View.GONE);
            holder.margin28dpEndView.setVisibility(View.VISIBLE);
        }

        // StringUtils.isEmpty treats null and "" alike, so a missing count hides the counter view.
        if (StringUtils.isEmpty(bannerData.getCount())) {
            holder.counter.setVisibility(View.GONE);
        }else{
            holder.counter.setVisibility(View.VISIBLE);
            holder.counter.setText(bannerData.getCount());
        }

        if (StringUtils.isEmpty(bannerData.getTitle())) {
            holder.cardTitle.setVisibility(View.GONE);
        }else{
            holder.cardTitle.setVisibility(View.VISIBLE);
            holder.cardTitle.setText(bannerData.getTitle());
        }

        Transformation storyImageTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(360).oval(false).build();

        // The progress bar is shown before each load and hidden by either callback, so a failed
        // image does not leave it visible.
        holder.progressBar.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(FormatterUtil.fixImageUrl(bannerData.getImage()))
                .fit()
                .centerInside()
                .transform(storyImageTransformation)
                .into(holder.storyImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner's click-event string is used as the analytics event name. The
                // redirect is then resolved with an empty second argument and the banner title.
                firebaseAnalytics.logEvent(bannerData.getClickEvent(), new Bundle());
                new URLResolverUtil(activity).resolve(bannerData.getRedirect(), "", new Bundle(), bannerData.getTitle());
            }
        });
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        View cardView = LayoutInflater.from(activity).inflate(R.layout.view_story_card_highlighted, parent, false);
        return new StoryViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        if (this.banners == null) return 0;
        return banners.size();
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    /**
     * Looks up the card's child views once per inflated layout so that binding reuses them.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {

        ImageView storyImage;
        TextView cardTitle;
        TextView counter;
        View margin16dpView;
        View margin28dpEndView;
        View margin16dpEndView;
        ProgressBar progressBar;
        LinearLayout storyBorder;

        public StoryViewHolder(View itemView) {
            super(itemView);

            storyImage = itemView.findViewById(R.id.storyImage);
            counter = itemView.findViewById(R.id.counter);
            cardTitle = itemView.findViewById(R.id.cardTitle);
            storyBorder = itemView.findViewById(R.id.storyBorder);
            margin16dpView = itemView.findViewById(R.id.view_margin_16dp);
            margin28dpEndView = itemView.findViewById(R.id.view_margin_end_28dp);
            margin16dpEndView = itemView.findViewById(R.id.view_margin_end_16dp);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }
    }
}
