/*
 * Butter Knife binding class for CardListViewHolder: its constructor looks up the card_list
 * CardView in the source view, and unbind fulfils the Unbinder contract.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import br.com.velvilor.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CardListViewHolder_ViewBinding implements Unbinder {

  private CardListViewHolder target;

  @UiThread
  public CardListViewHolder_ViewBinding(CardListViewHolder holder, View source) {
    // findRequiredViewAsType throws IllegalStateException, naming field card_list, when the id is
    // absent or the view is not a CardView.
    CardView cardList = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'card_list'", CardView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
