package br.com.velvilor.app.events;

/**
 * Asks to preview an image by its URL.
 */
public class ImagePreviewEvent {
    private final String url;

    public ImagePreviewEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
