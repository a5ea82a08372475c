/*
 * Binds a horizontal stories row. It loads the banner's data into the StoriesAdapter created in
 * the constructor, sets the title, attaches a fresh scroll-analytics listener and sets up a close
 * control. The close control is shown only when the banner defines a close event. Clicking it logs
 * an event through FirebaseUtil, appends the banner id to the HawkUtil list under "closedBanner",
 * empties the adapter and notifies the callback if one was given.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;
import br.com.velvilor.app.enums.ScrollEventsEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.OnScrollListenerEvent;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.smartbanners.StoriesAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class StoriesViewHolder extends RecyclerView.ViewHolder{

    private final AppCompatTextView titleView;
    private final RecyclerView storiesList;
    private final ConstraintLayout closeContainer;
    private final Activity activity;
    private final StoriesAdapter adapter;

    private OnScrollListenerEvent scrollListener;

    /**
     * Only the views, the horizontal layout manager and the single StoriesAdapter are set up here;
     * all banner content comes from bindStories.
     */
    public StoriesViewHolder(View view, Activity activity){
        super(view);
        this.titleView = view.findViewById(R.id.tv_card_title);
        this.storiesList = view.findViewById(R.id.stories);
        this.closeContainer = view.findViewById(R.id.container_iv_close);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        this.activity = activity;
        adapter = new StoriesAdapter(activity);

        this.storiesList.setLayoutManager(layoutManager);
        this.storiesList.setAdapter(adapter);

    }


    /**
     * Every read and write goes through the holder argument rather than this.
     */
    public void bindStories(StoriesViewHolder holder, Banner banner, SimpleCallback onCloseListener){
        BannerProperties properties = banner.getProperties();

        // When the banner has no data, the adapter keeps whatever items it already holds.
        if(properties.getBannerData() != null){
            holder.adapter.setBanners(properties.getBannerData());
            holder.adapter.notifyDataSetChanged();
        }

        holder.titleView.setText(properties.getTitle());

        // Removing the listener left by an earlier bind stops recycled holders from logging each
        // scroll more than once.
        if (holder.scrollListener != null) {
            holder.storiesList.removeOnScrollListener(holder.scrollListener);
        }

        // The STORIES type is passed so the listener can tell this row apart from other
        // scroll-tracked rows.
        holder.scrollListener = new OnScrollListenerEvent(
                ScrollEventsEnum.STORIES,
                holder.storiesList,
                FirebaseAnalytics.getInstance(holder.activity),
                properties.getAppearEvent(),
                properties.getBeginScrollEvent(),
                properties.getMiddleScrollEvent(),
                properties.getFinishScrollEvent()
        );

        holder.storiesList.addOnScrollListener(holder.scrollListener);

        // Without a close event name the close control is hidden, so this banner cannot be
        // dismissed.
        if (StringUtils.isEmpty(properties.getCloseEvent())) {
            holder.closeContainer.setVisibility(View.GONE);
        } else {
            holder.closeContainer.setVisibility(View.VISIBLE);
        }

        holder.closeContainer.setOnClickListener(v -> {
            ArrayList<String> bannerIds = HawkUtil.get("closedBanner");
            // There is no stored list before the first close, so an empty one is created.
            if (bannerIds == null) bannerIds = new ArrayList<>();

            FirebaseUtil firebaseUtil = new FirebaseUtil(holder.activity);

            if (StringUtils.isNotEmpty(properties.getCloseEvent())) {
                firebaseUtil.logEvent(properties.getCloseEvent(), new Bundle());
            } else {
                firebaseUtil.logEvent(ScrollEventsEnum.STORIES.getClose(), new Bundle());
            }

            // The id is appended without removing duplicates, and the list is then written back in
            // full.
            bannerIds.add(properties.getId());

            HawkUtil.put("closedBanner", bannerIds);
            holder.adapter.clearBanners();

            // Unlike the small-card binders, a null callback is allowed here.
            if( onCloseListener != null) {
                onCloseListener.onFinish();
            }
        });

    }
}
