/*
 * Minimal RecyclerView holder for a list card that keeps only its item view; its constructor is
 * protected.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("NonConstantResourceId")
public class CardListViewHolder extends RecyclerView.ViewHolder {

    protected CardListViewHolder(View itemView) {
        super(itemView);
    }
}
