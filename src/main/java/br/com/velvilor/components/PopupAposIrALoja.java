/*
 * Shows an offer summary dialog in the AppBottomSheetDialogTheme style, with the title, current
 * and old price, store domain, and optional rounded product and store pictures. The offer arrives
 * as a Parcelable in the arguments that getNewInstance sets. onCreate reads it back and
 * onViewCreated draws it, so the fragment must be created through that factory. Tapping share or
 * close reports to the optional listener and then dismisses. A cancel reports dismiss through
 * onCancel.
 */
package br.com.velvilor.components;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.components.databinding.DialogFragmentAposIrAlojaPopupBinding;
import br.com.velvilor.components.domain.InfoOfferShare;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PopupAposIrALoja extends DialogFragment {

    private static final String KEY_PARAMS = "KEY_PARAMS";

    private InfoOfferShare mInfoOfferShare;
    private OnClickListener mOnClickListener;
    private DialogFragmentAposIrAlojaPopupBinding mBinding;

    public static PopupAposIrALoja getNewInstance(@NonNull InfoOfferShare info) {
        PopupAposIrALoja fragment = new PopupAposIrALoja();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PARAMS, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancel reports dismiss to the listener. The close button calls dismiss() directly, which
     * does not go through onCancel, so the listener is told once either way.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (isNotNullCallback()) {
            mOnClickListener.dismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R$style.AppBottomSheetDialogTheme);

        // If the arguments lack the key, mInfoOfferShare stays null and onViewCreated fails on its
        // first getter call.
        if (getArguments() != null && getArguments().containsKey(KEY_PARAMS)) {
            mInfoOfferShare = getArguments().getParcelable(KEY_PARAMS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DialogFragmentAposIrAlojaPopupBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.tvProductTitle.setText(mInfoOfferShare.getTitle());
        mBinding.tvPrice.setText(mInfoOfferShare.getCurrentPrice());
        mBinding.tvOldPrice.setText(mInfoOfferShare.getOldPrice());
        mBinding.tvStoreName.setText(mInfoOfferShare.getStoreDomain());

        // Each picture is loaded only when present. fit() sizes the image to the view, and the 8dp
        // radius rounds its corners without making it an oval.
        if (mInfoOfferShare.getPictureProduct() != null) {
            Transformation transformation = (new RoundedTransformationBuilder())
                    .cornerRadiusDp(8f)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(mInfoOfferShare.getPictureProduct())
                    .fit()
                    .transform(transformation)
                    .into(mBinding.ivProductImage);
        }

        // Same as the product image but with the corner radius set to 30f instead of 8f.
        if (mInfoOfferShare.getPictureStore() != null) {
            Transformation transformation = (new RoundedTransformationBuilder())
                    .cornerRadiusDp(30f)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(mInfoOfferShare.getPictureStore())
                    .fit()
                    .transform(transformation)
                    .into(mBinding.ivStoreImage);
        }

        // The listener gets the offer first, then the dialog closes whether or not a listener is
        // set.
        mBinding.btnShareLink.setOnClickListener(v -> {
            if (isNotNullCallback()) {
                mOnClickListener.share(mInfoOfferShare);
            }
            dismiss();
        });

        mBinding.ivClosePopup.setOnClickListener(v -> {
            if (isNotNullCallback()) {
                mOnClickListener.dismiss();
            }
            dismiss();
        });
    }

    /**
     * The listener lives only in this field, not in the arguments, so a fragment the system
     * recreates has none until this is called again. Passing null clears it.
     */
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private boolean isNotNullCallback() {
        return mOnClickListener != null;
    }

    public interface OnClickListener {
        void share(@NonNull InfoOfferShare info);

        void dismiss();
    }
}
