package br.com.velvilor.app.ui.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer row closing the best-offers and recent lists ("end of high offers"). Its text is fixed in
 * the layout, so binding has nothing to fill.
 */
public class ViewEndPageHighOffersHolder extends RecyclerView.ViewHolder {

    public ViewEndPageHighOffersHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind() {
        itemView.setVisibility(View.VISIBLE);
    }
}
