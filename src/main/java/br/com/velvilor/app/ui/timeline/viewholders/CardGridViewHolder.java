/*
 * Minimal RecyclerView holder for a grid card that keeps only its item view; its constructor is
 * protected.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("NonConstantResourceId")
public class CardGridViewHolder extends RecyclerView.ViewHolder {

    protected CardGridViewHolder(View itemView) {
        super(itemView);
    }
}
