/*
 * Hosts the tag-user list and wires a presenter that loads the rows to an adapter that shows them
 * and records ticked handles. onCreateView captures the activity, then builds analytics, then the
 * adapter, because each step reads the one before. It then reads the type and parent_id arguments
 * and starts the load. Filtering, resetting and pre-selecting all work on the presenter's full
 * list, and the adapter gets copies through setItems. The send button returns the joined handles
 * under MARKED_USERS with RESULT_TAG and finishes the activity.
 */
package br.com.velvilor.app.ui.comments.tagUser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.comments.tagUser.TagUsersActivity;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class TagUsersFragment extends BaseFragment implements TagUserContract.MvpView {

    public static final String MARKED_USERS = "marked_users";
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView mRvTagUsers;
    private ProgressBar mProgressBar;
    private TagUserContract.MvpPresenter mTagUserPresenter;
    private TagUserAdapter mTagUserAdapter;
    private FragmentActivity fragmentActivity;
    private AppCompatButton mBtnTagDialogSend;

    private String type;
    private String object_id;

    private void bindView(View view) {
        mRvTagUsers = view.findViewById(R.id.rv_tag_users);
        mBtnTagDialogSend = view.findViewById(R.id.tag_dialog_send);
        mProgressBar = view.findViewById(R.id.tag_dialog_progress_bar);
    }

    private void configRvTagUsers() {
        mTagUserAdapter = new TagUserAdapter(getFragmentActivity(), mFirebaseAnalytics);
        mRvTagUsers.setHasFixedSize(false);
        mRvTagUsers.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        mRvTagUsers.setAdapter(mTagUserAdapter);
    }

    /**
     * Matches the lower-cased query as a substring of each username, so "AN" matches "Ana" and an
     * empty query keeps every user row. Header rows have neither flag and are always dropped, so
     * filtered results show no section titles. query must not be null.
     */
    public void filterUsersForQuery(String query) {
        List<TagUserData> filteredUserList = new ArrayList<>();

        String lowerCaseQuery = query.toLowerCase();

        for (TagUserData data : mTagUserPresenter.getGetTagUsersData()) {
            if (data.isOffer()) {
                if (data.getOffer().getUsername().toLowerCase().contains(lowerCaseQuery)) {
                    filteredUserList.add(data);
                }
            } else if (data.isFriends()) {
                if (data.getFriend().getUsername().toLowerCase().contains(lowerCaseQuery)) {
                    filteredUserList.add(data);
                }
            }
        }

        mRvTagUsers.setVisibility(View.VISIBLE);
        mTagUserAdapter.setItems(filteredUserList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_users, container, false);

        // fragmentActivity stays null if the fragment has no activity, and the analytics and
        // adapter setup just below read it through getFragmentActivity.
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        bindView(view);
        configRvTagUsers();

        Bundle arguments = getArguments();
        // Without arguments, type and object_id stay null and are still passed to the presenter;
        // getInstance creates the fragment with no arguments.
        if (arguments != null) {
            type = arguments.getString("type");
            object_id = arguments.getString("parent_id");
        }

        mTagUserPresenter = new TagUserPresenter(this);
        mTagUserPresenter.getTagUser(type, object_id);

        // getMarkedUsers is read at tap time, so it includes every tick made before, across
        // filters.
        mBtnTagDialogSend.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("add_user__submit", new Bundle());

            Intent intent = new Intent();
            intent.putExtra(MARKED_USERS, mTagUserAdapter.getMarkedUsers());
            // This result code together with the MARKED_USERS extra is what the host activity
            // receives.
            getFragmentActivity().setResult(TagUsersActivity.RESULT_TAG, intent);
            getFragmentActivity().finish();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the bus does not keep the fragment registered
        // while it is stopped.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * Brings back the presenter's full list with headers; ticks are kept because the rows share
     * their TagInfo objects.
     */
    public void resetUsersFilter() {
        mRvTagUsers.setVisibility(View.VISIBLE);
        mTagUserAdapter.setItems(mTagUserPresenter.getGetTagUsersData());
    }

    /**
     * Compares usernames case-insensitively and checks offer before friend in each row. Only the
     * model flag changes, so rows show it when they are next bound, for example after setItems.
     */
    public void setUserSelected(String username) {
        for (TagUserData data : mTagUserPresenter.getGetTagUsersData()) {
            if (data.getOffer() != null && data.getOffer().getUsername().equalsIgnoreCase(username)) {
                data.getOffer().setChecked(true);
            } else if (data.getFriend() != null && data.getFriend().getUsername().equalsIgnoreCase(username)) {
                data.getFriend().setChecked(true);
            }
        }
    }

    public static TagUsersFragment getInstance() {
        return new TagUsersFragment();
    }

    @Override
    public void updateAdapter(List<TagUserData> tagUsers) {
        mRvTagUsers.setVisibility(View.VISIBLE);
        mTagUserAdapter.setItems(tagUsers);
    }

    @Override
    public void failedGetTagUser() {
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    @Override
    public void showProgress(boolean show) {
        // Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
