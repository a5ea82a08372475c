/*
 * Builds the item lists that the bottom sheets in this package display, each as a new ArrayList of
 * BottomSheetItem. Four builders read a string-array resource and wrap each entry with icon 0,
 * keeping the array's order. A click position in the sheet is therefore the index of that entry in
 * the resource array. The image picker list is built in code from TypeImagePicker icons.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.content.Context;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.TypeImagePicker;
import br.com.velvilor.app.models.BottomSheetItem;

import java.util.ArrayList;

public class BottomSheetData {

    /**
     * Returns one item per entry of the comment filter array; an empty array gives an empty list,
     * not null.
     */
    public static ArrayList<BottomSheetItem> getCommentFilterItems(Context context) {
        String[] data = context.getResources().getStringArray(R.array.comment_filter_options);
        ArrayList<BottomSheetItem> dropdownItems = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            dropdownItems.add(new BottomSheetItem(0, data[i]));
        }
        return dropdownItems;
    }

    /**
     * Camera comes first and gallery second, so click position 0 picks the camera and 1 the
     * gallery.
     */
    public static ArrayList<BottomSheetItem> getImagePickerItems() {
        ArrayList<BottomSheetItem> pickerItems = new ArrayList<>();
        pickerItems.add(new BottomSheetItem(TypeImagePicker.CAMERA.getIcon(), "Câmera"));
        pickerItems.add(new BottomSheetItem(TypeImagePicker.GALLERY.getIcon(), "Galeria"));
        return pickerItems;
    }

    public static ArrayList<BottomSheetItem> getKebabCommentItems(Context context) {
        String[] data = context.getResources().getStringArray(R.array.kebab_comment);
        ArrayList<BottomSheetItem> dropdownItems = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            dropdownItems.add(new BottomSheetItem(0, data[i]));
        }
        return dropdownItems;
    }

    public static ArrayList<BottomSheetItem> getOfferBackOptionItems(Context context) {
        String[] data = context.getResources().getStringArray(R.array.options_offer_back);
        ArrayList<BottomSheetItem> dropdownItems = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            dropdownItems.add(new BottomSheetItem(0, data[i]));
        }
        return dropdownItems;
    }

    public static ArrayList<BottomSheetItem> getReportOfferItems(Context context) {
        String[] data = context.getResources().getStringArray(R.array.options_report_offer);
        ArrayList<BottomSheetItem> dropdownItems = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            dropdownItems.add(new BottomSheetItem(0, data[i]));
        }
        return dropdownItems;
    }
}
