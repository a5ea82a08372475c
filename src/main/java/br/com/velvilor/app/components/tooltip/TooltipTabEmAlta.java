/*
 * A tab tooltip whose visibility is driven by a shared flag object: when built, it shows itself
 * only if that flag says so, and otherwise it hides. Hiding, whether by the close icon or a direct
 * hide() call, writes false to the flag, so tooltips built afterwards from the same flag source
 * start hidden. Two optional event names, read from XML attributes, are logged through
 * FirebaseUtil when the tooltip appears at construction and when the close icon is tapped.
 */
package br.com.velvilor.app.components.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.TooltipTabEmAltaNewUser;

import org.apache.commons.lang3.StringUtils;

public class TooltipTabEmAlta extends FrameLayout {

    private AppCompatTextView mTvText;
    private AppCompatImageView mIvClose;
    private ConstraintLayout mRootView;
    private OnTooltipListener mOnTooltipListener;
    private TooltipTabEmAltaNewUser mTooltipTabEmAltaNewUser;

    public TooltipTabEmAlta(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public TooltipTabEmAlta(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TooltipTabEmAlta(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr );
        init(context, attrs);
    }

    public TooltipTabEmAlta(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(context);
        mTooltipTabEmAltaNewUser = TooltipTabEmAltaNewUser.getInstance(context);
        View v = inflate(context, R.layout.view_tab_em_alta, this);
        mRootView = v.findViewById(R.id.container_view);
        mTvText = v.findViewById(R.id.tv_text);
        mIvClose = v.findViewById(R.id.iv_close);

        // Reads the two custom attributes by their position in the TooltipTabEmAlta styleable,
        // then recycles the array. When an attribute is absent, or attrs is null, getString
        // returns null and the matching event is simply not logged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TooltipTabEmAlta, 0, 0);
        String eventOpenTooltip = typedArray.getString(0);
        String eventCloseTooltip = typedArray.getString(1);
        typedArray.recycle();

        // The open event is logged only here, at construction; a later show() call logs nothing.
        // In the else branch, hide() also writes false to the flag, which already reads false.
        if (mTooltipTabEmAltaNewUser.isShowTooltip()) {
            show();
            if (StringUtils.isNotEmpty(eventOpenTooltip)) {
                firebaseUtil.logEvent(eventOpenTooltip);
            }
        } else {
            hide();
        }

        // Logs the close event before hiding; hide() then clears the flag so the tooltip stays
        // dismissed for later instances.
        mIvClose.setOnClickListener(view -> {
            if (StringUtils.isNotEmpty(eventCloseTooltip)) {
                firebaseUtil.logEvent(eventCloseTooltip);
            }
            hide();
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
    }

    public void hide() {
        mRootView.setVisibility(GONE);
        mTooltipTabEmAltaNewUser.setShowTooltip(false);
    }

    public boolean isShowing(){
        return mRootView.getVisibility() == VISIBLE;
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public interface OnTooltipListener {
        void closed();
    }
}
