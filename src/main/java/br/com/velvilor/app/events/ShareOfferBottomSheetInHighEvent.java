package br.com.velvilor.app.events;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;

/**
 * Asks to open the share/hide bottom sheet of an offers-in-high card: the offer category, its share
 * data and whether to open it.
 */
public class ShareOfferBottomSheetInHighEvent {
    private final CategoryDTO category;
    private final ShareActionEvent shareEvent;
    private final boolean open;

    public ShareOfferBottomSheetInHighEvent(CategoryDTO category, ShareActionEvent shareEvent, boolean open) {
        this.category = category;
        this.shareEvent = shareEvent;
        this.open = open;
    }

    /** The category of the offer. */
    public CategoryDTO getOffer() {
        return category;
    }

    /** The share data of the offer. */
    public ShareActionEvent getCategories() {
        return shareEvent;
    }
}
