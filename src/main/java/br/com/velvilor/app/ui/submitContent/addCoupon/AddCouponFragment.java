/*
 * Collects a coupon (link, title, code, rules and a store chosen in SelectStoreActivity) and posts
 * it through the Retrofit CouponsApiInterface. The submit button runs validation, then an
 * asynchronous addCoupon call; on success the fragment opens SuccessActivity for a result and,
 * depending on that result, either finishes the host activity or clears the form. Store selection
 * also comes back through onActivityResult, filling the store id sent to the server and the
 * visible store name. Focus and click listeners log analytics events, and the static
 * firstOpenEditTextLink flag, also re-armed by SubmitNewActivity on selecting the coupon page,
 * decides when the link field's paste event fires.
 */
package br.com.velvilor.app.ui.submitContent.addCoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.models.PostContentResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.select.SelectStoreActivity;
import br.com.velvilor.app.ui.successResponse.SuccessActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCouponFragment extends BaseFragment {
    private TextInputEditText etLink, etTitle, etCoupon, etRules;

    /**
     * Static, so shared by all instances; while true, the next click on the link field logs the
     * paste event and clears it.
     */
    public static boolean firstOpenEditTextLink = true;

    private FirebaseAnalytics mFirebaseAnalytics;
    private final CouponsApiInterface couponsApiInterface = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
    /**
     * Store id sent with the coupon; "0" until a store is picked, and set back to "0" by
     * resetFields.
     */
    private String store = "0";
    private EditText storeInput;

    /**
     * onActivityResult reads a store selection only when the picker returns this result code.
     */
    public static final int SELECTED_OK = 304;
    private final static int SELECT_COUPON_STORE = 303;
    private final static int POST_COUPON_CODE = 202;

    /**
     * Validates first and sends nothing when validation fails, logging a validation_error event
     * instead. The activity is captured before the call so the failure toasts use it after the
     * response arrives.
     */
    private void couponSubmit() {
        final Activity activity = getActivity();

        if (couponValidate()) {
            final String coupon = Objects.requireNonNull(etCoupon.getText()).toString().trim();
            // The link field's text goes into code, which is passed as the third argument, while
            // the coupon field's text goes first.
            final String code = Objects.requireNonNull(etLink.getText()).toString().trim();
            final String title = Objects.requireNonNull(etTitle.getText()).toString().trim();
            final String rules = Objects.requireNonNull(etRules.getText()).toString().trim();

            couponsApiInterface.addCoupon(coupon, title, code, store, rules).enqueue(new Callback<PostContentResponse>() {
                @Override
                public void onResponse(Call<PostContentResponse> call, Response<PostContentResponse> response) {
                    // A successful response without a body still opens the success screen, with
                    // badge id 0, but adds no points. An error status shows a failure message.
                    if (response.body() != null) {
                        /*Log event*/
                        mFirebaseAnalytics.logEvent("add_coupon__success_submission", new Bundle());
                        // The badge id from the response is passed on as the success screen's
                        // badgeId extra.
                        onSuccessResponse(response.body().getBadgeId());

                        String currentPoints = UserRepository.getInstance().getPoints();

                        if (currentPoints != null) {
                            // Adds 200 to the locally stored points, e.g. "1500" becomes "1700";
                            // nothing changes when no points are stored.
                            String newPoints = String.valueOf(Integer.parseInt(currentPoints) + 200);

                            UserRepository.getInstance().setPoints(newPoints);
                        }
                    } else if (response.isSuccessful()) {
                        onSuccessResponse(0);
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PostContentResponse> call, Throwable t) {
                    Toast.makeText(activity, getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            /*Log event*/
            mFirebaseAnalytics.logEvent("add_coupon__validation_error", new Bundle());
        }
    }

    /**
     * Checks fields in order and stops at the first failure, setting its error and focusing it;
     * each field that passes has its error cleared. The link must be non-blank and at least 8
     * characters, and the title and coupon at least 4. Rules and store are not checked. Only the
     * blank check trims; the length checks count raw text, so a title "ab  " (four characters with
     * spaces) passes.
     */
    private boolean couponValidate() {
        if (TextUtils.isEmpty(etLink.getText().toString().trim())) {
            etLink.setError(getString(R.string.coupon_fill_link));
            etLink.requestFocus();
            return false;
        }
        etLink.setError(null);

        if (!TextUtils.isEmpty(etLink.getText().toString().trim())) {
            if (etLink.length() < 8) {
                etLink.setError(getString(R.string.invalid_url));
                etLink.requestFocus();
                return false;
            }
        }
        etLink.setError(null);

        if (etTitle.length() < 4) {
            etTitle.setError(getString(R.string.coupon_fill_title));
            etTitle.requestFocus();
            return false;
        }
        etTitle.setError(null);

        if (etCoupon.length() < 4) {
            etCoupon.setError(getString(R.string.coupon_fill_coupon));
            etCoupon.requestFocus();
            return false;
        }
        etCoupon.setError(null);

        return true;
    }

    /**
     * The argument is the badge id, or 0 when a successful response had no body.
     */
    private void onSuccessResponse(int points_get) {
        Intent intent = new Intent(getActivity(), SuccessActivity.class);
        intent.putExtra("message_type", "coupon");
        intent.putExtra("badgeId", points_get);
        startActivityForResult(intent, POST_COUPON_CODE);
    }

    /**
     * Clears every input, including the displayed store name and the store id, so another coupon
     * can be entered.
     */
    private void resetFields() {
        etCoupon.setText("");
        etLink.setText("");
        etTitle.setText("");
        etRules.setText("");

        storeInput.setText("");
        store = "0";
    }

    private void showInstructionsAlert() {
        boolean couponsInstructionAlreadyShown = HawkUtil.get("couponsInstructions", Boolean.FALSE);
        if (couponsInstructionAlreadyShown) return;

        HawkUtil.put("couponsInstructions", Boolean.TRUE);

        final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.DialogTheme).create();

        alert.setTitle(getString(R.string.coupon_tips_title));
        alert.setMessage(Html.fromHtml(getString(R.string.coupon_tips_text)));

        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ac_continue), (dialog, which) -> {
            dialog.dismiss();
        });

        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case POST_COUPON_CODE:
                // A result of 0 (Activity.RESULT_CANCELED) finishes the host activity; any other
                // result keeps the screen and empties the form.
                if (resultCode == 0) {
                    getActivity().finish();
                } else {
                    resetFields();
                }
                break;

            case SELECT_COUPON_STORE:
                if (resultCode == SELECTED_OK) {
                    if (data != null) {
                        // getExtras() is assumed non-null once data is non-null.
                        store = data.getExtras().getString("store_id");
                        storeInput.setText(data.getExtras().getString("store_name"));
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_coupon, container, false);

        storeInput = view.findViewById(R.id.input_subject);
        etLink = view.findViewById(R.id.etLink);
        etTitle = view.findViewById(R.id.etTitle);
        etCoupon = view.findViewById(R.id.etCoupon);
        etRules = view.findViewById(R.id.etRules);
        final Button bt_submit = view.findViewById(R.id.bt_submit);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


        // Dropdown
        storeInput.setKeyListener(null);
        storeInput.setOnClickListener(v -> {
            final Intent store = new Intent(getActivity(), SelectStoreActivity.class);
            startActivityForResult(store, SELECT_COUPON_STORE);
        });

        // Both this focus listener and the click listener above launch the picker, so gaining
        // focus or a click opens it.
        storeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                /* Log event */
                mFirebaseAnalytics.logEvent("add_coupon__store", new Bundle());

                final Intent store = new Intent(getActivity(), SelectStoreActivity.class);
                startActivityForResult(store, SELECT_COUPON_STORE);
            }
        });

        etCoupon.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                /* Log event */
                mFirebaseAnalytics.logEvent("add_coupon__code", new Bundle());
            }
        });

        etRules.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                /* Log event */
                mFirebaseAnalytics.logEvent("add_coupon__rules", new Bundle());
            }
        });

        // With the click listener below, this makes the paste event fire once per visit: the click
        // logs it while the flag is set and clears it, a later focus gain logs it while the flag
        // is clear, and losing focus clears the flag.
        etLink.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!firstOpenEditTextLink) {
                    /* Log event */
                    mFirebaseAnalytics.logEvent("add_coupon__paste_link", new Bundle());
                }
            } else {
                firstOpenEditTextLink = false;
            }
        });

        etLink.setOnClickListener(v -> {
            if (firstOpenEditTextLink) {
                /* Log event */
                mFirebaseAnalytics.logEvent("add_coupon__paste_link", new Bundle());
                firstOpenEditTextLink = false;
            }
        });

        etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                /* Log event */
                mFirebaseAnalytics.logEvent("add_coupon__describe_coupon", new Bundle());
            }
        });

        bt_submit.setOnClickListener(v -> {
            /* Log event */
            mFirebaseAnalytics.logEvent("add_coupon__submit_button", new Bundle());

            couponSubmit();
        });

        return view;
    }

    /**
     * Takes no arguments; the fragment's state comes only from its views and the static flag.
     */
    public static AddCouponFragment newInstance() {
        AddCouponFragment fragment = new AddCouponFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
