/*
 * Lists cookie-policy entries, each with a title, expandable text and a consent switch, backed
 * directly by the list passed to setItems. The row handlers write user actions back into those
 * PolicyCookiesItem objects, so the caller reads consent and expansion state through getItems
 * after interaction. setItems sends no change notification itself.
 */
package br.com.velvilor.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.ValueConsentCookiesEnum;
import br.com.velvilor.app.models.PolicyCookiesItem;

import java.util.List;

public class PolicyCookiesAdapter extends RecyclerView.Adapter<PolicyCookiesAdapter.ViewHolder> {
    /**
     * Shared by reference with the caller; getItemCount treats null as an empty list.
     */
    public List<PolicyCookiesItem> items;

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textView;
        public AppCompatTextView titleView;
        public RelativeLayout expandableLayout;
        public RelativeLayout relativeLayout;
        public SwitchCompat cookieSwitch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_privacy_title);
            textView = itemView.findViewById(R.id.tv_privacy_text);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            expandableLayout = itemView.findViewById(R.id.expandable_layout);
            cookieSwitch = itemView.findViewById(R.id.sw_cookie);
            cookieSwitch.setOnCheckedChangeListener(this::onCookieToggled);
            titleView.setOnClickListener(this::onTitleClicked);
        }

        private void onCookieToggled(CompoundButton button, boolean checked) {
            PolicyCookiesItem item = items.get(getAdapterPosition());
            // Row 0 is left unchanged whatever the switch shows; every other row stores both the
            // checked flag and the matching ENABLE_COOKIE or DISABLE_COOKIE id.
            if (getAdapterPosition() != 0) {
                item.setChecked(checked);
                item.setConsentValue(checked ? ValueConsentCookiesEnum.ENABLE_COOKIE.getId() : ValueConsentCookiesEnum.DISABLE_COOKIE.getId());
            }
        }

        private void onTitleClicked(View view) {
            PolicyCookiesItem item = items.get(getAdapterPosition());
            // Flips the flag on the model and rebinds the row, since only onBindViewHolder decides
            // whether the expandable part is visible.
            item.setExpanded(!item.isExpanded());
            notifyItemChanged(getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PolicyCookiesAdapter.ViewHolder holder, int position) {
        PolicyCookiesItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.textView.setText(item.getText());
        holder.cookieSwitch.setChecked(item.isChecked());
        // Rows whose item is not clickable keep the switch in its bound state.
        holder.cookieSwitch.setClickable(item.isClickable());

        final boolean expanded = item.isExpanded();
        // GONE rather than INVISIBLE, so a collapsed row takes no space.
        holder.expandableLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public PolicyCookiesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_privacy_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list, including any changes made by the switches and title taps.
     */
    public List<PolicyCookiesItem> getItems() {
        return items;
    }

    public void setItems(List<PolicyCookiesItem> items) {
        this.items = items;
    }

}
