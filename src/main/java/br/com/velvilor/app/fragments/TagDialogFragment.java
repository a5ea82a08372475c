/*
 * Builds a modal dialog that loads the taggable entries for the offer given in the "offerId"
 * argument and lets the user toggle them and send the checked ones. The network callback fills the
 * expandable list and enables the send button. The child-click handler flips each entry's check
 * flag on the adapter's model objects. The send handler then reads those flags back through the
 * adapter and posts them as a TagsSelectedEvent on the shared event bus. The send button stays
 * disabled until a successful response has built the adapter, because its handler depends on that
 * adapter.
 */
package br.com.velvilor.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.TagListAdapter;
import br.com.velvilor.app.events.TagsSelectedEvent;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.TagInfo;
import br.com.velvilor.app.utils.CommentApiInterface;
import br.com.velvilor.app.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TagDialogFragment extends DialogFragment {
    ExpandableListView listView;
    Button send;
    TagListAdapter adapter;
    ProgressBar pb;
    TextView close;
    Bundle args;

    /**
     * Reads "offerId" from the fragment arguments, so the dialog expects those arguments to be set
     * before it is shown.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        args = getArguments();

        // Inflated without a parent because the dialog attaches the view itself through
        // builder.setView.
        View view = inflater.inflate(R.layout.dialog_tag, null);

        send = (Button) view.findViewById(R.id.tag_dialog_send);
        listView = (ExpandableListView) view.findViewById(R.id.tag_dialog_list);
        pb = (ProgressBar) view.findViewById(R.id.tag_dialog_progress_bar);
        close = (TextView) view.findViewById(R.id.tag_dialog_close);

        // The progress bar stays visible until either callback hides it.
        pb.setVisibility(View.VISIBLE);

        CommentApiInterface commentApiInterface = CustomRestAdapter.getSingleton().create(CommentApiInterface.class);

        // The request is asynchronous and its callback arrives later on the main thread, after
        // this method has returned. Disabling send further down therefore always runs before the
        // success path can enable it.
        commentApiInterface.getTag(args.getString("offerId"), new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                // A null context means the fragment is detached, so the method stops before
                // touching views or resources.
                if (getContext() == null) {
                    return;
                }
                pb.setVisibility(View.GONE);

                // When the server reports no success, the list stays empty and send stays
                // disabled, leaving close as the only action.
                if (commentResponse.isSuccess()) {
                    List<String> header = new ArrayList<>();
                    HashMap<String, List<TagInfo>> data = new HashMap<>();

                    String[] headers = getContext().getResources().getStringArray(R.array.tag_headers);

                    // The offer group is always added, even if it is empty. The friends group is
                    // added only when it has entries, so with no friends the adapter holds a
                    // single group keyed by the first header.
                    header.add(headers[0]);
                    data.put(headers[0], commentResponse.getOffer());

                    if (commentResponse.getFriends().size() > 0) {
                        header.add(headers[1]);
                        data.put(headers[1], commentResponse.getFriends());
                    }

                    adapter = new TagListAdapter(getContext(), header, data);

                    listView.setAdapter(adapter);

                    send.setEnabled(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network failure only the spinner is hidden; no list is built and send
                // remains disabled.
                pb.setVisibility(View.GONE);
            }
        });

        send.setEnabled(false);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts every entry whose check flag is set, across both groups, then closes the
                // dialog.
                EventBusUtil.getInstance().post(new TagsSelectedEvent(adapter.getSelectedTags()));
                dismiss();
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Toggles the flag on the model object itself and redraws the list. Returning true
                // marks the click as consumed.
                TagInfo tag = (TagInfo) adapter.getChild(groupPosition, childPosition);

                tag.setCheck(!tag.isCheck());

                adapter.notifyDataSetChanged();

                return true;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);

        return builder.create();
    }
}
