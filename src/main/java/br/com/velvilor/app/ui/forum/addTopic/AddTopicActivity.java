/*
 * Collects a trimmed title and text, checks both before any request is made, and while the post is
 * in flight shows a progress bar and disables the submit button so it cannot send again. Each of
 * the three outcomes of the request hides the progress again. The two outcomes that reach the
 * server open the success screen under SUCCESS_CODE. onActivityResult then either clears the form
 * for another topic or closes this screen with RESULT_OK.
 */
package br.com.velvilor.app.ui.forum.addTopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.PostContentResponse;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.successResponse.SuccessActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Form for a new forum topic (title and text), posted with ForumApiInterface.postTopic. A sent
 * topic opens SuccessActivity ("topic"); its "add another" clears the form, and closing it
 * returns RESULT_OK to the forum list.
 */
public class AddTopicActivity extends BaseActivity {

    /**
     * Request code for SuccessActivity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int SUCCESS_CODE = 1;
    /**
     * The form has no category picker; 0 is the API's "no category" value.
     */
    private static final int NO_CATEGORY = 0;

    /**
     * One Retrofit service per activity instance, created when the activity object is constructed,
     * before onCreate runs.
     */
    private final ForumApiInterface forumApiInterface = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);
    private TextInputLayout mTitleLayout;
    private TextInputLayout mTextLayout;
    private TextInputEditText mTitleField;
    private TextInputEditText mTextField;
    private ProgressBar mProgressBar;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.add_topic_title);
        }

        mTitleLayout = findViewById(R.id.input_layout_topic_title);
        mTextLayout = findViewById(R.id.input_layout_topic_text);
        mTitleField = findViewById(R.id.ed_topic_title);
        mTextField = findViewById(R.id.ed_topic_text);
        mProgressBar = findViewById(R.id.progress_add_topic);
        mSubmitButton = findViewById(R.id.bt_submit_topic);
        mSubmitButton.setOnClickListener(view -> submitTopic());
    }

    private void submitTopic() {
        // A null Editable counts as empty. Trimming turns a title of only spaces, such as "   ",
        // into "", so it fails the check below.
        String title = mTitleField.getText() == null ? "" : mTitleField.getText().toString().trim();
        String text = mTextField.getText() == null ? "" : mTextField.getText().toString().trim();

        // Both fields are checked before returning, so both errors can show at once. Passing null
        // clears an error left over from an earlier attempt.
        mTitleLayout.setError(title.isEmpty() ? getString(R.string.add_topic_error_title) : null);
        mTextLayout.setError(text.isEmpty() ? getString(R.string.add_topic_error_text) : null);
        if (title.isEmpty() || text.isEmpty()) return;

        // Every callback below hides the progress again, which re-enables the button.
        showProgress(true);
        ApiResource.enqueue(forumApiInterface.postTopic(title, text, NO_CATEGORY), new OnFinishedListener<PostContentResponse>() {
            @Override
            public void onStart() {
                // Sent, but the server answered with no body: the success screen opens without a
                // badge, as for coupons.
                showProgress(false);
                openSuccess(0);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                showProgress(false);
                // No retry: the form keeps its text, and the re-enabled button lets the user send
                // it again.
                Toast.makeText(AddTopicActivity.this, R.string.connection_failure_title, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(@NonNull PostContentResponse body) {
                showProgress(false);
                // The badge id from the reply is passed on under the "badgeId" extra;
                // openSuccess(0) above is the no-badge case.
                openSuccess(body.getBadgeId());
            }
        });
    }

    private void openSuccess(int badgeId) {
        Intent intent = new Intent(this, SuccessActivity.class);
        intent.putExtra(SuccessActivity.MESSAGE_TYPE, "topic");
        intent.putExtra("badgeId", badgeId);
        // The result comes back to onActivityResult tagged with SUCCESS_CODE.
        startActivityForResult(intent, SUCCESS_CODE);
    }

    private void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mSubmitButton.setEnabled(!show);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SUCCESS_CODE) return;

        if (resultCode == RESULT_OK) {
            // "Add another": start again from an empty form.
            mTitleField.setText("");
            mTextField.setText("");
            mTitleField.requestFocus();
        } else {
            // Any other result, including the user backing out of the success screen
            // (RESULT_CANCELED), ends this screen and reports RESULT_OK to the forum list.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
