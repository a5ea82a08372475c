/*
 * Builds a bottom sheet showing a bold title above a message, both read from the fragment's
 * arguments. getInstance puts the two strings in a Bundle and onCreateView reads them back with
 * requireArguments, so the sheet must be created through getInstance; without arguments
 * requireArguments throws.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that shows a title and a message, e.g. the additional instructions of an offer.
 */
public class ModalBottomSheet extends BottomSheetDialogFragment {

    /**
     * Argument keys; this class both writes and reads them.
     */
    private static final String TITLE = "br.com.MODAL_TITLE";
    private static final String MESSAGE = "br.com.MODAL_MESSAGE";

    /**
     * The strings go into the arguments Bundle rather than fields, so the platform can hand them
     * back when it recreates the fragment.
     */
    public static ModalBottomSheet getInstance(String title, String message) {
        ModalBottomSheet sheet = new ModalBottomSheet();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        arguments.putString(MESSAGE, message);
        sheet.setArguments(arguments);
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 16 dp converted to pixels: at a density of 2.0 this is 32 px, and the message gets half
        // of it, 16 px, as top padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setText(requireArguments().getString(TITLE));
        layout.addView(title);

        TextView message = new TextView(requireContext());
        message.setPadding(0, padding / 2, 0, 0);
        message.setText(requireArguments().getString(MESSAGE));
        layout.addView(message);
        return layout;
    }
}
