/*
 * Shows a dialog with two text fields for an old and a new password and, when the dialog is
 * confirmed with both filled, posts a NewPasswordSetEvent with the two texts on the shared event
 * bus; onCreateDialogView must run first so the fields exist when the dialog closes.
 */
package br.com.velvilor.app.views;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.NewPasswordSetEvent;
import br.com.velvilor.app.utils.EventBusUtil;

public class DoubleEditTextPreference extends DialogPreference {

    private Context mContext;
    private EditText mOldPass;
    private EditText mNewPass;

    public DoubleEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Nothing typed here is saved to shared preferences.
        setPersistent(false);

        setDialogLayoutResource(R.layout.view_double_edit_text_preference);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Both fields are read even when the dialog was cancelled.
        String oldPass = mOldPass.getText().toString();
        String newPass = mNewPass.getText().toString();

        // Only request a password change when the dialog was confirmed with both fields filled in
        if (positiveResult && !oldPass.equals("") && !newPass.equals("")) {
            EventBusUtil.getInstance().post(new NewPasswordSetEvent(mOldPass.getText().toString(), mNewPass.getText().toString()));
        }
    }

    @Override
    protected View onCreateDialogView() {
        // Inflating the layout here supplies the dialog's view directly and keeps references to
        // the two fields.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_double_edit_text_preference, null);
        mOldPass = (EditText) v.findViewById(R.id.prefs_old_pass);
        mNewPass = (EditText) v.findViewById(R.id.prefs_new_pass);
        return v;
    }
}
