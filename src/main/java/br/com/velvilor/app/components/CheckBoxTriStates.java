package br.com.velvilor.app.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.velvilor.app.enums.CheckBoxStateEnum;

/**
 * A checkbox with a third, indeterminate state for a category whose subcategories are only partly
 * selected. The indeterminate box is drawn checked and faded.
 */
public class CheckBoxTriStates extends AppCompatCheckBox {

    private static final float INDETERMINATE_ALPHA = 0.5f;

    public CheckBoxTriStates(Context context) {
        super(context);
    }

    public CheckBoxTriStates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxTriStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(CheckBoxStateEnum state) {
        setChecked(state != CheckBoxStateEnum.UNCHECKED);
        setAlpha(state == CheckBoxStateEnum.INDETERMINATE ? INDETERMINATE_ALPHA : 1f);
    }
}
