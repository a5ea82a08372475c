package br.com.velvilor.app.events;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;

/**
 * Asks to open the share/hide bottom sheet of a recent offer card: the offer category and its share
 * data.
 */
public class ShareOfferBottomSheetRecentEvent {
    private final CategoryDTO category;
    private final ShareActionEvent shareEvent;

    public ShareOfferBottomSheetRecentEvent(CategoryDTO category, ShareActionEvent shareEvent) {
        this.category = category;
        this.shareEvent = shareEvent;
    }

    /** The category of the offer. */
    public CategoryDTO getOffer() {
        return category;
    }

    /** The share data of the offer. */
    public ShareActionEvent getPosition() {
        return shareEvent;
    }
}
