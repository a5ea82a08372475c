/*
 * Shows wishlist keywords, each with a remove button. A tap calls the keyword API and brackets the
 * request with "start" and "finish" LoadingEvents on the event bus. On success the keyword is
 * dropped from the adapter. On failure a connection dialog is shown and the item stays in the
 * list.
 */
package br.com.velvilor.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.WishlistApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter for the Wishlist List
 */
public class WishlistAdapter extends ArrayAdapter<WishlistItem> {
    /**
     * Created once in the constructor, so CustomRestAdapter.initialize must have run before this
     * adapter is built.
     */
    private WishlistApiInterface wishlistApiInterface;
    Context mContext;

    public WishlistAdapter(Context context, int resource) {
        super(context, resource);
        this.wishlistApiInterface = CustomRestAdapter.getSingleton().create(WishlistApiInterface.class);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated only when no recycled view is offered. Otherwise the holder comes
        // back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_wishlist_item, parent, false);
            // Item text, remove button
            holder.wishlistItemText = (TextView) convertView.findViewById(R.id.wishlist_item_text);
            holder.remove = (TextView) convertView.findViewById(R.id.wishlist_item_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Saves the item to set the text later
        holder.item = getItem(position);

        // The holder, not a captured item, is read on click. A recycled row therefore removes the
        // item it showed when tapped.
        final ViewHolder capturedHolder = holder;
        // On click sends a REST call to remove the item
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paired with the "finish" event posted on success or failure.
                EventBusUtil.getInstance().post(new LoadingEvent("start"));
              // The item is read from the holder at tap time and kept in a final local. The
              // callbacks then act on that item even if the row is rebound before the response
              // arrives.
              final WishlistItem clickedItem = capturedHolder.item;
              wishlistApiInterface.removeKeyword(clickedItem.getKeywordId(), new Callback<WishlistResponse>() {
                  @Override
                  public void success(WishlistResponse wishlistResponse, Response response) {
                      // Both outcomes post "finish", so every "start" gets a matching end.
                      EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                      // Removes the item from the backing list by equality, then the explicit
                      // notify redraws the list.
                      WishlistAdapter.this.remove(clickedItem);
                      WishlistAdapter.this.notifyDataSetChanged();
                  }

                  @Override
                  public void failure(RetrofitError error) {
                      EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                      // The dialog is built on the adapter's context, so that context must be able
                      // to show dialogs.
                      AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                      alertDialog.setTitle("Falha na conexão");
                      alertDialog.setMessage("Verifique a sua conexão e tente novamente mais tarde");
                      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      });
                      alertDialog.show();
                  }
              });
            }
          });
            // The text comes from the item just stored in the holder, so it matches what a tap
            // would remove.
            holder.wishlistItemText.setText(holder.item.getKeywordDisplay());

            return convertView;
    }
    /**
     * Besides the views, the holder keeps the bound WishlistItem for the remove click handler to
     * read.
     */
    class ViewHolder {
        WishlistItem item;
        TextView wishlistItemText;
        TextView remove;
    }
}
