/*
 * Lists BottomSheetItem entries, such as those from BottomSheetData.getImagePickerItems, in a
 * bottom sheet and forwards each tap to a static Callback. getInstance stores the items in the
 * arguments. onCreateView binds them to a BottomSheetAdapter with the fragment itself as the
 * list's click listener, and onItemClick passes each tap on unchanged.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.BottomSheetItem;
import br.com.velvilor.app.ui.adapters.BottomSheetAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ImagePickerBottomSheetDialogFragment extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener {
    private static final String BOTTOM_SHEET_ITEMS_KEY = "br.com.ITEMS_KEY";
    /**
     * Shared by every instance. addCallback sets it only to a non-null value and nothing here
     * clears it, so any sheet uses the handler from the last call.
     */
    private static Callback sCallback;

    public static ImagePickerBottomSheetDialogFragment getInstance(ArrayList<BottomSheetItem> items) {
        ImagePickerBottomSheetDialogFragment imagePickerFragment = new ImagePickerBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BOTTOM_SHEET_ITEMS_KEY, items);
        imagePickerFragment.setArguments(args);
        return imagePickerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container);
        // With no arguments an empty list is used so the adapter is still bound; the adapter's
        // two-argument constructor is used here, unlike in BottomSheetDialog.
        ArrayList<BottomSheetItem> items = getArguments() == null ? new ArrayList<>() : getArguments().getParcelableArrayList(BOTTOM_SHEET_ITEMS_KEY);
        BottomSheetAdapter adapter = new BottomSheetAdapter(getActivity(), items);
        ListView listView = (ListView) view.findViewById(R.id.listViewId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is the index in the item list, so with the picker items 0 is the camera entry
        // and 1 the gallery entry.
        if (sCallback != null) {
            sCallback.onItemClickBottomSheet(adapterView, view, i, l);
        }
    }

    public void addCallback(Callback callback) {
        if (callback != null) {
            sCallback = callback;
        }
    }

    public interface Callback {
        void onItemClickBottomSheet(AdapterView<?> adapterView, View view, int i, long l);
    }
}
