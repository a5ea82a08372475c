/*
 * Opens a forum topic from its id. On a fresh start, or when a recreated activity finds no
 * fragment in the container, loadTopic requests the topic through ForumApiInterface. On success
 * the first topic is added, as "topic", to a copy of the intent extras, and a new
 * ForumDetailFragment built with them is put in the container; an error or an empty answer shows a
 * toast and finishes. While resumed, the activity listens on the event bus to send visitors to
 * login and to open profiles, and back defers to the fragment when its comment box holds text.
 */
package br.com.velvilor.app.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListForumResponse;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.squareup.otto.Subscribe;

/**
 * Forum topic screen. Callers pass only the "topic_id" extra (plus "comment_id", "replyComment"
 * and "user" to open at a comment or start a reply), so the topic is loaded here and then handed,
 * with those extras, to ForumDetailFragment. Back asks before dropping a typed comment.
 */
public class ForumDetailActivity extends BaseActivity {

    private static final String TOPIC_ID = "topic_id";

    private ForumDetailFragment mFragment;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.forum_name);
        }
        mProgressBar = findViewById(R.id.fragment_progress_bar);

        if (savedInstanceState == null) {
            loadTopic(getIntent().getStringExtra(TOPIC_ID));
        } else {
            // An added fragment is restored by the fragment manager itself, so the field is read
            // back from the container rather than loading the topic again.
            mFragment = (ForumDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            // Recreated before the topic came: no fragment was added, so the topic is asked again.
            if (mFragment == null) {
                loadTopic(getIntent().getStringExtra(TOPIC_ID));
            }
        }
    }

    private void loadTopic(String topicId) {
        // The bar is hidden again both in failedLoadTopic and in the success path.
        mProgressBar.setVisibility(View.VISIBLE);
        ForumApiInterface forumApi = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);
        ApiResource.enqueue(forumApi.getThread(topicId), new OnFinishedListener<ListForumResponse>() {
            @Override
            public void onStart() {
                failedLoadTopic();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                failedLoadTopic();
            }

            @Override
            public void onSuccess(@NonNull ListForumResponse body) {
                // A null or empty data list means there is no topic to show and ends the screen.
                if (body.getData() == null || body.getData().isEmpty()) {
                    failedLoadTopic();
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                // Copying the extras keeps topic_id, comment_id, replyComment and user for the
                // fragment alongside the loaded topic; with no extras, the Bundle holds only the
                // topic.
                Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
                // Only the first element is used; any others are ignored.
                args.putParcelable("topic", body.getData().get(0));
                mFragment = new ForumDetailFragment();
                mFragment.setArguments(args);
                // commitAllowingStateLoss does not throw when the answer arrives after the
                // activity has saved its state. The transaction can then be lost on recreation,
                // and the null-fragment branch in onCreate loads the topic again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Ends the screen after a failed load: hides the bar, shows the connection-failure toast and
     * finishes.
     */
    private void failedLoadTopic() {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.connection_failure_title, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** A visitor liking, following or commenting is sent to login. */
    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        URLResolverUtil.openLogin(this);
    }

    @Subscribe
    public void userProfile(UserProfileEvent event) {
        // Opens the tapped user's profile, passing the event's user id as "user_id".
        Intent i = new Intent(this, ProfileActivity.class);
        i.putExtra("user_id", event.getUserId());
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered only between onResume and onPause, so events posted while it
        // is in the background do not reach it.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The fragment is asked only when it exists and its comment field holds text. super is not
        // called on that path, so this press does not close the screen; shouldDiscardComment
        // handles what happens next.
        if (mFragment != null && mFragment.etComment != null && mFragment.etComment.getText().length() > 0) {
            mFragment.shouldDiscardComment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so the typed-comment check applies to it as well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
