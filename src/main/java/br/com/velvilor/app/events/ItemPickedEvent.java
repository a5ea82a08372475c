package br.com.velvilor.app.events;

/**
 * An image was picked from the gallery.
 */
public class ItemPickedEvent {
    private final String image;

    public ItemPickedEvent(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
