/*
 * Instances come only from the static create factory because the constructor is private; the
 * context is accepted but not kept, and enabled starts false.
 */
package br.com.velvilor.interaction;

import android.content.Context;

public class ScaleTranslationXAnimation {

    private boolean enabled = false;


    private ScaleTranslationXAnimation(Context context ) {

    }

    public static ScaleTranslationXAnimation create(Context context ) {
        ScaleTranslationXAnimation scaleTranslationAnimation = new ScaleTranslationXAnimation(context);
        return scaleTranslationAnimation;
    }




    public interface Listener {
        void beforeShowView();
        void afterShowView();
        void goneView();
    }
}
