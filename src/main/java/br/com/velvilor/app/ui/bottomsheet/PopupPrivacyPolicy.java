/*
 * Shows the cookie and privacy notice as a bottom sheet with accept, preferences and policy-text
 * targets, each routed to an OnClickListener method. setOnClickListener stores the listener both
 * in a static and in the instance. onCreateView wires whichever one it finds, and onDestroy
 * releases the static.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PopupPrivacyPolicy extends BottomSheetDialogFragment {

    /**
     * The listener is static, so every instance shares it. It is kept across configuration
     * changes and cleared when the sheet that set it is destroyed for good. That sheet keeps its
     * own listener, so it still answers when its host shows it again.
     */
    private static OnClickListener onClickListener;
    /**
     * The listener this instance set, checked by identity in onDestroy and preferred in
     * onCreateView; a recreated fragment starts with it null.
     */
    private OnClickListener registeredListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept while the activity changes configuration so the recreated sheet can fall back to
        // the static. Otherwise it is cleared only if no other sheet has replaced it since.
        if ((getActivity() == null || !getActivity().isChangingConfigurations())
                && onClickListener == registeredListener) {
            onClickListener = null;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_popup_privacy_policy, container);

        AppCompatButton buttonSeePreferences = view.findViewById(R.id.bt_see_preferences);
        AppCompatButton buttonAcceptCookies = view.findViewById(R.id.bt_accept_cookies);
        AppCompatTextView textCookis = view.findViewById(R.id.tv_text_cookies);
        textCookis.setLinkTextColor(getResources().getColor(R.color.ocean_blue));
        // The instance's own listener wins; after recreation that is null, so the static one is
        // used. With neither set, all three views get no click handler and the sheet does nothing
        // on tap.
        OnClickListener listener = registeredListener != null ? registeredListener : onClickListener;
        if(listener != null){
            buttonAcceptCookies.setOnClickListener(listener::acceptCookies);
            buttonSeePreferences.setOnClickListener(listener::openPreferences);
            textCookis.setOnClickListener(listener::privacyWebView);
        }
        return view;

    }

    public interface OnClickListener {
        void acceptCookies(View view);

        void openPreferences(View view);

        void privacyWebView(View view);
    }

    public static PopupPrivacyPolicy getInstance() {
        return new PopupPrivacyPolicy();

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // Null is ignored, keeping any listener already set.
        if(onClickListener == null){
            return;
        }
        PopupPrivacyPolicy.onClickListener = onClickListener;
        registeredListener = onClickListener;
    }
}
