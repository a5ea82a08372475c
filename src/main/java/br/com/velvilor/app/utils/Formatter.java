/*
 * Static helpers that share no state, applied to server content. They rewrite comment HTML before
 * Html.fromHtml renders it and reformat "yyyy-MM-dd HH:mm:ss" timestamps into a date or a time.
 * They also complete photo URLs against the base URLs in Constants and turn @mentions into follow
 * links.
 */
package br.com.velvilor.app.utils;

import android.text.Html;
import android.text.Spanned;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatter {

    //Turns profile links into bold text and images into links,
    //then parses the result as HTML.
    public static Spanned formatHtml(String toFormat) {
        if (toFormat == null) {
            toFormat = "";
        }
        String replaceString = "";
        int position = 0;
        //Formatting tag profile
        while (toFormat.contains("<a class=\"profile\"")) {
            position = toFormat.indexOf("<a class=\"profile\"");
            replaceString = replaceString + toFormat.substring(0, position);
            toFormat = toFormat.substring(position);
            toFormat = toFormat.substring(toFormat.indexOf(">") + 1);
            position = toFormat.indexOf("</a>");
            replaceString = replaceString + "<b>";
            replaceString = replaceString + toFormat.substring(0, position);
            replaceString = replaceString + "</b>";
            toFormat = toFormat.substring(position + 4);
        }
        toFormat = replaceString + toFormat;
        replaceString = "";

        //Formatting tag img
        while(toFormat.contains("<img")) {
            position = toFormat.indexOf("<img");
            replaceString = replaceString + toFormat.substring(0, position);
            toFormat = toFormat.substring(position);
            toFormat = toFormat.replaceFirst("img", "a");
            position = toFormat.indexOf("src");
            replaceString = replaceString + toFormat.substring(0, position);
            toFormat = toFormat.substring(position);
            replaceString = replaceString + "href=";
            toFormat = toFormat.substring(toFormat.indexOf("=") + 1);
            int end = toFormat.indexOf(">");
            // Without a closing '>', the last character is treated as the end of the tag.
            if(end == -1){
                end = toFormat.length() - 1;
            }
            position = toFormat.indexOf(" ");
            // When no space comes before the end, the link stops at the end, or one character
            // earlier for a self-closing '/>'. For example, 'x.png/>' gives x.png.
            if(position == -1 || position > end){
                position = (end > 0 && toFormat.charAt(end - 1) == '/') ? end - 1 : end;
            }
            String link = toFormat.substring(0, position);
            replaceString = replaceString + link;
            replaceString = replaceString + ">";
            toFormat = toFormat.substring(end+1);
            link = link.replace("\"", "");
            replaceString = replaceString + link;
            replaceString = replaceString + "</a>";
        }
        toFormat = replaceString + toFormat;

        // Newlines become <br/> because HTML parsing treats a plain line break as ordinary
        // whitespace.
        toFormat = toFormat.replace("\n", "<br/>");

        return Html.fromHtml(toFormat);
    }

    public static String formatDate(String toFormat) {
        if (toFormat == null) {
            toFormat = "";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        // On an empty or unparsable input, the ParseException is printed and da keeps new Date(),
        // so the current date is formatted instead.
        try {
            da = df.parse(toFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        return df1.format(da);
    }

    /**
     * Parses exactly as formatDate does, but keeps only the hours and minutes, in 24-hour form.
     */
    public static String formatTime(String toFormat) {
        if (toFormat == null) {
            toFormat = "";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        try {
            da = df.parse(toFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat df1 = new SimpleDateFormat("HH:mm");
        return df1.format(da);
    }

    public static String formatPhotoUrl(String toFormat){
        if (toFormat == null) {
            toFormat = "";
        }
        // The branches are tested in order and only the first match applies. A path containing
        // "static" gets API_BASE_URL, a facebook URL is moved to https, and a "//" URL gets
        // "http:". Any other leading "/" gets MOBILE_IMAGE_BASE_URL, an empty string becomes a
        // default image under API_BASE_URL, and anything else is returned unchanged.
        if(toFormat.contains("static")) {
            toFormat = Constants.API_BASE_URL + toFormat;
        }
        else if(toFormat.contains("facebook")) {
            if(!toFormat.contains("https")) {
                toFormat = toFormat.replace("http", "https");
            }
        }
        else if(toFormat.startsWith("//")) {
            toFormat = "http:" + toFormat;
        }
        else if(toFormat.startsWith("/")) {
            toFormat = Constants.MOBILE_IMAGE_BASE_URL + toFormat;
        }
        else if(toFormat.equals("")){
            toFormat = Constants.API_BASE_URL + "imgs/marca_x75.png";
        }
        return toFormat;
    }

    public static String formatUser(String toFormat){
        // Splits on single spaces and wraps each word that starts with @ in a follow link built
        // from the rest of the word. The words are then rejoined with single spaces. For example,
        // "hi @joe" becomes 'hi <a href=...joe>@joe</a>', and punctuation attached to the word
        // stays in the link.
        String[] comment = toFormat.split(" ");
        for(int odx = 0; odx < comment.length; odx++){
            if(comment[odx].startsWith("@")){
                comment[odx] = "<a href=velvilor://follow/" + comment[odx].substring(1)
                        + ">" + comment[odx] + "</a>";
            }
        }
        toFormat = comment[0];
        for(int odx = 1; odx < comment.length; odx++){
            toFormat = toFormat + " " + comment[odx];
        }
        return toFormat;
    }
}
