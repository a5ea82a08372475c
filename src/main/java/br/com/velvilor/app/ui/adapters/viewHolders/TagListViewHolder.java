/*
 * Binds a horizontal tag list banner. It creates a TimelineTagListAdapter on each bind, fills it
 * with the banner's data and attaches a scroll-analytics listener. It then applies optional
 * background and text colours and shows an HTML title, or hides the title view. When the banner
 * has no data, bind returns right after removing the old scroll listener, so no new listener,
 * colours or title are set.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.OnScrollListenerEvent;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.ui.smartbanners.TimelineTagListAdapter;
import br.com.velvilor.app.utils.ValidatorUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

public class TagListViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerView tagList;
    private final TextView titleView;

    private TimelineTagListAdapter adapter;
    private OnScrollListenerEvent scrollListener;

    /**
     * Only the title view, the list and a horizontal layout manager are set up here; the adapter
     * is assigned in bind.
     */
    public TagListViewHolder(View view, Activity activity, TimelineTagListAdapter adapter) {
        super(view);

        this.titleView = itemView.findViewById(R.id.taglist_title);
        this.tagList = itemView.findViewById(R.id.taglist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        this.tagList.setLayoutManager(linearLayoutManager);
    }

    public void bind(Activity activity, TagListViewHolder holder, Banner banner) {
        BannerProperties properties = banner.getProperties();
        holder.adapter = new TimelineTagListAdapter(activity);
        holder.tagList.setAdapter(adapter);

        // The previous bind's listener is detached first, so a recycled holder does not report
        // scroll events twice.
        if (holder.scrollListener != null) {
            holder.tagList.removeOnScrollListener(holder.scrollListener);
        }

        // An early return here leaves the title and colours from any earlier bind unchanged.
        if (properties.getBannerData() == null) return;

        holder.adapter.setBanners(properties.getBannerData());
        holder.adapter.notifyDataSetChanged();

        holder.scrollListener = new OnScrollListenerEvent(
                holder.tagList,
                FirebaseAnalytics.getInstance(activity),
                properties.getAppearEvent(),
                properties.getBeginScrollEvent(),
                properties.getMiddleScrollEvent(),
                properties.getFinishScrollEvent()
        );

        holder.tagList.addOnScrollListener(holder.scrollListener);

        // A colour reaches the adapter only if it passes isValidHexColor; otherwise the adapter
        // keeps its default.
        if (StringUtils.isNotEmpty(properties.getBackground())) {
            String color = properties.getBackground();

            // A four-character value is lengthened by appending itself without the '#' before the
            // check.
            if (color.length() == 4) {
                color = color + color.replace("#", "");
            }

            if (ValidatorUtil.isValidHexColor(color)) {
                holder.adapter.backgroundColor = color;
            }
        }

        // The text colour follows the same lengthening and validation rules as the background.
        if (StringUtils.isNotEmpty(properties.getTextColor())) {
            String color = properties.getTextColor();

            if (color.length() == 4) {
                color = color + color.replace("#", "");
            }

            if (ValidatorUtil.isValidHexColor(color)) {
                holder.adapter.textColor = color;
            }
        }

        String title = properties.getTitle();

        if (StringUtils.isNotEmpty(title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            // Plain newlines would collapse into spaces once parsed as HTML, so each one becomes a
            // <br /> line break.
            String newTitle = title.contains("\n") ? title.replaceAll("\n", "<br />") : title;
            holder.titleView.setText(Html.fromHtml(newTitle));
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }
}
