/*
 * Lazily created singleton that reads or clears the system clipboard. Reads return an empty string
 * instead of failing when nothing usable is there.
 */
package br.com.velvilor.app.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import org.apache.commons.lang3.StringUtils;

public final class ClipboardManagerUtil {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ClipboardManagerUtil mInstance;
    public static ClipboardManagerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ClipboardManagerUtil();
        }
        return mInstance;
    }
    private ClipboardManagerUtil() {
        //private
    }

    public void clearClipboard(Context context){
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // clearPrimaryClip exists from API 28; older versions overwrite the clip with an empty
            // plain-text one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip();
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
            }
        } catch (Exception e) {
        }
    }

    public String getClipboardText(Context context) {
        String clipboard = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a clip whose description lists plain text is read. Any other clip gives an
            // empty string.
            if(clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData item = clipboardManager.getPrimaryClip();
                // Only the first item is read. A null text here throws, which is caught and leaves
                // the result empty.
                clipboard = item.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
        }
        return clipboard;
    }

    public boolean hasClipboardText(Context context) {
        // True only for a non-empty string, so an empty clip or one that cannot be read counts as
        // none.
        return StringUtils.isNotEmpty(getClipboardText(context));
    }

}
