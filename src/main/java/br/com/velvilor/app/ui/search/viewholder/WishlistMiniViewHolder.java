/*
 * Holds a wishlist text field and an add button. bindItem puts the item text in the field and
 * sends button taps to the given listener, along with the bound position.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.listeners.IOnItemClickListener;

public class WishlistMiniViewHolder extends RecyclerView.ViewHolder {

    EditText wishlistField;
    IOnItemClickListener<Integer> itemClickListener;
    Button addButton;
    TextView didNotFindText;
    LinearLayout didNotFindContainer;
    LinearLayout endOfListContainer;

    public WishlistMiniViewHolder(@NonNull View itemView) {
        super(itemView);

        wishlistField = itemView.findViewById(R.id.wishlistField);
        addButton = itemView.findViewById(R.id.wishlistAdd);
        didNotFindText = itemView.findViewById(R.id.didNotFind);
        didNotFindContainer = itemView.findViewById(R.id.didNotFindContainer);
        endOfListContainer = itemView.findViewById(R.id.endOfListContent);
    }

    public void bindItem(WishlistMiniViewHolder holder, final int position, String item, IOnItemClickListener<Integer> itemClickListener) {
        // The listener is stored on the holder and read at click time, so a later bindItem
        // replaces it. A null listener makes taps do nothing.
        holder.itemClickListener = itemClickListener;
        holder.wishlistField.setText(item);
        // position is captured when bound, so the callback receives the index from the latest
        // bindItem call, not the holder's current adapter position.
        holder.addButton.setOnClickListener((v) -> {
            IOnItemClickListener<Integer> listener = holder.itemClickListener;
            if(listener != null) {
                listener.onClick(position);
            }
        });
    }
}
