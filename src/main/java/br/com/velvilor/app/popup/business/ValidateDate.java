/*
 * A shared parser, created lazily, that turns a stored day string into a Date.
 */
package br.com.velvilor.app.popup.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the session dates the popup rules store ("dd/MM/yyyy", as DateUtil writes them).
 */
public class ValidateDate {

    private static ValidateDate instance;

    private ValidateDate() {
    }

    public static ValidateDate getInstance() {
        if (instance == null) {
            instance = new ValidateDate();
        }
        return instance;
    }

    public Date parseDate(String date) throws ParseException {
        // Making a new format on each call keeps callers of the shared instance from sharing one
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        // Strict parsing: an impossible day such as the 31st of February throws ParseException
        // instead of rolling over into March.
        format.setLenient(false);
        return format.parse(date);
    }
}
