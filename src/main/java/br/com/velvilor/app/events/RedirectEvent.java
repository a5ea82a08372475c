package br.com.velvilor.app.events;

/**
 * Asks to resolve a redirect URL.
 */
public class RedirectEvent {
    private final String url;

    public RedirectEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
