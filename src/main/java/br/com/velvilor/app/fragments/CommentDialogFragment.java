/*
 * Shows a dialog where the user writes a comment, or a reply to another comment, on an offer and
 * posts it through the comment API. onCreateDialog reads the argument bundle, inflates the form
 * and wires three buttons: cancel closes the dialog, send posts the text, and tag opens a
 * TagDialogFragment. The send callback hides the progress bar and then either shows the server's
 * message, or posts "reloadCommentsEvent" on the event bus and logs a submit hit. On a network
 * failure the dialog stays open so the user can retry.
 */
package br.com.velvilor.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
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

public class CommentDialogFragment extends DialogFragment {
    /**
     * Bundle keys for the arguments; OFFER_ID and COMMENT_TYPE are sent with every post, while
     * PARENT_ID and PARENT_USERNAME may be absent.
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
     * Kept as a field so the click listeners and the asynchronous callbacks can still read the
     * arguments after onCreateDialog returns.
     */
    Bundle args;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Arguments must be set before the dialog is shown, because every later read dereferences
        // args without a null check.
        args = getArguments();

        View v = inflater.inflate(R.layout.dialog_comment, null);

        pb = (ProgressBar) v.findViewById(R.id.comment_dialog_progress_bar);

        cancel = (Button) v.findViewById(R.id.comment_dialog_cancel);
        send = (Button) v.findViewById(R.id.comment_dialog_send);
        tag = (ImageButton) v.findViewById(R.id.comment_dialog_tag);
        body = (EditText) v.findViewById(R.id.comment_dialog_comment_body);

        // An absent or empty PARENT_USERNAME leaves the body blank; otherwise the body is
        // prefilled with a mention, so "user1" gives "@user1 " with the cursor after the space.
        if (!"".equals(args.getString(PARENT_USERNAME, ""))) {
            body.setText("@" + args.getString(PARENT_USERNAME) + " ");
            body.setSelection(body.getText().length());
        }

        Tracker tracker = VelvilorApplication.tracker();
        tracker.send(new HitBuilders.EventBuilder("comment_open", args.getString(OFFER_ID)).build());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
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
                        // A non-null message is only shown to the user; a null message triggers
                        // the comment reload on the bus and the submit hit.
                        if(commentResponse.getMessage() != null) {
                            Toast.makeText(getActivity(), commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            EventBusUtil.getInstance().post(new Event("reloadCommentsEvent"));

                            //track this action on GA
                            Tracker tracker = VelvilorApplication.tracker();
                            tracker.send(new HitBuilders.EventBuilder("comment_submit", args.getString(OFFER_ID)).build());
                        }
                        // The dialog closes in both branches, so the typed text is discarded even
                        // when the server returns a message.
                        getDialog().cancel();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Send was disabled before the request, so it is re-enabled here; the
                        // dialog stays open to allow a retry with the same text.
                        send.setEnabled(true);
                        pb.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                    }
                };

                // Send is disabled while the request is in flight so that a second tap cannot post
                // the same comment twice.
                pb.setVisibility(View.VISIBLE);
                send.setEnabled(false);

                // An absent or empty PARENT_ID posts a top-level comment; any other value posts a
                // reply under that parent.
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
                // The tag dialog gets this same bundle, so it sees the offer id and the parent
                // data.
                tagDialogFragment.setArguments(args);
                tagDialogFragment.show(getActivity().getSupportFragmentManager(), "TagDialog");
            }
        });

        builder.setView(v);
        return builder.create();
    }
}
