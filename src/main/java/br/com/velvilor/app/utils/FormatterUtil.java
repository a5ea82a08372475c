/*
 * Static string helpers that prepare offer and publication text, prices, dates, image addresses
 * and tracking links for display. Most methods are independent and stateless, but some chain:
 * convertImagesToLinks runs convertIframesToLinks first, the redirect builders all end in
 * buildUtmUrl, and formatPriceLabel and isFreePrice rely on parsePrice. The anchors labelled
 * "[Visualizar Imagem]" made by convertImagesToLinks are the ones that removeImageLinks deletes
 * and extractImageUrls collects. The only shared static state is the lazily filled accent table.
 * createMaskWatcher returns a TextWatcher that keeps its own state for each EditText it formats.
 */
package br.com.velvilor.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.NonNull;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.ui.offer.detail.PriceTypeEnum;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FormatterUtil {

    /**
     * Filled on the first removeAccents call and reused by every later call.
     */
    private static Map<Character, Character> accentMap;

    public static String removeAccents(String input) {

        // The size test also refills the table if it is ever found empty.
        if (accentMap == null || accentMap.size() == 0) {

            accentMap = new HashMap<>();
            accentMap.put('À', 'A');
            accentMap.put('Á', 'A');
            accentMap.put('Â', 'A');
            accentMap.put('Ã', 'A');
            accentMap.put('Ä', 'A');

            accentMap.put('È', 'E');
            accentMap.put('É', 'E');
            accentMap.put('Ê', 'E');
            accentMap.put('Ë', 'E');

            accentMap.put('Í', 'I');
            accentMap.put('Ì', 'I');
            accentMap.put('Î', 'I');
            accentMap.put('Ï', 'I');

            accentMap.put('Ù', 'U');
            accentMap.put('Ú', 'U');
            accentMap.put('Û', 'U');
            accentMap.put('Ü', 'U');

            accentMap.put('Ò', 'O');
            accentMap.put('Ó', 'O');
            accentMap.put('Ô', 'O');
            accentMap.put('Õ', 'O');
            accentMap.put('Ö', 'O');

            accentMap.put('Ñ', 'N');

            accentMap.put('Ç', 'C');

            // Ordinal indicators, the section sign and superscript digits are folded too, not only
            // accented letters.
            accentMap.put('ª', 'A');
            accentMap.put('º', 'O');

            accentMap.put('§', 'S');
            accentMap.put('³', '3');
            accentMap.put('²', '2');
            accentMap.put('¹', '1');

            accentMap.put('à', 'a');
            accentMap.put('á', 'a');
            accentMap.put('â', 'a');
            accentMap.put('ã', 'a');
            accentMap.put('ä', 'a');

            accentMap.put('è', 'e');
            accentMap.put('é', 'e');
            accentMap.put('ê', 'e');
            accentMap.put('ë', 'e');

            accentMap.put('í', 'i');
            accentMap.put('ì', 'i');
            accentMap.put('î', 'i');
            accentMap.put('ï', 'i');

            accentMap.put('ù', 'u');
            accentMap.put('ú', 'u');
            accentMap.put('û', 'u');
            accentMap.put('ü', 'u');

            accentMap.put('ò', 'o');
            accentMap.put('ó', 'o');
            accentMap.put('ô', 'o');
            accentMap.put('õ', 'o');
            accentMap.put('ö', 'o');

            accentMap.put('ñ', 'n');

            accentMap.put('ç', 'c');
        }

        // Null input gives "" rather than null, after the table is built.
        if (input == null)
            return "";

        StringBuilder result = new StringBuilder(input);

        // Each mapped character is replaced in place by exactly one character, so the length never
        // changes. Characters missing from the table, such as other accented letters, pass
        // through. "São João" gives "Sao Joao".
        for (int i = 0; i < input.length(); i++) {
            final Character newChar = accentMap.get(result.charAt(i));
            if (newChar != null)
                result.setCharAt(i, newChar);
        }

        return result.toString();
    }

    /**
     * Deletes each anchor whose text is exactly "[Visualizar Imagem]", together with any <br/>
     * tags right after it, and also strips every <p> and </p> tag whether or not an anchor is
     * found. The text must not be null.
     */
    public static String removeImageLinks(String text) {

        // Group 1 captures the opening quote, and \1 requires the same quote to close the href.
        String regex = "<a\\shref\\s*=([\"'])(.*?)\\1>\\[Visualizar Imagem\\]<\\/a>(\\s*<br\\s*\\/>\\s*)*";
        final Pattern pattern = Pattern.compile(regex);

        // The matcher is built on the text as passed in, before the paragraph tags are removed.
        // Its find only decides whether the replaceAll below runs.
        final Matcher matcher = pattern.matcher(text);

        if (text.contains("<p>") || text.contains("</p>")) {
            text = text.replaceAll("<p>", "");
            text = text.replaceAll("</p>", "");
        }

        return matcher.find() ? text.replaceAll(regex, "") : text;

    }

    /**
     * Replaces each iframe with an anchor whose href and text are both its src value without
     * quotes. Empty or null input gives "".
     */
    public static String convertIframesToLinks(String text) {
        if (StringUtils.isEmpty(text))
            return "";
        if (text.contains("<iframe")) {
            // Because . does not match a line break, an iframe split across lines is left as is.
            // Group 1 keeps the surrounding quotes, which are removed below.
            Matcher m = Pattern.compile("<iframe\\s+.*?\\s+src=(\".*?\").*?<\\/iframe>").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String source = m.group(1);
                if (StringUtils.isEmpty(source)) {
                    return text;
                }
                source = source.replaceAll("\"", "");
                // appendReplacement reads $ and backslash in the replacement as group references
                // and escapes. Here the src goes in without quoteReplacement, unlike in
                // convertImagesToLinks.
                m.appendReplacement(sb, "<a href=\"" + source + "\">" + source + "</a>");
            }
            // appendTail adds whatever follows the last match. If nothing matched, sb holds the
            // whole text.
            m.appendTail(sb);
            return sb.toString();
        }
        return text;
    }

    /**
     * Inserts the segment before the last path element. Example: ".../oferta/123" with "amp" gives
     * ".../oferta/amp/123". URLs containing "profile" and URLs outside velvilor.com.br are
     * returned unchanged.
     */
    public static String insertPathSegment(String url, String segment) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(segment))
            return url;

        if (url.contains("profile"))
            return url;

        if (url.contains("velvilor.com.br")) {
            int lastIndex = url.lastIndexOf('/');
            if (lastIndex >= 0) {
                String domain = url.substring(0, lastIndex);
                String restPath = url.substring(lastIndex + 1);
                return domain + "/" + segment + "/" + restPath;
            }
        }

        return url;
    }

    /**
     * Turns iframes into links first, then replaces each <img> that has a quoted src with an
     * anchor labelled "[Visualizar Imagem]" pointing at that src.
     */
    public static String convertImagesToLinks(String text) {
        if (StringUtils.isEmpty(text))
            return "";
        text = FormatterUtil.convertIframesToLinks(text);
        // This quick check needs the exact text "<img src" with one space. An <img> whose src is
        // not its first attribute is converted only if that exact text also appears somewhere
        // else.
        if (text.contains("<img src")) {
            Matcher m = Pattern.compile("<img\\s[^>]*?src\\s*=\\s*['\\\"]([^'\\\"]*?)['\\\"][^>]*?>").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find())
                m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + m.group(1) + "\">[Visualizar Imagem]</a>"));
            m.appendTail(sb);
            return sb.toString();
        }
        return text;
    }

    /**
     * Returns the text inside each [...] pair in order, without the brackets: "[AME] Fone [APP]"
     * gives ["AME", "APP"]. Lazy matching stops at the first ], and null input throws.
     */
    public static ArrayList<String> extractBracketTokens(String str) {
        ArrayList<String> result = new ArrayList<String>();
        Matcher m = Pattern.compile("\\[(.*?)]").matcher(str);
        while (m.find()) {
            result.add(m.group(1));
        }
        return result;
    }

    /**
     * Returns "[AME] " when the trimmed, lowercased description contains "[ame]" or "ame por ". It
     * also does so when the compacted form does: spaces and commas removed and $ turned into S. So
     * "[ a m e ]" counts as well.
     */
    public static String getAmeLabel(String description) {
        if (StringUtils.isBlank(description))
            return "";

        description = description.trim().toLowerCase();
        String ameWithoutSpacesAndCommaSign = description.replaceAll(" ", "").replaceAll(",", "").replaceAll("\\$", "S").toLowerCase();
        // The text is already lowercase at this point, so only the "[ame]" alternative can match.
        Pattern p = Pattern.compile("(\\[AME]|\\[ame])");
        Matcher m = p.matcher(ameWithoutSpacesAndCommaSign);
        boolean hasAme = m.find();
        return description.contains("[ame]") || hasAme || description.contains("ame por ") ? "[AME] " : "";

    }

    /**
     * Removes "R$", "$" and no-break spaces, and turns commas into dots, before
     * Double.parseDouble. "R$ 12,90" gives 12.9, and blank gives 0. It expects at most one
     * separator: "1.299,90" becomes "1.299.90" and throws NumberFormatException, whereas
     * parseLocalizedPrice accepts that form.
     */
    public static double parsePrice(String price) {
        if (StringUtils.isBlank(price))
            return 0;
        return Double.parseDouble(price
                .replace("R$", "")
                .replace("$", "")
                .replace(",", ".")
                .replaceAll("\u00A0", ""));
    }

    /**
     * Parses the date, then buckets the elapsed time into Portuguese labels. Months are 30-day
     * blocks and years are 12 of those: 400 days gives 13 months, then 1 year, which is "um ano
     * atrás".
     */
    public static String getTimeAgo(String date) {
        if (StringUtils.isBlank(date))
            return "";

        // past starts at the current time. If parsing throws ParseException, the elapsed time is
        // about zero and the result is "segundos atrás".
        Date past = new Date();
        SimpleDateFormat datSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
        try {
            SimpleDateFormat simpleDateFormat = null;


            // A date containing a T is read with a numeric zone offset after the seconds. Any
            // other date is read in the device's default time zone.
            if (date.contains("T")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", new Locale("pt", "BR"));
                past = simpleDateFormat.parse(date);
            } else {

                past = datSimpleDateFormat.parse(date);
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();

        long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - past.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - past.getTime());

        long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - past.getTime());
        long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - past.getTime());

        // A date in the future gives a negative difference, which also lands in this first branch.
        if (seconds < 60) {
            return "segundos atrás";
        } else if (minutes < 60) {
            return minutes == 1 ? "um minuto atrás" : minutes + " minutos atrás";
        } else if (hours < 24) {
            return hours == 1 ? "uma hora atrás" : hours + " horas atrás";

        } else if (days < 30) {
            return days == 1 ? "um dia atrás" : days + " dias atrás";
        }

        long months = days / 30;
        if (months < 12) {
            return months == 1 ? "um mês atrás" : months + " meses atrás";
        }

        long years = months / 12;
        return years == 1 ? "um ano atrás" : years + " anos atrás";
    }

    /**
     * Shortens an offer title to its first words, cutting before a "de" that starts a detail. Null
     * input throws. A title of fewer than three words comes back whole. So does a title of three
     * or four words whose second word is not "de".
     */
    public static String truncateWords(String title) {

        // Turning " - " into a single space keeps the dash from counting as a word. Repeated
        // spaces still produce empty words.
        title = title.replace(" - ", " ").trim();

        String truncatedWord = "";

        if (title.equals(""))
            return title;

        // Drops a leading bracketed tag. The title must have text after its ], otherwise split
        // returns one element and [1] throws ArrayIndexOutOfBoundsException. That happens both for
        // "[APP]" alone and for a title with no ].
        if (title.startsWith("[")) {
            title = title.split("]")[1].trim();
        }

        String[] words = title.split(" ");

        if (words.length < 3) {
            return title;
        }

        // "Kit de Panelas Inox" gives "Kit de Panelas".
        if (words[1].equals("de")) {
            return words[0] + " " + words[1] + " " + words[2];
        }

        if (words.length < 5) {
            return title;
        }

        // "Smart TV 50 Polegadas de LED" has "de" at index 4 and gives its first four words. Only
        // "de" at index 3 gives three words; every other case keeps four.
        if (words[4].equals("de")) {
            truncatedWord = words[0] + " " + words[1] + " " + words[2] + " " + words[3];
        } else if (words[3].equals("de")) {
            truncatedWord = words[0] + " " + words[1] + " " + words[2];
        } else {
            truncatedWord = words[0] + " " + words[1] + " " + words[2] + " " + words[3];
        }

        return truncatedWord;
    }

    /**
     * Removes dots, hyphens, slashes, parentheses, spaces and colons, so "12.345-678" gives
     * "12345678". Letters and any other characters stay.
     */
    public static String stripSeparators(String input) {
        return input.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
                .replaceAll("[ ]", "").replaceAll("[:]", "").replaceAll("[)]", "");
    }

    /**
     * Appends each non-empty UTM value in a fixed order: source, medium, campaign, content. The
     * first goes after ? and the rest after &. Values are appended as given, with no URL encoding.
     * A url that already has a query would get a second ?. If all values are empty, url comes back
     * unchanged.
     */
    public static String buildUtmUrl(final String url, String source, String medium, String campaign, String content) {

        StringBuilder finalUrl = new StringBuilder();

        char separator = '?';

        if (StringUtils.isNotEmpty(source)) {
            finalUrl.append(separator).append("utm_source=").append(source);
            separator = '&';
        }
        if (StringUtils.isNotEmpty(medium)) {
            finalUrl.append(separator).append("utm_medium=").append(medium);
            separator = '&';
        }
        if (StringUtils.isNotEmpty(campaign)) {
            finalUrl.append(separator).append("utm_campaign=").append(campaign);
            separator = '&';
        }
        if (StringUtils.isNotEmpty(content)) {
            finalUrl.append(separator).append("utm_content=").append(content);
        }

        return url + finalUrl.toString();

    }


    /**
     * Turns underscores into spaces, then upper-cases the first letter of each space-separated
     * word and lower-cases the rest. "HELLO_big world" gives "Hello Big World". Empty input, or an
     * empty word from two spaces in a row, throws StringIndexOutOfBoundsException.
     */
    public static String capitalizeWords(@NonNull String word) {

        List<String> capitalizedWords = new ArrayList<>();

        if (word.contains("_"))
            word = word.replace("_", " ");


        // Each word is capitalized by a recursive call. Split words contain no spaces, so the
        // recursion takes the single-word branch and stops.
        if (word.contains(" ") && word.length() > 1) {
            for (String words : word.split(" ")) {
                capitalizedWords.add(capitalizeWords(words));
            }
        }

        if (capitalizedWords.size() > 0) {
            String txt = "";


            for (String capitalizedWord : capitalizedWords) {
                txt += capitalizedWord + " ";
            }

            word = txt;
        }

        // Joined words end with the trailing space added after each one, and this branch removes
        // it. A single word goes to the else branch instead.
        if (word.endsWith(" ") && word.length() > 1) {
            return word.substring(0, word.length() - 1);
        } else {
            return word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
        }


    }

    /**
     * Blank input gives the plain "0" with no currency formatting. Any other value must be a
     * dot-decimal number, so "1234.5" gives the pt-BR amount "R$ 1.234,50".
     */
    public static String formatCurrency(String value) {
        String currency = "0";
        if (StringUtils.isBlank(value))
            return currency;
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Double.parseDouble(value));
    }

    /**
     * A bundle key that is present overrides its default even if it maps to null; the value then
     * becomes empty and the parameter is dropped. Example: userId "42", offerId "99" and no bundle
     * give ".../Redirect/to/99/u/42/p/a?utm_source=velvilor&utm_medium=android".
     */
    public static String buildRedirectUrl(String userId, String offerId, Bundle utm) {

        String baseUrl = "https://www.velvilor.com.br/Redirect/to/" + offerId;

        String defaultSource = "velvilor";
        String defaultMedium = "android";
        String defaultCampaign = "";
        String defaultContent = "";

        if (utm != null) {
            if (utm.containsKey("source"))
                defaultSource = utm.getString("source", "");
            if (utm.containsKey("medium"))
                defaultMedium = utm.getString("medium", "");
            if (utm.containsKey("campaign"))
                defaultCampaign = utm.getString("campaign", "");
            if (utm.containsKey("content"))
                defaultContent = utm.getString("content", "");
        }

        // Se userId não estiver vazio, modifica a baseUrl
        if (StringUtils.isNotEmpty(userId)) {
            baseUrl = baseUrl + "/u/" + userId + "/p/a";
        } else {
            baseUrl = baseUrl + "/p/a";
        }

        return buildUtmUrl(baseUrl, defaultSource, defaultMedium, defaultCampaign, defaultContent);

    }

    /**
     * Builds the same path as buildRedirectUrl with fixed source and medium. Content is always
     * empty here, so utm_content is never added. An empty campaign is omitted too.
     */
    public static String buildRedirectUrlWithContent(String userId, String offerId, String defaultCampaign) {
        String baseUrl = "https://www.velvilor.com.br/Redirect/to/" + offerId;

        String defaultSource = "velvilor";
        String defaultMedium = "android";
        String defaultContent = "";


        // Se userId não estiver vazio, modifica a baseUrl
        if (StringUtils.isNotEmpty(userId)) {
            baseUrl = baseUrl + "/u/" + userId + "/p/a";
        } else {
            baseUrl = baseUrl + "/p/a";
        }

        return buildUtmUrl(baseUrl, defaultSource, defaultMedium, defaultCampaign, defaultContent);

    }


    /**
     * Applies the redirect suffix and UTM tags to any base URL. The campaign and content passed in
     * act as defaults, which the bundle keys override the same way as in buildRedirectUrl. baseUrl
     * gets "/u/<authorId>/p/a", or "/p/a" when authorId is empty.
     */
    public static String buildUrlFromBundle(String baseUrl, String authorId, String defaultCampaign, String defaultContent, Bundle utm) {

        String defaultSource = "velvilor";
        String defaultMedium = "android";

        if (utm != null) {
            if (utm.containsKey("source"))
                defaultSource = utm.getString("source", "");
            if (utm.containsKey("medium"))
                defaultMedium = utm.getString("medium", "");
            if (utm.containsKey("campaign"))
                defaultCampaign = utm.getString("campaign", "");
            if (utm.containsKey("content"))
                defaultContent = utm.getString("content", "");
        }

        // Se authorId não estiver vazio, modifica a baseUrl
        if (StringUtils.isNotEmpty(authorId)) {
            baseUrl = baseUrl + "/u/" + authorId + "/p/a";
        } else {
            baseUrl = baseUrl + "/p/a";
        }

        return buildUtmUrl(baseUrl, defaultSource, defaultMedium, defaultCampaign, StringUtils.isEmpty(defaultContent) ? "" : defaultContent);
    }

    /**
     * Returns, in order, the href of each link whose text equals "[Visualizar Imagem]" ignoring
     * case, as reported by the link extractor. Empty or null gives a new empty list.
     */
    public static List<String> extractImageUrls(String description) {
        if (StringUtils.isEmpty(description))
            return new ArrayList<>();

        List<String> list = new ArrayList<>();

        List<HTMLLinkElementUtil> hTMLTags = new HtmlLinkExtractionUtil().extractLinks(description);

        for (int i = 0; i < hTMLTags.size(); i++) {
            HTMLLinkElementUtil htmlLinkElement = hTMLTags.get(i);
            if (htmlLinkElement.getLinkText().equalsIgnoreCase("[Visualizar Imagem]")) {
                list.add(htmlLinkElement.getLink());
            }
        }

        return list;
    }


    /**
     * Keeps only ASCII digits. Null or empty input is returned as is, so null stays null.
     */
    public static String extractDigits(String param) {
        if (StringUtils.isEmpty(param))
            return param;
        return param.replaceAll("[^0-9]", "");
    }

    /**
     * WEB_URL also matches a bare host without a scheme, so the returned text may not start with
     * http.
     */
    public static String extractFirstUrl(String input) {
        // Verifica se há uma URL usando Patterns.WEB_URL
        Matcher matcher = Patterns.WEB_URL.matcher(input);
        if (matcher.find()) {
            return matcher.group(); // Retorna a primeira URL encontrada
        } else {
            return ""; // Se não encontrar uma URL, retorna string vazia
        }
    }

    /**
     * Turns relative and protocol-relative image paths into absolute https addresses, checking in
     * order. "/static/x.png" gets the site host, "//cdn/x.png" gets "https:", and any other path
     * starting with / gets the site host.
     */
    public static String normalizeImageUrl(final String originalImage) {
        String image = originalImage == null ? "" : originalImage.trim();

        if (image.startsWith("/static")) {
            return "https://www.velvilor.com.br" + image;
        }

        if (image.contains("facebook")) {
            if (image.contains("https")) {
                return image;
            }
            // replace swaps every "http" occurrence. Only addresses that do not already contain
            // https reach this line.
            return image.replace("http", "https");
        }

        if (image.startsWith("//")) {
            return "https:" + image;
        }


        if (image.startsWith("/")) {
            return "https://www.velvilor.com.br" + image;
        }


        // Null and whitespace-only input were trimmed to "" above, so they end here with the
        // default logo.
        if (image.equals("")) {
            return "https://www.velvilor.com.br/imgs/marca_x75.png";
        }

        return image;
    }

    /**
     * A price above 0.01 is formatted as pt-BR currency. Exactly 0, including blank input, gives
     * the free label. Negative values and values just above 0 up to 0.01 give the coupon label. A
     * null context gives "", and unparsable text throws from parsePrice.
     */
    public static String formatPriceLabel(Context context, String price) {

        if (context == null) return "";

        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        double priceNumber = parsePrice(price);

        if (priceNumber > 0.01) {
            return formatter.format(priceNumber);
        } else if (priceNumber == 0) {
            return getAppContext(context).getString(R.string.offer_free);
        } else {
            return getAppContext(context).getString(R.string.offer_coupon);
        }

    }

    private static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }


    /**
     * Makes two string passes before Html.fromHtml. First, each profile anchor is replaced by its
     * inner text in bold. Then each <img> is replaced by an anchor whose href and text are its
     * src. Newlines become <br/>.
     */
    public static Spanned formatHtmlText(String sourcePublicationText) {
        if (sourcePublicationText == null) sourcePublicationText = "";
        String text = "";
        // Profile links become bold text
        while (sourcePublicationText.contains("<a class=\"profile\"")) {


            int start = sourcePublicationText.indexOf("<a class=\"profile\"");
            text += sourcePublicationText.substring(0, start);
            sourcePublicationText = sourcePublicationText.substring(start);

            // Takes everything after the first > of the profile tag, and the text up to the next
            // </a> is wrapped in bold. A profile anchor without a closing </a> gives finish -1,
            // and substring throws.
            String tempProfile = sourcePublicationText.substring(sourcePublicationText.indexOf(">") + 1);
            int finish = tempProfile.indexOf("</a>");
            text += "<b>";
            text += tempProfile.substring(0, finish);
            text += "</b>";
            sourcePublicationText = tempProfile.substring(finish + 4);
        }

        text += sourcePublicationText;

        sourcePublicationText = "";
        // Images become links to their source
        while (text.contains("<img")) {


            int start = text.indexOf("<img");
            sourcePublicationText += text.substring(0, start);
            text = text.substring(start);

            // text starts with "<img" here, so the first "img" is the tag name and becomes "a".
            // For '<img src="u" />' the steps below give '<a href="u">u</a>'.
            String linkUrl = text.replaceFirst("img", "a");
            int finish = linkUrl.indexOf("src");
            sourcePublicationText += linkUrl.substring(0, finish);
            sourcePublicationText += "href=";
            linkUrl = linkUrl.substring(finish + 3);
            linkUrl = linkUrl.substring(linkUrl.indexOf("=") + 1);
            finish = linkUrl.indexOf(" ");
            // With no space after the value, the URL is taken as the remaining text minus its last
            // two characters. That equals the value only when the tag ends in "/>" and nothing
            // follows it.
            if (finish == -1) {
                finish = linkUrl.length() - 2;
            }
            String urlLink = linkUrl.substring(0, finish);
            linkUrl = linkUrl.substring(finish + 1);
            sourcePublicationText += urlLink;
            finish = linkUrl.indexOf("/>");
            sourcePublicationText += ">";
            text = linkUrl.substring(finish + 2);
            urlLink = urlLink.replace("\"", "");
            sourcePublicationText += urlLink;


            sourcePublicationText += "</a>";

        }


        sourcePublicationText += text;
        sourcePublicationText = sourcePublicationText.replace("\n", "<br/>");

        // Uses the one-argument form on every API level, unlike fromHtml below.
        Spanned spanned = Html.fromHtml(sourcePublicationText);

        return spanned;
    }

    /**
     * When SDKVersionCheckerUtil reports Nougat or above, calls the flag form with
     * FROM_HTML_MODE_LEGACY. Otherwise it calls the one-argument form.
     */
    public static Spanned fromHtml(String source) {

        if (SDKVersionCheckerUtil.isNougatOrAbove()) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Any string containing "http" is returned unchanged. Paths with "//static" have every //
     * collapsed to / before the site host is prefixed. Other root-relative paths go to the im.
     * image host. Anything unmatched, not just empty input, gives the default logo.
     */
    public static String fixImageUrl(String url) {
        String image = StringUtils.isBlank(url) ? "" : url.trim();

        if (image.contains("https") || image.contains("http")) {
            return image;
        }

        if (image.startsWith("/static")) {
            return "https://www.velvilor.com.br" + image;
        } else if (image.contains("//static")) {
            // replaceAll changes every //, so "x//static/a.png" becomes "x/static/a.png", and the
            // host is prefixed to that whole string.
            image = image.replaceAll("//", "/");
            return "https://www.velvilor.com.br" + image;
        } else if (image.contains("/static/p/")) {
            return "https://www.velvilor.com.br" + image;
        } else if (image.contains("facebook")) {
            if (image.contains("https")) {
                return image;
            }
            return image.replace("http", "https");
        } else if (image.startsWith("//")) {
            return "https:" + image;
        } else if (image.startsWith("/")) {
            return "https://im.velvilor.com.br" + image;
        }

        return "https://www.velvilor.com.br/imgs/marca_x75.png";
    }


    /**
     * matches() requires the whole string to be a URL. The blank test trims, but the match does
     * not, so leading or trailing spaces make it fail.
     */
    public static boolean isValidUrl(String url) {
        if (url == null || StringUtils.isEmpty(url.trim()))
            return false;
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Copies literal characters of the pattern and takes the next character of text for each #.
     * When text runs out, the result stops just before that #. Text "12345678" with "#####-###"
     * gives "12345-678". Text "123" gives "123", and extra text past the last # is dropped.
     */
    public static String fillPlaceholders(String text, String pattern) {
        char[] characters = pattern.toCharArray();
        String value = "";
        int id = 0;

        for (char character : characters) {

            if (character != '#') {

                value += character;
                continue;

            }

            try {

                value += text.charAt(id);
                id++;

            } catch (Exception e) {
                return value;
            }

        }

        return value;
    }

    /**
     * For each [...] in the original text, deletes every occurrence of its inner text, then all
     * brackets, then trims. "[AME] Fone [APP]" gives "Fone". Because the inner text goes
     * everywhere, "[TV] Smart TV" gives "Smart".
     */
    public static String removeBracketTokens(String text) {
        Matcher m = Pattern.compile("\\[(.*?)]").matcher(text);
        while (m.find()) {
            text = text.replace(m.group(1), "").replace("[", "").replace("]", "").trim();
        }
        return text;
    }

    /**
     * Shortens each exact three-break run to two. replaceAll does not rescan replaced text, so six
     * breaks become four. Spaced forms such as "<br />" are untouched.
     */
    public static String collapseLineBreaks(String text) {
        return text.replaceAll("<br/><br/><br/>", "<br/><br/>");
    }

    /**
     * Deletes every <br/> or <br /> together with the whitespace around it, so "a <br/> b" gives
     * "ab".
     */
    public static String removeLineBreaks(String text) {
        return text.replaceAll("(\\s*<br\\s*\\/>\\s*)+", "");
    }

    /**
     * After commas become dots, keeps only the last dot as the decimal point and drops the others.
     * "R$ 1.299,90" gives 1299.9. A lone dot is always read as decimal, so "1.299" gives 1.299.
     * No-break spaces are not removed here, unlike in parsePrice.
     */
    public static double parseLocalizedPrice(String price) {

        if (StringUtils.isBlank(price))
            return 0;

        price = price
                .replace("R$", "")
                .replace("$", "")
                .replace(",", ".");

        int index = price.lastIndexOf(".");

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < price.length(); i++) {

            if (i == index) {

                sb.append(price.substring(index, price.length()));

                break;

            } else if (price.charAt(i) == '.') {

                sb.append("");

            } else {

                sb.append(price.charAt(i));

            }

        }

        return Double.parseDouble(sb.toString());
    }

    /**
     * Text already containing "R$" is returned unchanged. Anything else must parse as a
     * dot-decimal number, with empty counting as 0. Above 0.01 gives pt-BR currency, exactly 0
     * gives "DE GRAÇA!", and every other value gives "CUPOM". Null price throws.
     */
    public static String formatPriceOrLabel(String price) {

        if (price.contains("R$")) {

            return price;

        }

        NumberFormat formatBR = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        double numberPrice = 0;

        // parseDouble runs outside the try, so unparsable text throws to the caller. The catch
        // below covers only formatting.
        if (StringUtils.isNotEmpty(price))
            numberPrice = Double.parseDouble(price);

        try {

            if (numberPrice > 0.01) {

                return formatBR.format(numberPrice);

            }

        } catch (Exception e) {

            e.printStackTrace();

            return "";
        }

        return numberPrice == 0 ? "DE GRAÇA!" : "CUPOM";

    }

    public static String formatUserUrl(String body) {

        String result = body;

        Pattern pattern = Pattern.compile("<a\\s+class=\"profile\"\\s+data-id=\"\\d+\"\\s+href=\"(\\/@[0-9]+)\">@\\w+<\\/a>");

        Matcher matcher = pattern.matcher(body);
        String data = "";

        // Only the last match is kept, and it is used only to test that at least one exists.
        while (matcher.find()) {

            data = matcher.group(1);

        }


        if (StringUtils.isNotEmpty(data)) {

            result = body.replaceAll("\\/@([0-9]+)", "velvilor://follow/$1");

        } else {
            result = body.replace("/Home/ver-perfil/", "velvilor://follow/");
        }
        UtilServiceLog.log(FormatterUtil.class.getSimpleName(), "formatUrlUser: " + result);

        return (result).replace("href=\"//www.youtube.com", "href=\"https://www.youtube.com");
    }

    /**
     * Exact double comparison with the enum's numeric code. isFreeType and isFromValueType below
     * work the same way.
     */
    public static boolean isCouponPrice(double price) {
        return price == PriceTypeEnum.COUPON.getValue();
    }

    /**
     * True for any parsed price up to 0.01, negatives included, with blank counting as 0.
     * Unparsable text throws NumberFormatException from parsePrice.
     */
    public static boolean isFreePrice(String price) {
        return (parsePrice(price) == 0 || parsePrice(price) <= 0.01);
    }

    /**
     * Same result as fromHtml, for callers that guarantee non-null text. The lint suppression
     * covers the flag form, which the version check guards.
     */
    @SuppressLint("NewApi")
    public static Spanned fromHtmlCompat(@NonNull String text) {
        if (SDKVersionCheckerUtil.isNougatOrAbove()) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    public static boolean isFreeType(double typePrice) {
        return typePrice == PriceTypeEnum.FREE.getValue();
    }

    public static boolean isFromValueType(double typePrice) {
        return typePrice == PriceTypeEnum.FROM_THE_VALUE.getValue();
    }

    /**
     * Returns a watcher that reformats editText through a # mask on each change. While the raw
     * text grows, mask literals are inserted: with "#####-###", typing after "12345" shows
     * "12345-6". When it shrinks or keeps its length, only raw characters are written back, so
     * deleting drops the literals.
     */
    public static TextWatcher createMaskWatcher(EditText editText, String pattern) {

        return new TextWatcher() {

            // Raw value after the previous reformat, compared with the new one to tell growth from
            // deletion.
            String last = "";
            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reduces the current text to its raw characters with stripSeparators, so only
                // those separators can be used as mask literals.
                String concatValue = FormatterUtil.stripSeparators(s.toString());


                // setText below fires onTextChanged again. This flag makes that nested call only
                // record the raw value and return, instead of reformatting forever.
                if (isUpdating) {
                    last = concatValue;
                    isUpdating = false;
                    return;
                }

                char[] characters = pattern.toCharArray();
                String value = "";
                int id = 0;

                for (char character : characters) {

                    if (concatValue.length() <= last.length() || character == '#') {

                        try {

                            value += concatValue.charAt(id);
                            id++;

                        } catch (Exception e) {
                            // Stops at the first # that finds no raw character. Literals before
                            // that # have already been appended.
                            break;
                        }


                    } else {
                        value += character;
                    }


                }

                isUpdating = true;
                // setSelection puts the cursor at the end after every change, so edits made
                // mid-text move it there.
                editText.setText(value);
                editText.setSelection(value.length());

            }

            @Override
            public void afterTextChanged(Editable s) {


            }

        };
    }


    /**
     * The text without any HTML tag or entity, trimmed. Example: "<p> <br/></p>" gives "".
     */
    public static String stripHtml(String html) {
        if (StringUtils.isEmpty(html))
            return "";
        // Entities become a space, not their character, before trimming: "a&amp;b" gives "a b".
        return html.replaceAll("<[^>]*>", "").replaceAll("&[a-zA-Z0-9#]+;", " ").trim();
    }

    /**
     * Card title without its bracketed tags ("[APP]", "[AME]"). Null gives "".
     */
    public static String formatTitle(String title) {
        if (StringUtils.isEmpty(title))
            return "";
        return removeBracketTokens(title);
    }

    /**
     * Card subtitle as plain one-line text: HTML removed and runs of whitespace collapsed.
     */
    public static String formatSubtitle(String subtitle) {
        // stripHtml maps null to "", so a null subtitle gives "".
        return stripHtml(subtitle).replaceAll("\\s+", " ");
    }

    /**
     * A price label without the currency sign and spaces, so a whole amount such as "R$ 299"
     * gives "299". Decimal and thousands separators are kept.
     */
    public static String normalizeNumber(String value) {
        if (StringUtils.isEmpty(value))
            return "";
        // No-break spaces are removed along with ordinary whitespace, as parsePrice also does.
        return value.replace("R$", "").replaceAll("[\\s\u00A0]", "");
    }
}
