/*
 * Feeds a ListView-style bottom sheet from a list of BottomSheetItem, drawing each row either as
 * an icon plus name or, in layout mode 1, as a text-only filter option. getView inflates a row
 * only when no recycled view is offered, stores a holder in the view's tag, and then binds by
 * checking which holder type the tag holds.
 */
package br.com.velvilor.app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.BottomSheetItem;
import br.com.velvilor.app.utils.ContextUtil;

import java.util.List;

public class BottomSheetAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<BottomSheetItem> items;
    /**
     * 0 gives icon rows; 1 gives filter-option rows with a ripple background.
     */
    private int layoutMode = 0;

    /**
     * The context field is not filled here; getView takes it from each row view.
     */
    public BottomSheetAdapter(final Context context, final List<BottomSheetItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public BottomSheetAdapter(final Context context, final List<BottomSheetItem> items, final int layoutMode) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.layoutMode = layoutMode;
    }

    @Override
    public BottomSheetItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The icon resource id serves as the row id, so two items with the same icon share an id.
        return items.get(position).getIcon();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BottomSheetItem item = items.get(position);

        // A recycled convertView skips both branches and keeps the holder it was created with.
        if(layoutMode == 1 && convertView == null) {
            FilterOptionHolder holder = new FilterOptionHolder();

            convertView = inflater.inflate(R.layout.view_comment_filter_option, parent, false);
            holder.nameView = convertView.findViewById(R.id.lb_name);
            holder.containerView = convertView.findViewById(R.id.container_comment_filter);
            holder.textContainer = convertView.findViewById(R.id.ll_container_textview);
            convertView.setTag(holder);
        } else if (convertView == null) {
            ViewHolder holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_bottom_sheet_item, parent, false);
            convertView.setTag(holder);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.nameView = convertView.findViewById(R.id.lb_name);
        }

        context = convertView.getContext();

        // Binding goes by the tag's holder type rather than layoutMode, so a recycled row is
        // filled according to the layout it was inflated from.
        if(convertView.getTag() instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.iconView.setImageResource(item.getIcon());
            viewHolder.nameView.setText(item.getName());
        } else if (convertView.getTag() instanceof FilterOptionHolder) {
            final FilterOptionHolder filterOptionHolder = (FilterOptionHolder) convertView.getTag();

            Drawable filterOptionBackground;

            // The first row gets the top-edge rounded ripple; every later row gets the plain
            // ripple, set on each bind because rows are recycled.
            if (position == 0) {
                filterOptionBackground =  ContextUtil.getDrawable(context, R.drawable.ripple_round_top_edge);
            } else {
                filterOptionBackground =  ContextUtil.getDrawable(context, R.drawable.bottom_sheet_ripple);
            }
            filterOptionHolder.textContainer.setBackground(filterOptionBackground);
            filterOptionHolder.nameView.setText(item.getName());
        }

        return convertView;
    }

    /**
     * Holds the icon and name views of an adapter_bottom_sheet_item row.
     */
    public static class ViewHolder {

        public AppCompatImageView iconView;
        public AppCompatTextView nameView;

    }

    public static class FilterOptionHolder {

        public AppCompatTextView nameView;
        public RelativeLayout containerView;
        public LinearLayout textContainer;
    }

}
