/*
 * Renders a three-way period filter header (all days, today, week) and keeps it in step with a
 * shared OfferFilterTimelineInHigh. setupFilters paints each option from the filter's flags and
 * attaches click listeners. Each click clears the other two options and sets exactly one flag on
 * that same filter object. It then paints the choice, logs a Firebase event named by a string
 * resource, and posts a DayStartInHighEvent with the matching DayStartEnum. The three set*Selected
 * methods differ only in which container, text and icon they touch.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.DayStartEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.DayStartInHighEvent;
import br.com.velvilor.app.ui.timeline.offersinhigh.OfferFilterTimelineInHigh;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;

public class HeaderFilterOffersInHigh extends RecyclerView.ViewHolder {

    /**
     * Supplies resources, drawables and the Firebase context in every method, even when the views
     * being painted belong to another holder passed in.
     */
    private final Activity activity;

    private final ConstraintLayout weekContainer;
    private final ConstraintLayout todayContainer;
    private final ConstraintLayout allDaysContainer;

    private final AppCompatTextView weekText;
    private final AppCompatTextView todayText;
    private final AppCompatTextView allDaysText;

    private final AppCompatImageView weekIcon;
    private final AppCompatImageView todayIcon;
    private final AppCompatImageView allDaysIcon;

    /**
     * All nine views are looked up once by id here and must exist in the inflated layout.
     */
    public HeaderFilterOffersInHigh(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        this.allDaysContainer = itemView.findViewById(R.id.container_all_days);
        this.todayContainer = itemView.findViewById(R.id.container_today);
        this.weekContainer = itemView.findViewById(R.id.container_week);

        this.allDaysIcon  = itemView.findViewById(R.id.iv_all_days);
        this.todayIcon = itemView.findViewById(R.id.iv_today);
        this.weekIcon = itemView.findViewById(R.id.iv_week);

        this.allDaysText  = itemView.findViewById(R.id.tv_all);
        this.todayText = itemView.findViewById(R.id.tv_today);
        this.weekText = itemView.findViewById(R.id.tv_week);

    }

    /**
     * Clears the other two flags before setting this one, so exactly one flag ends true, and
     * paints the highlight from the flag just set, which is therefore always selected.
     */
    private void onAllDaysClick(HeaderFilterOffersInHigh holder, OfferFilterTimelineInHigh filter, View v) {
        setWeekSelected(holder, false);
        setTodaySelected(holder, false);
        filter.setWeek(false);
        filter.setToday(false);
        filter.setAllDays(true);
        setAllDaysSelected(holder, filter.isAllDays());

        // The analytics event name comes from a string resource, so changing that resource changes
        // what is recorded.
        FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_timeline__filter_all_melhores_ofertas));
        // Posted last, after both the views and the filter already reflect the new choice.
        EventBusUtil.getInstance().post(new DayStartInHighEvent(DayStartEnum.ALL_DAY));
    }

    /**
     * E.g. with week selected, tapping today unpaints all days and week, leaves the filter at
     * week=false, allDays=false, today=true, paints today selected and posts DayStartEnum.TODAY.
     */
    private void onTodayClick(HeaderFilterOffersInHigh holder, OfferFilterTimelineInHigh filter, View v) {
        setAllDaysSelected(holder, false);
        setWeekSelected(holder, false);
        filter.setWeek(false);
        filter.setAllDays(false);
        filter.setToday(true);
        setTodaySelected(holder, filter.isToday());
        FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_timeline__filter_today_melhores_ofertas));
        EventBusUtil.getInstance().post(new DayStartInHighEvent(DayStartEnum.TODAY));
    }

    /**
     * Same sequence as the other two handlers, ending with DayStartEnum.WEEK.
     */
    private void onWeekClick(HeaderFilterOffersInHigh holder, OfferFilterTimelineInHigh filter, View v) {
        setAllDaysSelected(holder, false);
        setTodaySelected(holder, false);
        filter.setAllDays(false);
        filter.setToday(false);
        filter.setWeek(true);
        setWeekSelected(holder, filter.isWeek());
        FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_timeline__filter_week_melhores_ofertas));
        EventBusUtil.getInstance().post(new DayStartInHighEvent(DayStartEnum.WEEK));
    }

    /**
     * Paints straight from the flags, so if several are true several options look selected and if
     * none are none do; the listeners capture filterTimeline, so taps mutate the caller's object
     * in place.
     */
    public void setupFilters(HeaderFilterOffersInHigh holder, OfferFilterTimelineInHigh filterTimeline) {
        setWeekSelected(holder, filterTimeline.isWeek());
        setTodaySelected(holder, filterTimeline.isToday());
        setAllDaysSelected(holder, filterTimeline.isAllDays());

        // Calling setupFilters again on a recycled holder replaces these listeners, so taps always
        // update the most recently passed filter.
        holder.allDaysContainer.setOnClickListener(v -> onAllDaysClick(holder, filterTimeline, v));
        holder.todayContainer.setOnClickListener(v -> onTodayClick(holder, filterTimeline, v));
        holder.weekContainer.setOnClickListener(v -> onWeekClick(holder, filterTimeline, v));
    }

    /**
     * Views come from mHolder while resources come from this holder's activity; true uses the
     * select shape with blue text and icon, false the unselect shape with the period colour.
     */
    public void setAllDaysSelected(HeaderFilterOffersInHigh mHolder, boolean isSelected){
        if(isSelected){
            mHolder.allDaysContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_select));
            mHolder.allDaysText.setTextColor(ContextUtil.getColor(activity, R.color.keep_blue_velvilor));
            mHolder.allDaysIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_blue_velvilor)));
        }else{
            mHolder.allDaysContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_unselect));
            mHolder.allDaysText.setTextColor(ContextUtil.getColor(activity, R.color.text_periodo));
            mHolder.allDaysIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.text_periodo)));
        }
    }

    /**
     * Same pattern as setAllDaysSelected, applied to the today option.
     */
    public void setTodaySelected(HeaderFilterOffersInHigh mHolder, boolean isSelected){
        if(isSelected){
            mHolder.todayContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_select));
            mHolder.todayText.setTextColor(ContextUtil.getColor(activity, R.color.keep_blue_velvilor));
            mHolder.todayIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_blue_velvilor)));
        }else{
            mHolder.todayContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_unselect));
            mHolder.todayText.setTextColor(ContextUtil.getColor(activity, R.color.text_periodo));
            mHolder.todayIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.text_periodo)));
        }
    }

    /**
     * Same pattern as setAllDaysSelected, applied to the week option.
     */
    public void setWeekSelected(HeaderFilterOffersInHigh mHolder, boolean isSelected){
        if(isSelected){
            mHolder.weekContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_select));
            mHolder.weekText.setTextColor(ContextUtil.getColor(activity, R.color.keep_blue_velvilor));
            mHolder.weekIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_blue_velvilor)));
        }else{
            mHolder.weekContainer.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_periodo_unselect));
            mHolder.weekText.setTextColor(ContextUtil.getColor(activity, R.color.text_periodo));
            mHolder.weekIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.text_periodo)));
        }
    }
}
