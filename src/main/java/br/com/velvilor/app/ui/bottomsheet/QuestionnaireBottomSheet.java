/*
 * A bottom sheet asks the user one multiple-choice question and reports the chosen answer as
 * analytics events. onCreateView inflates the layout, creates mFirebaseUtil and
 * mBottomSheetQuizBusiness and logs an appear event. It then binds the views and attaches the
 * listeners, which use both of those objects, so they must exist first. Send logs the checked
 * option and a send event, marks the quiz dismissed and closes the sheet. The close icon and
 * cancelling log only a close event. onStart opens the sheet fully expanded.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BottomSheetQuizBusiness;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.LocalPreferencesRepository;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class QuestionnaireBottomSheet extends BottomSheetDialogFragment {
    private RadioButton mRadioMeetings;
    private RadioButton mRadioOffer;
    private RadioButton mRadioNotification;
    private Button mBtnSend;
    private AppCompatImageView mIvClose;
    private RadioGroup radioGroup;
    private BottomSheetQuizBusiness mBottomSheetQuizBusiness;
    private FirebaseUtil mFirebaseUtil;

    public QuestionnaireBottomSheet() {
    }

    private void bindView(View view) {
        mRadioMeetings = view.findViewById(R.id.radio_meeting);
        mRadioOffer = view.findViewById(R.id.radio_offer);
        mRadioNotification = view.findViewById(R.id.radio_notification);
        mBtnSend = view.findViewById(R.id.btn_send);
        mIvClose = view.findViewById(R.id.iv_close);
        radioGroup = view.findViewById(R.id.radioGroup);
    }

    private void initListeners() {
        mBtnSend.setOnClickListener(view -> {
            logEventRadioSelected();
            mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_send));
            // Only the send path calls setDismissed(true); closing or cancelling leaves that state
            // unchanged.
            mBottomSheetQuizBusiness.setDismissed(true);
            dismiss();
        });

        mIvClose.setOnClickListener(view -> {
            mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_close));
            dismiss();
        });

        // Any change of selection enables Send, and nothing here disables it again.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> mBtnSend.setEnabled(true));
    }

    /**
     * Checks meetings, then notification, then offer, and logs only the first checked one. If no
     * option is checked, no answer event is logged, but the send event still follows.
     */
    private void logEventRadioSelected() {
        if (mRadioMeetings.isChecked()) {
            mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_meeting));
            return;
        }

        if (mRadioNotification.isChecked()) {
            mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_emails));
            return;
        }

        if (mRadioOffer.isChecked()) {
            mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_offer));
        }
    }

    /**
     * Builds a fresh instance, shows it under a fixed tag and returns it so the caller can keep a
     * reference.
     */
    public static QuestionnaireBottomSheet show(FragmentManager fragmentManager) {
        QuestionnaireBottomSheet questionnaireBottomSheet = QuestionnaireBottomSheet.getInstance();
        questionnaireBottomSheet.show(fragmentManager, "QuestionnaireBottomSheet");
        return questionnaireBottomSheet;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling covers back presses and taps outside. It relies on mFirebaseUtil, which is
        // assigned only in onCreateView.
        mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_close));
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_anonymoues_user_feedback, container);

        mFirebaseUtil = new FirebaseUtil(getActivity());
        mFirebaseUtil.logEvent(getString(R.string.event_survey__anonymous_appear));
        mBottomSheetQuizBusiness = BottomSheetQuizBusiness.create(LocalPreferencesRepository.getInstance(getActivity()),
                CustomRestAdapter.getAuthUtil());

        bindView(view);
        initListeners();
        return view;
    }

    public static QuestionnaireBottomSheet getInstance() {
        return new QuestionnaireBottomSheet();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment view's parent is the sheet container that BottomSheetBehavior manages; the
        // dialog has attached it by onStart. With skipCollapsed, dragging down hides the sheet
        // instead of stopping at a collapsed height.
        BottomSheetBehavior.from((View) requireView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from((View) requireView().getParent()).setSkipCollapsed(true);
    }
}
