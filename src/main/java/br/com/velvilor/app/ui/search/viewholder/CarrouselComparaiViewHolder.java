/*
 * Shows a horizontally paging list of products with a row of dot indicators beneath it. The
 * constructor wires a horizontal LinearLayoutManager, a ComparaiAdapter and a PagerSnapHelper, so
 * each swipe settles on one page. bindProducts resets the position and dots, draws one dot per
 * product, hands the products to the adapter and installs a scroll listener that recolors the dots
 * whenever the snapped page changes. Most methods take the holder as an argument and work on that
 * holder's fields rather than on this.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CircleView;
import br.com.velvilor.app.models.Product;
import br.com.velvilor.app.ui.search.ComparaiAdapter;

import java.util.List;

public class CarrouselComparaiViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;

    private final ComparaiAdapter adapter;
    private final RecyclerView recyclerView;
    private final LinearLayout dotsContainer;
    /**
     * Index of the page whose dot is highlighted. Each bind resets it to 0, and the scroll
     * listener updates it.
     */
    private int currentPosition = 0;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper;
    /**
     * Kept so a rebind can find and remove the listener it installed before.
     */
    private RecyclerView.OnScrollListener dotsScrollListener;

    public final View marginTop32View;
    public final View marginTop24View;


    public CarrouselComparaiViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        // The adapter gets the activity through getActivity, so the activity field must be set
        // before this line.
        adapter = new ComparaiAdapter();
        adapter.setActivity(getActivity());
        snapHelper = new PagerSnapHelper();
        dotsContainer = itemView.findViewById(R.id.dots);
        recyclerView = itemView.findViewById(R.id.rv_comparai);
        marginTop24View = itemView.findViewById(R.id.view_margin_top_24);
        marginTop32View = itemView.findViewById(R.id.view_margin_top_32);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Creates size dots only when the container is empty; otherwise it reuses the existing dots
     * and ignores size, so a different product count needs reset first. Every dot gets the base
     * color, then the dot at selectedIndex gets the position color.
     */
    public void updateDots(int selectedIndex, int size, Context context, CarrouselComparaiViewHolder holder) {
        int dotsCount = holder.dotsContainer.getChildCount();
        CircleView[] dots;

        if (dotsCount == 0) {
            dots = new CircleView[size];

            holder.dotsContainer.removeAllViews();

            // Dots are 12dp wide and tall with 4dp margins on every side, converted to pixels for
            // the current density.
            int dotHeight = (int) CircleView.convertDpToPixel(context, 12);
            int dotWidth = (int) CircleView.convertDpToPixel(context, 12);
            int dotMargin = (int) CircleView.convertDpToPixel(context, 4);

            for (int i = 0; i < dots.length; i++) {
                dots[i] = new CircleView(context, R.color.circle_indicator_bg_search);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
                params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

                dots[i].setLayoutParams(params);

                holder.dotsContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                holder.dotsContainer.setOrientation(LinearLayout.HORIZONTAL);
                holder.dotsContainer.addView(dots[i]);
            }
        } else {
            // Reuse the existing dots and reset their color
            dots = new CircleView[dotsCount];
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = ((CircleView) holder.dotsContainer.getChildAt(i));
                dots[i].setColor(R.color.circle_indicator_bg_search);
            }
        }

        // With zero products no dot exists, so nothing is highlighted.
        if (dots.length > 0)
            dots[selectedIndex].setColor(R.color.circle_indicator_position_search);
    }

    /**
     * reset must run before updateDots. The cleared container makes updateDots build a fresh set
     * of dots matching products.size(), and the first dot is highlighted because currentPosition
     * is back to 0.
     */
    public void bindProducts(CarrouselComparaiViewHolder holder, List<Product> products) {

        holder.reset(holder);
        holder.updateDots(holder.currentPosition, products.size(), activity, holder);

        holder.adapter.setProducts(products);

        // Removing the earlier listener keeps exactly one dots listener per RecyclerView across
        // rebinds; otherwise recycled holders would stack listeners.
        if (holder.dotsScrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.dotsScrollListener);
        }
        holder.dotsScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final RecyclerView.LayoutManager layoutManager = holder.recyclerView.getLayoutManager();
                final RecyclerView.Adapter<?> adapter = holder.recyclerView.getAdapter();
                if (layoutManager == null || adapter == null) {
                    return;
                }
                // The snapped child, not the first visible one, decides the page. When there is no
                // snap view, for example during layout, nothing is updated.
                final View snapView = holder.snapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }

                final int adapterPosition = layoutManager.getPosition(snapView);
                final int adapterItemCount = adapter.getItemCount();

                // Dots are recolored only when the page actually changes, so repeated onScrolled
                // calls within one page do no work. Example: swiping from page 0 to page 1
                // highlights dot 1 and stores 1.
                if (holder.currentPosition != adapterPosition) {
                    holder.updateDots(adapterPosition, adapterItemCount, activity, holder);
                    holder.currentPosition = adapterPosition;
                }
            }

        };
        holder.recyclerView.addOnScrollListener(holder.dotsScrollListener);
    }

    public void reset(CarrouselComparaiViewHolder holder) {
        holder.currentPosition = 0;
        holder.dotsContainer.removeAllViews();
    }

    /**
     * Exactly one spacer is visible: true shows the 24 spacer, false shows the 32 one.
     */
    public void toggleMargin(CarrouselComparaiViewHolder holder, boolean isVisibleMarginTop24) {

        if (isVisibleMarginTop24) {
            holder.marginTop32View.setVisibility(View.GONE);
            holder.marginTop24View.setVisibility(View.VISIBLE);
        } else {
            holder.marginTop24View.setVisibility(View.GONE);
            holder.marginTop32View.setVisibility(View.VISIBLE);
        }
    }

    public Activity getActivity() {
        return activity;
    }
}
