/*
 * Butter Knife binding class for CardGridViewHolder: its constructor looks up the card_grid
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

public class CardGridViewHolder_ViewBinding implements Unbinder {

  private CardGridViewHolder target;

  @UiThread
  public CardGridViewHolder_ViewBinding(CardGridViewHolder holder, View source) {
    // findRequiredViewAsType throws IllegalStateException, naming field card_grid, when the id is
    // absent or the view is not a CardView.
    CardView cardGrid = Utils.findRequiredViewAsType(source, R.id.card_grid, "field 'card_grid'", CardView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
