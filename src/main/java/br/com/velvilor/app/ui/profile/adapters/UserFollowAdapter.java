/*
 * Lists users by delegating row filling to the shared FollowViewHolder. This adapter only inflates
 * the user item layout and passes each user, the activity and a callback to FollowViewHolder.bind.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.ui.adapters.viewHolders.FollowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<User> users = new ArrayList<>();
    private final Activity activity;

    public UserFollowAdapter(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (users.isEmpty()) {
            return;
        }

        // The callback is this adapter's notifyDataSetChanged, so running it rebinds every row,
        // not just this one. The cast relies on onCreateViewHolder creating only FollowViewHolder
        // instances.
        FollowViewHolder.bind((FollowViewHolder) holder, users.get(position), activity, this::notifyDataSetChanged);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.adapter_user_list_item, parent, false);
        return new FollowViewHolder(view);
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
