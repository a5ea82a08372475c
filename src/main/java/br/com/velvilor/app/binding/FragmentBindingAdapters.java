package br.com.velvilor.app.binding;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.utils.ContextUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

/**
 * Binding adapters that belong to a fragment's views: image loading for the notification rows.
 */
public class FragmentBindingAdapters {

    private final Fragment mFragment;

    public FragmentBindingAdapters(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Loads the picture round; with showBorder a thin border is drawn around it. An empty URL
     * clears the view.
     */
    public void bindImage(ImageView imageView, String url, boolean showBorder) {
        if (StringUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        RoundedTransformationBuilder transformation = new RoundedTransformationBuilder().oval(true);
        if (showBorder) {
            transformation.borderWidthDp(1)
                    .borderColor(ContextUtil.getColor(mFragment.requireContext(), R.color.very_light_pink));
        }
        RequestCreator request = Picasso.get().load(url).fit().centerCrop();
        request.transform(transformation.build()).into(imageView);
    }
}
