/*
 * Callback that receives the related offer a user picked.
 */
package br.com.velvilor.app.ui.adapters;

import br.com.velvilor.app.models.RelatedOffer;

public interface OfferSuggestionItemClick {
    void offer(RelatedOffer relatedOffer);
}
