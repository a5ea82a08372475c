/*
 * Shows a dialog with a user's name, username and photo plus follow and unfollow buttons. The
 * user's data either comes entirely from the arguments, when USERNAME is present, or is fetched by
 * USER_ID through userInfo. Both paths end in setView, which fills the views, wires the buttons
 * and asks isFollowing which button to show. The view fields must be looked up before setView
 * runs, because it writes to them.
 */
package br.com.velvilor.app.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.utils.FollowApiInterface;
import br.com.velvilor.app.utils.Formatter;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowDialogFragment extends DialogFragment {

    Bundle args;
    Resources res;

    /**
     * Filled from the arguments or from the userInfo reply before setView reads them.
     */
    private String nameSt;
    private String usernameSt;
    private String userPhotoSt;
    private String userId;

    ImageView userPhoto;
    TextView name;
    TextView username;
    Button follow;
    Button unfollow;
    TextView close;

    /**
     * Argument keys. Without USERNAME, only USER_ID is read and the rest is fetched.
     */
    public static final String USERNAME = "username";
    public static final String NAME = "name";
    public static final String USER_PHOTO = "userPhoto";
    public static final String USER_ID = "userId";

    FollowApiInterface followApiInterface;

    public FollowDialogFragment() {
        followApiInterface = CustomRestAdapter.getSingleton().create(FollowApiInterface.class);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        res = getResources();

        args = getArguments();

        // Inflated with no parent because the AlertDialog provides the container through setView.
        View v = inflater.inflate(R.layout.dialog_follow, null);

        userPhoto = (ImageView) v.findViewById(R.id.follow_dialog_photo);
        name = (TextView) v.findViewById(R.id.follow_dialog_name);
        username = (TextView) v.findViewById(R.id.follow_dialog_username);
        follow = (Button) v.findViewById(R.id.follow_dialog_follow);
        unfollow = (Button) v.findViewById(R.id.follow_dialog_unfollow);
        close = (TextView) v.findViewById(R.id.follow_dialog_close);

        if(args.getString(USERNAME) == null) {

            followApiInterface.userInfo(
                    args.getString(USER_ID),
                    new Callback<FollowResponse>() {
                        @Override
                        public void success(FollowResponse followResponse, Response response) {
                            if(!followResponse.isSuccess()) {
                                Toast.makeText(getContext(), "Erro na conexão", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first user in the reply's data list is used. This
                                // username gets no "@" prefix, unlike the argument path below.
                                User user = followResponse.getData().get(0);

                                nameSt = user.getUserName();
                                usernameSt = user.getUserUsername();
                                userPhotoSt = user.getUserPhoto();
                                userId = user.getUserId();

                                setView();

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getContext(), "Erro na conexão", Toast.LENGTH_SHORT).show();
                        }
                    }
            );

        } else {
            // The argument username is shown with an "@" prefix added here.
            usernameSt = "@" + args.getString(USERNAME);
            nameSt = args.getString(NAME);
            userPhotoSt = args.getString(USER_PHOTO);
            userId = args.getString(USER_ID);

            setView();
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // In the argument path this runs after setView, but the isFollowing reply is delivered
        // later on the main thread. So the buttons start disabled and are enabled by that reply.
        follow.setEnabled(false);
        unfollow.setEnabled(false);

        builder.setView(v);

        return builder.create();

    }

    /**
     * Needs the view fields and userId already set. It is called once per dialog, either directly
     * or from the userInfo reply.
     */
    public void setView() {
        username.setText(usernameSt);
        name.setText(nameSt);

        // Rounds the photo corners by 50dp instead of making an exact oval.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(50f)
                .oval(false)
                .build();

        Picasso.get()
                .load(Formatter.formatPhotoUrl(userPhotoSt))
                .fit()
                .transform(transformation)
                .into(userPhoto);

        // A successful follow swaps which button is visible. A reply with isSuccess false changes
        // nothing and shows no message.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followApiInterface.followUser(userId, new Callback<FollowResponse>() {
                    @Override
                    public void success(FollowResponse followResponse, Response response) {
                        if(followResponse.isSuccess()) {
                            follow.setVisibility(View.GONE);
                            unfollow.setVisibility(View.VISIBLE);


                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getContext(), "Erro na conexão", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followApiInterface.unfollowUser(userId, new Callback<FollowResponse>() {
                    @Override
                    public void success(FollowResponse followResponse, Response response) {
                        if(followResponse.isSuccess()) {
                            unfollow.setVisibility(View.GONE);
                            follow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getContext(), "Erro na conexão", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Decides which button is shown and enables both. On failure both stay disabled and the
        // dialog can only be closed.
        followApiInterface.isFollowing(userId, new Callback<FollowResponse>() {
            @Override
            public void success(FollowResponse followResponse, Response response) {

                follow.setEnabled(true);
                unfollow.setEnabled(true);

                if(followResponse.isFollowing()) {
                    follow.setVisibility(View.GONE);
                    unfollow.setVisibility(View.VISIBLE);
                } else {
                    follow.setVisibility(View.VISIBLE);
                    unfollow.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // getContext() is null once the dialog is detached, so the toast is skipped then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Erro na conexão", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
