package br.com.velvilor.app.events;

/**
 * Asks to remove a selected image; the image is given by its position in the selection.
 */
public class RemoveImageFromSelectionEvent {
    private final boolean remove;
    private final int position;

    public RemoveImageFromSelectionEvent(boolean remove, int position) {
        this.remove = remove;
        this.position = position;
    }

    /** The position of the image in the selection. */
    public int getImage() {
        return position;
    }
}
