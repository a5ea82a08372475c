package br.com.velvilor.app.utils;

import android.widget.ImageView;

import br.com.velvilor.app.R;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.apache.commons.lang3.StringUtils;

/**
 * Picasso loads used by the lists. An empty URL leaves the view as it is (Picasso refuses empty
 * paths).
 */
public class PicassoUtil {

    private static PicassoUtil instance;

    private PicassoUtil() {
    }

    public static PicassoUtil getInstance() {
        if (instance == null) {
            instance = new PicassoUtil();
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).into(view);
    }

    public void load(String url, ImageView view) {
        loadImage(url, view);
    }

    /**
     * Scaled down to the view's size, keeping the whole picture.
     */
    public void loadImageResized(String url, ImageView view) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).fit().centerInside().into(view);
    }

    public void loadOfferPhoto(String url, ImageView view) {
        loadImageResized(url, view);
    }

    /**
     * A round avatar; the default avatar stands in while loading and when the load fails or there
     * is no picture.
     */
    public void loadUserPhoto(String url, ImageView view) {
        if (StringUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(view);
            view.setImageResource(R.drawable.avatar_hd);
            return;
        }
        Transformation round = new RoundedTransformationBuilder().oval(true).build();
        Picasso.get().load(url).placeholder(R.drawable.avatar_hd).error(R.drawable.avatar_hd)
                .fit().centerCrop().transform(round).into(view);
    }

    public void loadRoundedImage(String url, ImageView view, float radiusDp) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Transformation rounded = new RoundedTransformationBuilder().cornerRadiusDp(radiusDp).oval(false).build();
        Picasso.get().load(url).fit().centerInside().transform(rounded).into(view);
    }
}
