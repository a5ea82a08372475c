/*
 * Holds a list row view as given, with no child lookups and a bind step that changes nothing.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProgressBarItem extends RecyclerView.ViewHolder {
    public ProgressBarItem(View itemView) {
        super(itemView);
    }

    public void bind(){

    }

}
