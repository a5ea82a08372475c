/*
 * A dismissible balloon view that inflates its own layout into itself and toggles the visibility
 * of an inner container. show() makes the container visible and reports open() to the registered
 * listener, while hide() only hides it. The closed() callback fires solely from the close icon's
 * click, after the container is hidden. Text is set through setText or directly through the
 * exposed text view.
 */
package br.com.velvilor.app.components.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.velvilor.app.R;

public class BalaoCompartilharOferta extends FrameLayout {

    /**
     * Callbacks for the balloon: open() runs on every show() call, and closed() runs only when the
     * user taps the close icon, never on a programmatic hide().
     */
    public interface OnTooltipListener {
        void open();

        void closed();
    }

    private AppCompatTextView mTvText;
    private AppCompatImageView mIvClose;
    private LinearLayout mRootView;
    private OnTooltipListener mOnTooltipListener;

    public BalaoCompartilharOferta(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BalaoCompartilharOferta(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BalaoCompartilharOferta(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr );
        init(context, attrs);
    }

    public BalaoCompartilharOferta(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Shared by every constructor; attrs is passed in but not read here.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {

        View v = inflate(context, R.layout.view_balao_share_oferta, this);
        mRootView = v.findViewById(R.id.container_view);
        mTvText = v.findViewById(R.id.tv_text);
        mIvClose = v.findViewById(R.id.iv_close);
        // The listener is always null while the constructor runs, so this show() only makes the
        // container visible and reports nothing.
        if(mRootView.isShown()) {
            show();
        }

        mIvClose.setOnClickListener(view -> {
            hide();
            if(mOnTooltipListener != null) {
                mOnTooltipListener.closed();
            }
        });
    }

    public AppCompatTextView getTvText() {
        return mTvText;
    }

    public void setOnTooltipListener(OnTooltipListener listener) {
        this.mOnTooltipListener = listener;
    }

    public void show() {
        mRootView.setVisibility(VISIBLE);
        if(mOnTooltipListener != null) {
            mOnTooltipListener.open();
        }
    }

    /**
     * Fires no callback, so hiding from code is not seen by the listener.
     */
    public void hide() {
        mRootView.setVisibility(GONE);
    }

    public boolean isShowing(){
        return mRootView.getVisibility() == VISIBLE;
    }

    public void setText(String text) {
        mTvText.setText(text);
    }
}
