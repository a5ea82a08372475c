package br.com.velvilor.app.ui.contact;

import br.com.velvilor.app.R;

/**
 * The settings' "contact" entry: the same feedback form as FeedbackTabActivity, titled as contact.
 */
public class ContactActivity extends FeedbackTabActivity {

    @Override
    protected int getTitleRes() {
        return R.string.contact_title;
    }
}
