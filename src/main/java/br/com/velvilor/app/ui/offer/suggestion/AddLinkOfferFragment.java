/*
 * First step of suggesting an offer: the user types or pastes a link, and a valid link opens
 * FetchOfferInformationActivity with the URL as an extra. UrlFieldHelper owns the URL field and
 * its validity check, while this fragment wires the helper's callbacks to analytics and to
 * enabling the next button. A clipboard lifecycle observer reports copied text. An introductory
 * modal appears until its button has been pressed once, which is remembered in a stored flag. When
 * the clipboard holds a valid URL and the field is empty, a second modal offers to paste it.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.databinding.FragmentOfferLinkAddBinding;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ClipboardManagerUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.android.material.button.MaterialButton;

import org.apache.commons.lang3.StringUtils;

public class AddLinkOfferFragment extends Fragment implements CheckClipboardLifecycleObserver.CheckClipboardListener {

	private MaterialButton mFabNextScreen;
	private UrlFieldHelper mUrlFieldHelper;
	private FirebaseUtil mFirebaseUtil;
	private FragmentOfferLinkAddBinding mBinding;
	/**
	 * Limits the invalid-link event to one log per stretch of invalid input; it resets as soon as
	 * the text becomes valid again.
	 */
	private boolean mIsLoggedEvent = false;

	/**
	 * Captured in onCreateView and used by all later callbacks; it stays null if the fragment had
	 * no activity at that point.
	 */
	private FragmentActivity fragmentActivity;

	@Override
	public void checkClipboardListener(String textLink, boolean showBottomSheet) {
		// The paste modal is offered only when the observer asks for it, the clipboard text is a
		// valid URL and the field is still empty; whether the intro modal appears is decided
		// separately.
		showModalSuggestionOffer(textLink,
				showBottomSheet
						&& FormatterUtil.isValidUrl(textLink)
						&& StringUtils.isEmpty(mUrlFieldHelper.getUrl()));
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		mBinding = FragmentOfferLinkAddBinding.inflate(inflater, container, false);
		if (getActivity() != null) {
			fragmentActivity = getActivity();
		}

		return mBinding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFirebaseUtil = FirebaseUtil.getInstance(getFragmentActivity());
		// Given the view's lifecycle owner, so the observer's clipboard checks follow the view's
		// lifecycle rather than the fragment's.
		CheckClipboardLifecycleObserver checkObserver = new CheckClipboardLifecycleObserver(this.getViewLifecycleOwner(), getFragmentActivity());
		checkObserver.setClipboardListener(this);
		bindView(view);
		setListeners();
	}

	private void bindView(View view) {
		mFabNextScreen = (MaterialButton) view.findViewById(R.id.fab_save_editions);
		mUrlFieldHelper = new UrlFieldHelper(mBinding.getRoot(), getFragmentActivity());
	}

	private Context getApplicationContext() {
		return getFragmentActivity().getApplicationContext();
	}

	private void setListeners() {
		mUrlFieldHelper.setOnClickUrlField(view -> {
		});

		mUrlFieldHelper.setOnFocusChangeUrlField((view, hasFocus) -> {
			Bundle params = new Bundle();
			// Logs the paste-link event on every focus change, whether focus is gained or lost,
			// with an empty parameter bundle.
			mFirebaseUtil.logEventWithParams(getApplicationContext()
					.getString(R.string.event_add_offer__paste_link), params);
		});

		mUrlFieldHelper.setOnTextChangeListener(isValid -> {
			if (!isValid && !mIsLoggedEvent) {
				mFirebaseUtil.logEvent(getString(R.string.event_add_offer__invalid_link));
				mIsLoggedEvent = true;
			} else if (isValid) {
				mIsLoggedEvent = false;
			}

			// The button follows the helper's own validity check on each change rather than the
			// callback's flag.
			mFabNextScreen.setEnabled(mUrlFieldHelper.isValidUrl());
		});

		mUrlFieldHelper.setOnEndIconOnClickListener(() -> {
			mFirebaseUtil.logEvent(getApplicationContext()
					.getString(R.string.event_add_offer__paste_click));

			mUrlFieldHelper.clearText();
			mUrlFieldHelper.setUrl(ClipboardManagerUtil.getInstance().getClipboardText(getFragmentActivity()));
		});

		mUrlFieldHelper.setOnImeActionDoneListener(() -> {
			mFabNextScreen.performClick();
		});

		mFabNextScreen.setOnClickListener(view -> {
			mFirebaseUtil.logEvent(getString(R.string.event_add_offer__next));

			// Checked again on click because the done key calls performClick, which runs this
			// listener even while the button is disabled.
			if (mUrlFieldHelper.isValidUrl()) {

				Intent intent = new Intent(getFragmentActivity(), FetchOfferInformationActivity.class);
				intent.putExtra("br.com.velvilor.URL_EXTRA", mUrlFieldHelper.getUrl());
				ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), intent, false);

			} else {
				mFirebaseUtil.logEvent(getString(R.string.event_add_offer__invalid_link));
			}
		});
	}

	private void showModalPasteLink(String urlCopied) {

		Dialog dialog = CustomAlertDialog.createDialog(getFragmentActivity(), R.layout.view_paste_link_suggestion_offer, true, (view, dialog1) -> {

			AppCompatButton mButtonCloseModal = view.findViewById(R.id.bt_close_modal);
			AppCompatButton mButtonPastLink = view.findViewById(R.id.bt_past_link);

			mButtonPastLink.setOnClickListener(view1 -> {
				mUrlFieldHelper.setUrl(urlCopied);
				mFirebaseUtil.logEvent(getApplicationContext()
						.getString(R.string.event_add_offer__modal_paste_link_click));
				dialog1.dismiss();
				ClipboardManagerUtil
						.getInstance()
						.clearClipboard(getFragmentActivity());
			});

			mButtonCloseModal.setOnClickListener(view12 -> {
				mFirebaseUtil.logEvent(getApplicationContext()
						.getString(R.string.event_add_offer__modal_paste_link_cancel));
				dialog1.dismiss();
			});
		});

		dialog.setCancelable(true);
		dialog.show();
		// The shown event is logged only if show() actually left the dialog visible.
		if (dialog.isShowing()) {
			mFirebaseUtil.logEvent(getApplicationContext()
					.getString(R.string.event_add_offer__modal_paste_link));
		}

		// Cancelling, for example with back, logs the same cancel event as the close button.
		dialog.setOnCancelListener(dialog1 -> {
			mFirebaseUtil.logEvent(getApplicationContext()
					.getString(R.string.event_add_offer__modal_paste_link_cancel));
		});
	}

	private void showModalSuggestionOffer(String urlCopied, boolean showBottomSheet) {

		Dialog dialog = CustomAlertDialog.createDialog(getFragmentActivity(), R.layout.layout_modal_share_offer, true, (view, dialogFragment) -> {
			AppCompatButton mButtonUnderstood = view.findViewById(R.id.bt_understood);
			mButtonUnderstood.setOnClickListener(view1 -> {
				dialogFragment.dismiss();
				setShowModalShareOffer();

				if (showBottomSheet) {
					showModalPasteLink(urlCopied);
				}
			});
		});

		// Not cancelable, so the intro modal can only be left through its button, and that button
		// sets the stored flag.
		dialog.setCancelable(false);

		// While the flag is unset, the intro modal shows first and the paste modal waits for the
		// intro's button; once the flag is set, the paste modal opens directly when
		// showBottomSheet is true.
		if (isShowModalSuggestionOffer()) {
			dialog.show();
			return;
		}

		if (showBottomSheet) {
			showModalPasteLink(urlCopied);
		}
	}

	private boolean isShowModalSuggestionOffer() {
		// True until the stored flag is set; a missing value reads as false, so the intro shows
		// until setShowModalShareOffer has run.
		return !HawkUtil.get("br.com.velvilor.VIEW_MODAL_SHARE_OFFER", Boolean.FALSE).booleanValue();
	}

	public static AddLinkOfferFragment newInstance() {
		return new AddLinkOfferFragment();
	}

	private void setShowModalShareOffer() {
		HawkUtil.put("br.com.velvilor.VIEW_MODAL_SHARE_OFFER", Boolean.TRUE);
	}

	private FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}
}
