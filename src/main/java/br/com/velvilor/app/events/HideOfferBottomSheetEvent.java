package br.com.velvilor.app.events;

import br.com.velvilor.app.models.categoryfilter.CategoryDTO;

/**
 * Asks to open the hide-offer bottom sheet of a highlighted card: the offer category and its share
 * data.
 */
public class HideOfferBottomSheetEvent {
    private final CategoryDTO category;
    private final ShareActionEvent shareEvent;

    public HideOfferBottomSheetEvent(CategoryDTO category, ShareActionEvent shareEvent) {
        this.category = category;
        this.shareEvent = shareEvent;
    }

    /** The category of the offer. */
    public CategoryDTO getOffer() {
        return category;
    }

    /** The share data of the offer. */
    public ShareActionEvent getCategories() {
        return shareEvent;
    }

    /** Same as {@link #getCategories()}. */
    public ShareActionEvent getOrigin() {
        return shareEvent;
    }
}
