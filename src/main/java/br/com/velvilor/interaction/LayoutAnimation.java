/*
 * Provides a FrameLayout that inflates a list-interaction layout and bobs its ConstraintLayout
 * child up and down while started. startAnimation sets mStartAnimation, resets the child's y and,
 * after 500 ms, runs executeAnimLoop, whose two 1000 ms translationY sets start each other when
 * they end. stopAnimation clears the flag, removes queued callbacks, cancels both sets and puts
 * the child back at y 0. The measured heights of the child and the LinearLayout are captured once
 * after the first layout.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class LayoutAnimation extends FrameLayout {



    private LinearLayout mContainerView;
    /**
     * The view the loop moves; resetYRootTextView and both animators act on it.
     */
    private ConstraintLayout mContainerRootTextView;
    private Context mContext;
    private Handler mHandler;

    private int measuredHeight;

    private int llMeasuredHeight;



    private final float pixelMoveTopTop = 2;

    private float pixelMoveToBottom;

    /**
     * Read by both end listeners; the loop continues only while it is true.
     */
    private boolean mStartAnimation = false;

    private AnimatorSet mBottomSet;

    private AnimatorSet mTopSet;


    /**
     * densityDpi/160 is the number of pixels per dp: 36 dp at 320 dpi gives 36 × 2 = 72 px; a null
     * context gives 0.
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
     * Reverses the scaling: 72 px at 320 dpi gives 36 dp.
     */
    public static float convertPixelsToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float)metrics.densityDpi / 160.0F);
    }

    public LayoutAnimation(@NonNull Context context) {
        super(context);
        this.init(context, (AttributeSet)null);
    }

    public LayoutAnimation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public LayoutAnimation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public LayoutAnimation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        View view = inflate(context, R$layout.animacao_interagir_lista, this);
        this.mContainerView = (LinearLayout)view.findViewById(R$id.linear_layout);
        this.mContainerRootTextView = (ConstraintLayout)view.findViewById(R$id.root_text_view);
        this.mContext = context;
        // Removing the listener after its first call keeps measuredHeight and llMeasuredHeight at
        // their first-layout values.
        this.getContainerRootTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LayoutAnimation.this.measuredHeight = LayoutAnimation.this.getContainerRootTextView().getMeasuredHeight();
                LayoutAnimation.this.llMeasuredHeight = LayoutAnimation.this.getContainerView().getMeasuredHeight();
                LayoutAnimation.this.getContainerRootTextView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * setY puts the child's top edge at y 0 in its parent; startAnimation and stopAnimation both
     * call it.
     */
    public void resetYRootTextView() {
        this.getContainerRootTextView().setY(0.0F);
    }

    public void startAnimation() {
        this.setStartAnimation(true);
        this.resetYRootTextView();
        // The Handler is created once and reused, so the removeCallbacksAndMessages call in
        // stopAnimation reaches every delayed start posted through it.
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper());
        }
        this.mHandler.postDelayed( ()->{
                // Move down
                this.pixelMoveToBottom = convertDpToPixel(this.mContext, (float)36);
                // stopAnimation removes this callback, so a stop within the 500 ms runs no leg.
                // animTopY turns -2 into translationY +2 px.
                this.executeAnimLoop(this.getContainerRootTextView(), -2.0F, this.pixelMoveToBottom);
        }, 500);
    }

    public void stopAnimation() {
        // Cleared before the cancels because AnimatorSet.cancel also fires onAnimationEnd, and
        // with the flag false the listeners do not start the other set.
        this.setStartAnimation(false);
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mBottomSet != null) {
            this.mBottomSet.cancel();
        }
        if (this.mTopSet != null) {
            this.mTopSet.cancel();
        }
        this.resetYRootTextView();
    }

    /**
     * A single target value makes the animator run from the current translationY, so each leg
     * starts from wherever the group was left.
     */
    private ObjectAnimator animBottomY(ViewGroup group, long duration, float distance) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "translationY", new float[]{distance});
        animator.setDuration(duration);
        return animator;
    }

    // Alternates between the bottom and top positions while the animation is running.
    public void executeAnimLoop(final ViewGroup group, final float topDistance, final float bottomDistance) {

        // The bottom and top sets restart each other after every 1000 ms leg while mStartAnimation
        // is true. stopAnimation cancels a leg already running.
        final AnimatorSet bottomSet = new AnimatorSet();
        // Bottom leg: with 36 dp at 320 dpi the group moves to translationY 72 px over 1000 ms.
        bottomSet.play(this.animBottomY(group, DelayLoopAnimEnum.DELAY_TIME_MILLIS.getDelayTimeMillis(), bottomDistance));
        final AnimatorSet topSet = new AnimatorSet();
        topSet.play(this.animTopY(group, DelayLoopAnimEnum.DELAY_TIME_MILLIS.getDelayTimeMillis(), topDistance));
        // Stored before the loop starts so stopAnimation can cancel whichever set is running; each
        // executeAnimLoop call replaces them.
        this.mBottomSet = bottomSet;
        this.mTopSet = topSet;
        topSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (LayoutAnimation.this.isStartAnimation()) {
                    bottomSet.start();
                }

            }
        });
        bottomSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (LayoutAnimation.this.isStartAnimation()) {
                    topSet.start();
                }

            }
        });
        // Starting with the bottom set means the first visible motion is downward from the reset
        // position.
        bottomSet.start();

    }

    /**
     * Negates distance, so a positive argument moves the group above its rest position.
     */
    private ObjectAnimator animTopY(ViewGroup group, long duration, float distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "translationY", new float[]{distance * -1.0F});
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
     * Returns the ConstraintLayout that is animated.
     */
    public ConstraintLayout getContainerRootTextView() {
        return this.mContainerRootTextView;
    }

    public LinearLayout getContainerView() {
        return this.mContainerView;
    }
}
