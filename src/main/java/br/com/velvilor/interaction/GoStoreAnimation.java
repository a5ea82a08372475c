/*
 * Provides a FrameLayout that inflates a button layout and, once started, slides its icon back and
 * forth horizontally. startAnimation sets the shared mStartAnimation flag and, after 500 ms on the
 * main thread, calls executeAnimLoop. That method builds two 800 ms translationX animator sets
 * that start each other when they end. stopAnimation clears the flag first, drops pending handler
 * callbacks and cancels both sets, so the chain does not restart. A one-shot layout listener
 * records the icon's and container's measured heights after the first layout pass.
 */
package br.com.velvilor.interaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

public class GoStoreAnimation extends FrameLayout {

    private LinearLayout    mContainerView;
    private ImageView mIconView;
    private MaterialButton btnGoStoreAnim;
    private Context mContext;
    private Handler mHandler;



    private int measuredHeight;

    private int llMeasuredHeight;



    private final float pixelMoveTopTop = 2;

    private float pixelMoveToBottom;

    public boolean mStartAnimation = false;

    private AnimatorSet mEndSet;

    private AnimatorSet mStartSet;


    /**
     * Scales by densityDpi/160, so 18 dp on a 480 dpi screen gives 18 × 3 = 54 px; a null context
     * yields 0, which would make the loop's far position 0.
     */
    public static float convertDpToPixel(Context context, float dp) {
        if (context == null) {
            return 0.0F;
        } else {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return dp * ((float)metrics.densityDpi / 160.0F);
        }
    }

    /**
     * Inverse of convertDpToPixel: 54 px at 480 dpi gives 54 / 3 = 18 dp.
     */
    public static float convertPixelsToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float)metrics.densityDpi / 160.0F);
    }

    public GoStoreAnimation(@NonNull Context context) {
        super(context);
        this.init(context, (AttributeSet)null);
    }

    public GoStoreAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public GoStoreAnimation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public GoStoreAnimation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // inflate attaches the layout to this view and returns this, so the lookups below search
        // the inflated children.
        View view = inflate(context, R$layout.layout_btn_go_store, this);
        this.mContainerView = (LinearLayout)view.findViewById(R$id.animation_view);
        this.mIconView = (ImageView)view.findViewById(R$id.icon);
        this.btnGoStoreAnim = view.findViewById(R$id.btn_go_store_anim);

        this.mContext = context;
        // The listener runs on the first layout pass, when measured sizes exist, and removes
        // itself so later passes leave the two heights unchanged.
        this.getContainerRootTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GoStoreAnimation.this.measuredHeight = GoStoreAnimation.this.getContainerRootTextView().getMeasuredHeight();
                GoStoreAnimation.this.llMeasuredHeight = GoStoreAnimation.this.getContainerView().getMeasuredHeight();
                GoStoreAnimation.this.getContainerRootTextView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Despite the Y in its name it calls setX, placing the icon at x 0 in its parent; both
     * startAnimation and stopAnimation call it.
     */
    public void resetYRootTextView() {
        this.getContainerRootTextView().setX(0.0F);
    }

    public void startAnimation() {
        this.setStartAnimation(true);
        this.resetYRootTextView();
        // A fresh main-looper Handler is made on each call; the flag check inside the runnable
        // makes a callback that fires after stopAnimation do nothing.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mHandler.postDelayed( ()->{
            if (this.isStartAnimation()){
                // With 18 dp the far position is 54 px at 480 dpi, and the near position is +2 px
                // because animStartX negates -2.
                this.pixelMoveToBottom = convertDpToPixel(this.mContext, (float)18);
                this.executeAnimLoop(this.getContainerRootTextView(), -2.0F, this.pixelMoveToBottom);
            }
        }, 500);
    }

    public void stopAnimation() {
        // The flag is cleared before the cancels because AnimatorSet.cancel also calls
        // onAnimationEnd, and the listeners restart the other set only while the flag is true.
        this.setStartAnimation(false);
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mEndSet != null) {
            this.mEndSet.cancel();
        }
        if (this.mStartSet != null) {
            this.mStartSet.cancel();
        }
        this.resetYRootTextView();
    }

    // Alternates between the end and start positions while the animation is running.
    public void executeAnimLoop(final View view, final float startDistance, final float endDistance) {
        // Each set starts the other when it ends, so the chain runs until mStartAnimation is
        // false. stopAnimation cancels the leg in progress.
        final AnimatorSet endSet = new AnimatorSet();
        // Single-value animators run from the view's current translationX, so each leg continues
        // from wherever the previous one stopped.
        endSet.play(this.animEndY(view, DelayLoopAnimEnum.DELAY_BUTTON_GO_STORE.getDelayTimeMillis(), endDistance));
        final AnimatorSet startSet = new AnimatorSet();
        startSet.play(this.animStartX(view, DelayLoopAnimEnum.DELAY_BUTTON_GO_STORE.getDelayTimeMillis(), startDistance));
        startSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (GoStoreAnimation.this.isStartAnimation()) {
                    endSet.start();
                }

            }
        });
        endSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (GoStoreAnimation.this.isStartAnimation()) {
                    startSet.start();
                }

            }
        });
        // Stored so stopAnimation can cancel them; a later executeAnimLoop call replaces these
        // references.
        this.mEndSet = endSet;
        this.mStartSet = startSet;
        // The loop opens with the move to the far position.
        endSet.start();

    }
    private ObjectAnimator animEndY(View view, long duration, float distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{distance});
        animator.setDuration(duration);
        return animator;
    }
    /**
     * Negates distance, so the caller passes the opposite of the wanted target.
     */
    private ObjectAnimator animStartX(View view, long duration, float distance) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{distance * -1.0F});
        animator.setDuration(duration);
        return animator;
    }

    public boolean isStartAnimation() {
        return this.mStartAnimation;
    }

    public void setStartAnimation(boolean startAnimation) {
        this.mStartAnimation = startAnimation;
    }

    /**
     * Returns the icon ImageView that the loop moves, not a text view.
     */
    public ImageView getContainerRootTextView() {
        return this.mIconView;
    }

    public LinearLayout getContainerView() {
        return this.mContainerView;
    }

    public MaterialButton getBtnGoStoreAnim() {
        return btnGoStoreAnim;
    }
}
