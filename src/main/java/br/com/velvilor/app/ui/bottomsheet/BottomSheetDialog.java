/*
 * Shows a list of BottomSheetItem entries in a bottom sheet and reports taps and cancels through
 * two static callbacks. getInstance stores the items in the arguments bundle, onCreateView reads
 * them back into a BottomSheetAdapter, and onStart opens the sheet fully expanded. Callers
 * register handlers with addCallback and addCallbackDismiss. Each instance also remembers what it
 * registered, so onDestroy clears a static only while it still holds that instance's handler.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.BottomSheetItem;
import br.com.velvilor.app.ui.adapters.BottomSheetAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomSheetDialog extends BottomSheetDialogFragment {

    private static final String BOTTOM_SHEET_ITEMS_KEY = "br.com.ITEMS_KEY";
    private ArrayList<BottomSheetItem> items = null;
    /**
     * Both callbacks are static, so every instance shares them and they survive configuration
     * changes. The latest addCallback or addCallbackDismiss call on any instance wins.
     */
    private static Callback sCallback;
    private static CallbackDismiss sCallbackDismiss;
    /**
     * The handlers this instance put into the statics, compared by identity in onDestroy; they
     * stay null when this instance registered nothing.
     */
    private Callback registeredCallback;
    private CallbackDismiss registeredCallbackDismiss;

    public static BottomSheetDialog getInstance(ArrayList<BottomSheetItem> items) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BOTTOM_SHEET_ITEMS_KEY, items);
        bottomSheetDialog.setArguments(args);
        return bottomSheetDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (sCallbackDismiss != null) {
            sCallbackDismiss.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container);
        AppCompatTextView title = (AppCompatTextView) view.findViewById(R.id.textTitle);
        title.setVisibility(View.GONE);

        // Without arguments the list falls back to empty, so the adapter still gets a list.
        if (getArguments() == null) {
            items = new ArrayList<>();
        } else {
            items = getArguments().getParcelableArrayList(BOTTOM_SHEET_ITEMS_KEY);
        }
        BottomSheetAdapter adapter = new BottomSheetAdapter(getActivity(), items, 1);
        ListView listView = (ListView) view.findViewById(R.id.listViewId);
        listView.setAdapter(adapter);
        // The static field is read at click time, so the handler registered most recently is the
        // one called, even if another instance registered it.
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (sCallback != null) {
                sCallback.onItemClickBottomSheet(adapterView, view1, i, l);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanded with collapsing skipped, so the sheet opens at full height and a downward drag
        // hides it instead of stopping half way.
        BottomSheetBehavior.from((View) this.requireView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from((View) this.requireView().getParent()).setSkipCollapsed(true);
    }

    @Override
    public void onDestroy() {
        // Skipped during a configuration change so the recreated sheet keeps its handlers.
        // Otherwise a static is cleared only if it is still this instance's: if sheet A registered
        // cbA and sheet B later registered cbB, destroying A leaves cbB in place.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            if (sCallback == registeredCallback) {
                sCallback = null;
            }
            if (sCallbackDismiss == registeredCallbackDismiss) {
                sCallbackDismiss = null;
            }
        }
        super.onDestroy();
    }

    public void addCallback(Callback callback) {
        // A null callback is ignored, leaving the previous handler in place.
        if (callback != null) {
            sCallback = callback;
            registeredCallback = callback;
        }
    }

    public void addCallbackDismiss(CallbackDismiss callback) {
        if (callback != null) {
            sCallbackDismiss = callback;
            registeredCallbackDismiss = callback;
        }
    }

    public interface Callback {
        void onItemClickBottomSheet(AdapterView<?> adapterView, View view1, int i, long l);
    }

    public interface CallbackDismiss {
        void onCancel(@NonNull DialogInterface dialog);
    }
}
