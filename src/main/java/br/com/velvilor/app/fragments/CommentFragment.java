/*
 * Provides the same comment-or-reply form as a fragment inside an activity rather than as a
 * dialog. onCreateView inflates the layout, focuses the body and asks for the soft keyboard,
 * prefills a mention when replying, and wires the cancel, send and tag buttons. Sending posts the
 * text through the comment API. The callbacks check getActivity() before using the activity,
 * because a response can arrive after the fragment has been detached. Closing the form means
 * finishing the host activity.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.utils.CommentApiInterface;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentFragment extends Fragment {
    /**
     * Bundle keys with the same string values as CommentDialogFragment's keys, so one argument
     * bundle suits either form; OFFER_ID and COMMENT_TYPE are used on every post.
     */
    public static final String OFFER_ID = "offerId";
    public static final String COMMENT_TYPE = "commentType";
    public static final String PARENT_ID = "parentId";
    public static final String PARENT_USERNAME = "parentUsername";

    Button cancel, send;
    ImageButton tag;
    EditText body;
    ProgressBar pb;

    /**
     * Kept as a field so the listeners, the callbacks and the tag dialog can read the arguments
     * after onCreateView returns.
     */
    Bundle args;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_comment_modal, container, false);
        args = getArguments();

        pb = (ProgressBar) v.findViewById(R.id.comment_dialog_progress_bar);

        cancel = (Button) v.findViewById(R.id.comment_dialog_cancel);
        send = (Button) v.findViewById(R.id.comment_dialog_send);
        tag = (ImageButton) v.findViewById(R.id.comment_dialog_tag);
        body = (EditText) v.findViewById(R.id.comment_dialog_comment_body);

        // Focus is requested first because the input method only shows the keyboard for the
        // focused view; SHOW_IMPLICIT is a request that the system may ignore.
        body.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(body, InputMethodManager.SHOW_IMPLICIT);

        // When replying, the body starts as "@" plus the parent username and a space, for example
        // "@user1 ", and the cursor is placed at the end.
        if (!"".equals(args.getString(PARENT_USERNAME, ""))) {
            body.setText("@" + args.getString(PARENT_USERNAME) + " ");
            body.setSelection(body.getText().length());
        }

        Tracker tracker = VelvilorApplication.tracker();
        tracker.send(new HitBuilders.EventBuilder("comment_open", args.getString(OFFER_ID)).build());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel ends the whole host activity instead of removing only this fragment.
                getActivity().finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentApiInterface commentApiInterface = CustomRestAdapter.getSingleton().create(CommentApiInterface.class);
                Callback<CommentResponse> callback = new Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse commentResponse, Response response) {
                        pb.setVisibility(View.GONE);
                        // A non-null server message is shown as a toast; only a null message
                        // reloads the comments over the bus and logs the submit hit.
                        if(commentResponse.getMessage() != null) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            EventBusUtil.getInstance().post(new Event("reloadCommentsEvent"));

                            //track this action on GA
                            Tracker tracker = VelvilorApplication.tracker();
                            tracker.send(new HitBuilders.EventBuilder("comment_submit", args.getString(OFFER_ID)).build());
                        }
                        // Each response ends the activity, whichever branch ran; the null check
                        // covers a response that arrives after the fragment has lost its activity.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The views are reset before the activity check, so the form returns to
                        // its idle state even when no toast can be shown.
                        send.setEnabled(true);
                        pb.setVisibility(View.GONE);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                    }
                };

                // Progress is shown and send disabled before the request, so the comment cannot be
                // posted twice while the first request is pending.
                pb.setVisibility(View.VISIBLE);
                send.setEnabled(false);

                // An absent or empty PARENT_ID posts a top-level comment; any other value posts a
                // reply under that parent comment.
                if (!"".equals(args.getString(PARENT_ID, ""))) {

                    commentApiInterface.postReplyComment(args.getString(PARENT_ID), args.getString(COMMENT_TYPE), args.getString(OFFER_ID), body.getText().toString(), callback);
                } else {

                    commentApiInterface.postComment(args.getString(COMMENT_TYPE), args.getString(OFFER_ID), body.getText().toString(), callback);
                }
            }
        });

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagDialogFragment tagDialogFragment = new TagDialogFragment();
                // The tag dialog receives this same argument bundle, so it sees the same offer id
                // and the same parent data as this form.
                tagDialogFragment.setArguments(args);
                tagDialogFragment.show(getActivity().getSupportFragmentManager(), "TagDialog");
            }
        });

        return v;
    }
}
