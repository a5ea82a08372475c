package br.com.velvilor.app.utils;

import android.graphics.Color;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks for colours coming from banners and for e-mail addresses.
 */
public final class ValidatorUtil {

    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    private ValidatorUtil() {
    }

    /**
     * True when Color.parseColor accepts the text ("#RRGGBB", "#AARRGGBB" or a colour name).
     */
    public static boolean isValidColor(String color) {
        if (color == null || color.isEmpty()) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isValidHexColor(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
