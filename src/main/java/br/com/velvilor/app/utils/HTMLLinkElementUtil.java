package br.com.velvilor.app.utils;

/**
 * One anchor found in HTML: its href and its text.
 */
public class HTMLLinkElementUtil {

    private final String link;
    private final String linkText;

    public HTMLLinkElementUtil(String link, String linkText) {
        this.link = link;
        this.linkText = linkText;
    }

    public String getLink() {
        return link;
    }

    public String getLinkText() {
        return linkText;
    }
}
