/*
 * Binds up to five recommended search categories into fixed slots on one card and sets up a sixth
 * slot as a link to the full category screen. setData walks the list and calls bindItem with a
 * 1-based slot number. bindItem sets that slot's title, picks a bundled image or loads a remote
 * one, and installs a click handler that logs the item's analytics event and opens its url. The
 * see-more handler takes its event name from the first item's event, so both paths read the same
 * list.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.ui.categories.CategoriesActivity;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RecommendedCategoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used by the click handlers to start screens, and to get the FirebaseAnalytics instance for
     * the see-more event.
     */
    private final Activity activity;
    private final FirebaseAnalytics analytics;

    public final View viewMarginTop;

    /**
     * Slots 1 to 5 each group a clickable root, a title and an image; bindItem chooses the group
     * by slot number.
     */
    private final ConstraintLayout itemRoot1;
    private final AppCompatTextView itemTitle1;
    private final ImageView itemImage1;

    private final ConstraintLayout itemRoot2;
    private final AppCompatTextView itemTitle2;
    private final ImageView itemImage2;

    private final ConstraintLayout itemRoot3;
    private final AppCompatTextView itemTitle3;
    private final ImageView itemImage3;

    private final ConstraintLayout itemRoot4;
    private final AppCompatTextView itemTitle4;
    private final ImageView itemImage4;

    private final ConstraintLayout itemRoot5;
    private final AppCompatTextView itemTitle5;
    private final ImageView itemImage5;

    /**
     * Slot 6 has no title or image here and only receives the see-more click handler in setData.
     */
    private final ConstraintLayout itemRoot6;

    public RecommendedCategoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);

        viewMarginTop = itemView.findViewById(R.id.view_margin_top);

        itemRoot1 = itemView.findViewById(R.id.root1);
        itemTitle1 = itemView.findViewById(R.id.tv_title1);
        itemImage1 = itemView.findViewById(R.id.image_view1);

        itemRoot2 = itemView.findViewById(R.id.root2);
        itemTitle2 = itemView.findViewById(R.id.tv_title2);
        itemImage2 = itemView.findViewById(R.id.image_view2);

        itemRoot3 = itemView.findViewById(R.id.root3);
        itemTitle3 = itemView.findViewById(R.id.tv_title3);
        itemImage3 = itemView.findViewById(R.id.image_view3);

        itemRoot4 = itemView.findViewById(R.id.root4);
        itemTitle4 = itemView.findViewById(R.id.tv_title4);
        itemImage4 = itemView.findViewById(R.id.image_view4);

        itemRoot5 = itemView.findViewById(R.id.root5);
        itemTitle5 = itemView.findViewById(R.id.tv_title5);
        itemImage5 = itemView.findViewById(R.id.image_view5);

        itemRoot6 = itemView.findViewById(R.id.root6);
    }

    /**
     * Binds onto the holder passed in rather than onto this instance. Item index i goes to slot i
     * + 1, and bindItem has cases only for 1 to 5. With seven items, the sixth and seventh reach
     * bindItem but change nothing. Slots past items.size() are not touched, so their text, image
     * and listener stay as they were last bound.
     */
    public void setData(RecommendedCategoryViewHolder holder, List<RecommendedContentDTO> items) {
        for (int i = 0; i < items.size(); i++) {
            RecommendedContentDTO item = items.get(i);
            // The title is shown as received, and the click passes it on as "pagetitle".
            String title = item.getTitle();
            String url = item.getUrl();
            String image = item.getImage();
            String analyticsNavEvent = item.getAnalyticsEvent();
            bindItem(holder, title, url, image, analyticsNavEvent, (i + 1));
        }

        // Ver Mais
        holder.itemRoot6.setOnClickListener(v -> {
            String event = "search__categories_see_more";
            // The zero-results variant is chosen from the first item only. If its analytics event
            // contains "__zero_", for example "search__zero_categories_click", the see-more tap
            // logs "search__zero_categories_see_more". An empty list keeps the default name.
            if (items.size() > 0 && items.get(0).getAnalyticsEvent().contains("__zero_"))
                event = "search__zero_categories_see_more";
            
            holder.analytics.logEvent(event, new Bundle());

            // Opens the full category list with no extras, after the event has been logged.
            Intent intent = new Intent(holder.activity, CategoriesActivity.class);
            holder.activity.startActivity(intent);
        });
    }

    /**
     * Método responsável por fazer o bind das categorias para exibição no card
     */
    public void bindItem(RecommendedCategoryViewHolder holder, String item, String url, String image, String analyticsNavEvent, int position) {
        // Looked up for the holder's activity; the click handlers below log through this instance.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(holder.activity);
        // Each case does the same work on its own slot's views. There is no default case, so
        // positions outside 1 to 5 bind nothing.
        switch (position) {
            case 1:
                holder.itemTitle1.setText(item);

                // With no url, the id falls back to CategoryEnum.GAMES's id; otherwise it is
                // whatever FormatterUtil.extractDigits derives from url. The id is only used when
                // image is empty, and in that case Integer.parseInt needs it to be a valid int
                // string.
                String wishlistCategoryId = StringUtils.isEmpty(url) ? String.valueOf(CategoryEnum.GAMES.getId()) : FormatterUtil.extractDigits(url);
                // An empty image means a local drawable chosen through CategoryEnum.getById. A
                // non-empty one is first passed through FormatterUtil.fixImageUrl and then loaded
                // into the view by Picasso.
                if (StringUtils.isEmpty(image)) {
                    CategoryEnum categoryEnum = CategoryEnum.getById(Integer.parseInt(wishlistCategoryId));
                    holder.itemImage1.setImageResource(categoryEnum.getResId());
                } else {
                    PicassoUtil.getInstance().loadImage(FormatterUtil.fixImageUrl(image), holder.itemImage1);
                }

                // The analytics event is logged on every tap, even when url is empty and nothing
                // is opened.
                holder.itemRoot1.setOnClickListener(v -> {
                    analytics.logEvent(analyticsNavEvent, new Bundle());
                    if (StringUtils.isNotEmpty(url)) {
                        URLResolverUtil urlResolverUtil = new URLResolverUtil(holder.activity);
                        Bundle pageTitleExtra = new Bundle();
                        pageTitleExtra.putString("pagetitle", item);
                        // The url, an empty second argument and the bundle carrying the title go
                        // to URLResolverUtil, which opens the url from the holder's activity.
                        urlResolverUtil.openUrl(url, "", pageTitleExtra);
                    }
                });
                break;
            // Same steps as slot 1, bound to the second group of views.
            case 2:
                holder.itemTitle2.setText(item);

                wishlistCategoryId = StringUtils.isEmpty(url) ? String.valueOf(CategoryEnum.GAMES.getId()) : FormatterUtil.extractDigits(url);
                if (StringUtils.isEmpty(image)) {
                    CategoryEnum categoryEnum = CategoryEnum.getById(Integer.parseInt(wishlistCategoryId));
                    holder.itemImage2.setImageResource(categoryEnum.getResId());
                } else {
                    PicassoUtil.getInstance().loadImage(FormatterUtil.fixImageUrl(image), holder.itemImage2);
                }

                holder.itemRoot2.setOnClickListener(v -> {
                    analytics.logEvent(analyticsNavEvent, new Bundle());
                    if (StringUtils.isNotEmpty(url)) {
                        URLResolverUtil urlResolverUtil = new URLResolverUtil(holder.activity);
                        Bundle pageTitleExtra = new Bundle();
                        pageTitleExtra.putString("pagetitle", item);
                        urlResolverUtil.openUrl(url, "", pageTitleExtra);
                    }
                });
                break;
            case 3:
                holder.itemTitle3.setText(item);

                wishlistCategoryId = StringUtils.isEmpty(url) ? String.valueOf(CategoryEnum.GAMES.getId()) : FormatterUtil.extractDigits(url);
                if (StringUtils.isEmpty(image)) {
                    CategoryEnum categoryEnum = CategoryEnum.getById(Integer.parseInt(wishlistCategoryId));
                    holder.itemImage3.setImageResource(categoryEnum.getResId());
                } else {
                    PicassoUtil.getInstance().loadImage(FormatterUtil.fixImageUrl(image), holder.itemImage3);
                }

                holder.itemRoot3.setOnClickListener(v -> {
                    analytics.logEvent(analyticsNavEvent, new Bundle());
                    if (StringUtils.isNotEmpty(url)) {
                        URLResolverUtil urlResolverUtil = new URLResolverUtil(holder.activity);
                        Bundle pageTitleExtra = new Bundle();
                        pageTitleExtra.putString("pagetitle", item);
                        urlResolverUtil.openUrl(url, "", pageTitleExtra);
                    }
                });
                break;
            case 4:
                holder.itemTitle4.setText(item);

                wishlistCategoryId = StringUtils.isEmpty(url) ? String.valueOf(CategoryEnum.GAMES.getId()) : FormatterUtil.extractDigits(url);
                if (StringUtils.isEmpty(image)) {
                    CategoryEnum categoryEnum = CategoryEnum.getById(Integer.parseInt(wishlistCategoryId));
                    holder.itemImage4.setImageResource(categoryEnum.getResId());
                } else {
                    PicassoUtil.getInstance().loadImage(FormatterUtil.fixImageUrl(image), holder.itemImage4);
                }

                holder.itemRoot4.setOnClickListener(v -> {
                    analytics.logEvent(analyticsNavEvent, new Bundle());
                    if (StringUtils.isNotEmpty(url)) {
                        URLResolverUtil urlResolverUtil = new URLResolverUtil(holder.activity);
                        Bundle pageTitleExtra = new Bundle();
                        pageTitleExtra.putString("pagetitle", item);
                        urlResolverUtil.openUrl(url, "", pageTitleExtra);
                    }
                });
                break;
            case 5:
                holder.itemTitle5.setText(item);

                wishlistCategoryId = StringUtils.isEmpty(url) ? String.valueOf(CategoryEnum.GAMES.getId()) : FormatterUtil.extractDigits(url);
                if (StringUtils.isEmpty(image)) {
                    CategoryEnum categoryEnum = CategoryEnum.getById(Integer.parseInt(wishlistCategoryId));
                    holder.itemImage5.setImageResource(categoryEnum.getResId());
                } else {
                    PicassoUtil.getInstance().loadImage(FormatterUtil.fixImageUrl(image), holder.itemImage5);
                }

                holder.itemRoot5.setOnClickListener(v -> {
                    analytics.logEvent(analyticsNavEvent, new Bundle());
                    if (StringUtils.isNotEmpty(url)) {
                        URLResolverUtil urlResolverUtil = new URLResolverUtil(holder.activity);
                        Bundle pageTitleExtra = new Bundle();
                        pageTitleExtra.putString("pagetitle", item);
                        urlResolverUtil.openUrl(url, "", pageTitleExtra);
                    }
                });
                break;
        }
    }
}
