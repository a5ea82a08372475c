/*
 * Finds each anchor element with a regular expression, takes its href from the attributes and
 * strips the inner tags from its text.
 */
package br.com.velvilor.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the anchors (&lt;a href="..."&gt;text&lt;/a&gt;) of an HTML fragment, in document order.
 */
public class HtmlLinkExtractionUtil {

    private static final Pattern ANCHOR = Pattern.compile("<a\\b([^>]*)>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * The href value may be double-quoted, single-quoted or bare; a bare value ends at whitespace
     * or ">".
     */
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
            Pattern.CASE_INSENSITIVE);

    public List<HTMLLinkElementUtil> extractLinks(String html) {
        List<HTMLLinkElementUtil> links = new ArrayList<>();
        Matcher anchor = ANCHOR.matcher(html);
        while (anchor.find()) {
            Matcher href = HREF.matcher(anchor.group(1));
            // An anchor with no href is skipped rather than listed with a null link.
            if (!href.find()) {
                continue;
            }
            String link = href.group(1) != null ? href.group(1)
                    : href.group(2) != null ? href.group(2) : href.group(3);
            // Inner tags are removed and the text is trimmed, so <a href='/p'> Go <b>now</b></a>
            // gives link "/p" and text "Go now".
            String text = anchor.group(2).replaceAll("<[^>]*>", "").trim();
            links.add(new HTMLLinkElementUtil(link, text));
        }
        return links;
    }
}
