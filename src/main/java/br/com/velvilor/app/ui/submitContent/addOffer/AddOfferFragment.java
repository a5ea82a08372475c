/*
 * Builds the add-offer form, wires its widgets through AddOfferViewHolder, logs an analytics event
 * for most interactions, and hands link checks and submissions to AddOfferPresenter. The host
 * activity is captured once in onCreateView, and the toast, navigation and UI-update helpers all
 * read it, with isActivityDestroyed guarding most of them. An image picker is started through the
 * registered launcher, and its result fills the photo preview and the saved image URI that later
 * goes into the submitted DTO. When the host was opened by a plain-text share, the shared text is
 * parsed for a link that is then filled in and checked.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.offer.suggestion.OfferInfoEntity;
import br.com.velvilor.app.ui.submitContent.image.AddOfferImageActivity;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.ToastUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AddOfferFragment extends BaseFragment implements AddOfferContract.MvpView {

    public static final String SELECTED_IMG = "selected_image";

    public static final int SELECTED_OK = 304;

    private FragmentActivity fragmentActivity;

    private AddOfferViewHolder mAddOfferViewHolder;

    private AddOfferContract.MvpPresenter mAddOfferPresenter;

    private FirebaseUtil mFirebaseAnalytics;

    private ArrayList<String> imagesList;

    /**
     * Registered as a field initializer so registration happens before the fragment is created,
     * which the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    // A cancelled picker leaves the current preview and saved URI untouched.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        return;
                    }
                    if (data == null || StringUtils.isEmpty(data.getStringExtra(SELECTED_IMG))) {
                        // getString throws when the fragment is no longer attached, so that case
                        // returns without a toast.
                        try {
                            toastMakeText(getString(R.string.general_error));
                        } catch (Exception e) {
                            return;
                        }

                        return;
                    }
                    String uriString = data.getStringExtra(SELECTED_IMG);

                    // The picked URI is kept as the saved text, which getSavedText passes into the
                    // OfferSuggestionDTO on submit.
                    mAddOfferViewHolder.setSavedText(uriString);

                    Picasso.get()
                            .load(uriString)
                            .into(mAddOfferViewHolder.getPhotoView());
                    mAddOfferViewHolder.setPhotoVisibility(View.VISIBLE);

                    // Swaps the placeholder overlay for the selected-image overlay and hides the
                    // photo counter, since a single chosen image is now shown.
                    mAddOfferViewHolder.getEmptyImageOverlay().setVisibility(View.INVISIBLE);
                    mAddOfferViewHolder.getSelectedImageOverlay().setVisibility(View.VISIBLE);

                    mAddOfferViewHolder.setTotalPhotosVisibility(View.INVISIBLE);
                }
            });

    /**
     * Returns true when no activity was captured in onCreateView or the captured one is destroyed,
     * so callers skip UI work.
     */
    private boolean isActivityDestroyed() {
        return getFragmentActivity() == null || getFragmentActivity().isDestroyed();
    }

    private void toastMakeText(String error) {
        if (isActivityDestroyed()) return;

        Toast.makeText(getFragmentActivity(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Reached through the presenter's onStart callback of sendOfferSuggestion; clears the shared
     * SuggestionOfferIntent state, opens the success screen and finishes the host activity.
     */
    @Override
    public void emptyResponse() {
        SuggestionOfferIntent.reset();
        Intent intent = new Intent(getFragmentActivity(), SuccessSubmitOfferActivity.class);
        startActivity(intent);
        getFragmentActivity().finish();
    }

    /**
     * Like the other failed* helpers, it resets SuggestionOfferIntent before showing its message,
     * so a retry starts clean.
     */
    public void failedDailyLimitExceeded() {
        SuggestionOfferIntent.reset();
        toastMakeText(getString(R.string.limite_publicacao_ofertas_atingido));
    }

    public void failedSuggestedOffer() {
        SuggestionOfferIntent.reset();
        toastMakeText(getString(R.string.falha_ao_tentar_enviar_oferta));
    }

    public void failedUserNoCanSuggestedOffer() {
        SuggestionOfferIntent.reset();
        toastMakeText(getString(R.string.voce_esta_bloqueado_para_publicar_ofertas));
    }

    @Override
    public void failedValidationUrl() {
        SuggestionOfferIntent.reset();
        toastMakeText(getString(R.string.falha_ao_tentar_buscar_dados_oferta));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_offer, container, false);

        // If no activity is attached, fragmentActivity stays null and isActivityDestroyed reports
        // true from then on.
        if (getActivity() != null)
            fragmentActivity = getActivity();
        imagesList = new ArrayList<>();
        // fragmentActivity must already be set here, because the view holder and FirebaseUtil are
        // both built from it.
        mAddOfferPresenter = new AddOfferPresenter(this);
        mAddOfferViewHolder = new AddOfferViewHolder(view, getFragmentActivity());
        mFirebaseAnalytics = new FirebaseUtil(getFragmentActivity());

        // The host activity's launching intent is read to detect text shared in from another app.
        Intent intent = requireActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        mAddOfferViewHolder.setSubmitListener(v -> {
            // Only logged-in users may submit; visitors are sent elsewhere
            if (HawkUtil.get("auth_visitor") != null && !HawkUtil.getBoolean("auth_visitor", true)) {
                // The checks short-circuit in order (link, then title, then price), so only the
                // first failing field is validated and reported.
                if (mAddOfferViewHolder.validateLink() &&
                        mAddOfferViewHolder.validateTitle() &&
                        mAddOfferViewHolder.validatePrice()) {

                    mFirebaseAnalytics.logEvent("add_offer__validated_submission", new Bundle());
                    mAddOfferPresenter.addOfferSuggestion(
                            new OfferSuggestionDTO(
                                    mAddOfferViewHolder.getLink(),
                                    mAddOfferViewHolder.getTitle(),
                                    mAddOfferViewHolder.getPrice(),
                                    mAddOfferViewHolder.getCoupon(),
                                    mAddOfferViewHolder.getSavedText(),
                                    mAddOfferViewHolder.getMoreInfo()
                            )
                    );
                } else {
                    mFirebaseAnalytics.logEvent("add_offer__validation_error", new Bundle());
                }
            } else {
                // Reached when the auth_visitor key is absent or stored as true.
                URLResolverUtil.openLogin(getFragmentActivity());
            }
        });

        mAddOfferViewHolder.getTitleEditText().setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("add_offer__edit_title", new Bundle());
        });

        // Focusing the field triggers performClick, so the click listener's analytics event also
        // fires when focus arrives without a tap.
        mAddOfferViewHolder.getTitleEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mAddOfferViewHolder.getTitleEditText().performClick();
            }
        });

        // The link check runs asynchronously; its outcome returns through fetchDoneSuccessfully.
        mAddOfferViewHolder.setValidOfferListener(v -> {
            mAddOfferPresenter.fetchUrlValidation(mAddOfferViewHolder.getLink());
        });

        // Logs on every focus change, whether focus is gained or lost.
        mAddOfferViewHolder.setLinkFocusListener((v, hasFocus) -> {
            mFirebaseAnalytics.logEvent("add_offer__paste_link", new Bundle());
        });

        mAddOfferViewHolder.getCouponEditText().setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("add_offer__coupon", new Bundle());
        });

        mAddOfferViewHolder.getCouponEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mAddOfferViewHolder.getCouponEditText().performClick();
            }
        });

        mAddOfferViewHolder.setTitleClickListener(v -> {
            mFirebaseAnalytics.logEvent("add_offer__input_price", new Bundle());
        });

        mAddOfferViewHolder.getPriceEditText().setOnFocusChangeListener((v, hasFocus) -> {
                mAddOfferViewHolder.getPriceEditText().performClick();
        });


        mAddOfferViewHolder.setPhotoClickListener(v -> {
            mFirebaseAnalytics.logEvent("add_offer__go_gallery", new Bundle());

            // Passes the current image list to the picker; the chosen image comes back through
            // launcher.
            Intent it = new Intent(getFragmentActivity(), AddOfferImageActivity.class);
            it.putStringArrayListExtra("images", imagesList);
            launcher.launch(it);
        });


        // Handle a link shared into the app from another application
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Shares of any other MIME type are ignored without feedback.
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // TextUtils.isEmpty already covers null, so both checks pass only for non-empty
                // text.
                if (!TextUtils.isEmpty(sharedText) && sharedText != null){
                    String sharedLink = "";
                    // Text containing this host string is refused with a toast, and no link is
                    // filled in.
                    if (sharedText.contains("offers-site.example")) {
                        toastMakeText(R.string.action_not_allowed);
                    }
                    else if (sharedText.contains("http")) {
                        // When "http" appears but not at the start, the text is split on single
                        // spaces and the first token containing "://" is passed to
                        // extractFirstUrl. For "Deal here: <url>", the third token is used.
                        if (!sharedText.startsWith("http")) {
                            String[] stringsLink = sharedText.split(" ");
                            for (int i = 0; i < stringsLink.length; i++) {
                                if (stringsLink[i].contains("://")) {
                                    sharedLink = FormatterUtil.extractFirstUrl(stringsLink[i]);
                                    break;
                                }
                            }
                        } else {
                            // Text starting with "http" keeps only its first word, the link.
                            sharedLink = sharedText.split("\\s+")[0];
                        }

                        // Empty when no token contained "://", for example when "http" only
                        // appears inside a word.
                        if (TextUtils.isEmpty(sharedLink)) {
                            toastMakeText(R.string.insert_link_manually);
                        } else {
                            // The share is tracked once a link string is found, even if it later
                            // fails URL validation.
                            trackEventShare();
                            // Only a well-formed URL is written into the link field and checked;
                            // an invalid one is dropped without a message.
                            if (StringUtils.isNotEmpty(sharedLink) && FormatterUtil.isValidUrl(sharedLink)) {
                                mAddOfferViewHolder.setLink(sharedLink);
                                mAddOfferPresenter.fetchUrlValidation(mAddOfferViewHolder.getLink());
                                mAddOfferViewHolder.getLinkEditText().requestFocus();
                            }
                        }
                    } else {
                        toastMakeText(R.string.insert_link_manually);
                    }
                } else{
                    // A share with empty text is still tracked.
                    toastMakeText(R.string.insert_link_manually);
                    trackEventShare();
                }
            }
        }
        return view;
    }

    /**
     * One visibility value drives the fields overlay, the button overlay and the spinner together,
     * so all three show or hide at once.
     */
    public void showProgress(boolean show) {
        if (isActivityDestroyed()) return;

        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mAddOfferViewHolder.setFieldsOverlayVisibility(visibility);
        mAddOfferViewHolder.setButtonOverlayVisibility(visibility);
        mAddOfferViewHolder.setProgressVisibility(visibility);
    }

    /**
     * Same navigation as emptyResponse, preceded by the success analytics event.
     */
    public void successFullSuggestedOffer() {
        mFirebaseAnalytics.logEvent("add_offer__success_submission", new Bundle());
        SuggestionOfferIntent.reset();
        Intent intent = new Intent(getFragmentActivity(), SuccessSubmitOfferActivity.class);
        startActivity(intent);
        getFragmentActivity().finish();
    }

    /**
     * Chooses between the logged and unlogged event according to isAuthVisitor.
     */
    public void trackEventShare() {
        if (isAuthVisitor()) {
            mFirebaseAnalytics.logEvent("client_store__add_offer_logged", new Bundle());
        } else {
            mFirebaseAnalytics.logEvent("client_store__add_offer_unlogged", new Bundle());
        }
    }

    /**
     * Replaces the list with a new copy of the given elements, so the caller's list and the
     * picker's input stay separate.
     */
    public void updateUiImages(ArrayList<String> images) {
        imagesList = new ArrayList<>();
        imagesList.addAll(images);
    }

    /**
     * The count is shown as plain text, so a size of 3 becomes "3", and the counter is made
     * visible.
     */
    public void updateUiListImageSize(int size) {
        if (isActivityDestroyed()) return;

        mAddOfferViewHolder.setTotalPhotosText(String.format("%s", size));
        mAddOfferViewHolder.setTotalPhotosVisibility(View.VISIBLE);
    }

    public void updateUiOfferTitle(String offerTitle) {
        if (isActivityDestroyed()) return;

        mAddOfferViewHolder.setTitle(offerTitle);
    }

    /**
     * May return null when onCreateView ran without an attached activity.
     */
    private FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * True when auth_visitor is stored as false.
     */
    private boolean isAuthVisitor(){
        // A missing key reads as the default true, so this returns false.
        return !HawkUtil.getBoolean("auth_visitor", true);
    }

    /**
     * Overload taking a string resource id, which Toast resolves itself.
     */
    private void toastMakeText(int strRes) {
        if (isActivityDestroyed()) return;
        Toast.makeText(getFragmentActivity(), strRes, Toast.LENGTH_LONG).show();
    }

    public static AddOfferFragment newInstance() {
        return new AddOfferFragment();
    }

    @Override
    public void dailyLimitExceeded() {
        // Shows a fixed message through ToastUtil and, unlike the failed* helpers, does not reset
        // SuggestionOfferIntent.
        ToastUtil.show(getFragmentActivity(),"Limite de postagem de oferta excedido");
    }

    @Override
    public void fetchDoneSuccessfully(OfferInfoEntity info) {

    }

    @Override
    public void offerCustomerNotAllowed() {
        ToastUtil.show(getFragmentActivity(),"Usuário não está permitido para enviar oferta");
    }

    @Override
    public void redirectToAddLinkOffer() {

    }
}
