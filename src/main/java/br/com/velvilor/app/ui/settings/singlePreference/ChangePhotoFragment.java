/*
 * Lets the user pick an image with the system content picker, reads it into memory, uploads it as
 * a multipart form and, when the server reports success, shows the picked image in the profile
 * photo view. Control runs from the button's click to startActivityForResult, back through
 * onActivityResult with request code PICK_IMAGE, into uploadPhoto and then to the request
 * callbacks. A loading indicator is started through the event bus before the request, and every
 * callback posts the matching "finish" event. Each callback checks that the fragment still has an
 * activity before showing a toast.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ImageUploadResponse;
import br.com.velvilor.app.utils.EventBusUtil;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Form for changing the profile photo: the user picks an image from the device, it is uploaded to
 * the profile photo endpoint, and on success it is shown here.
 */
public class ChangePhotoFragment extends Fragment {

    /**
     * Request code that ties the picker's result back to this fragment in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private final UserApiInterface userApiInterface = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    private ImageView userPhoto;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_photo, container, false);
        userPhoto = view.findViewById(R.id.user_profile_photo);
        // Any image type is accepted, and ACTION_GET_CONTENT lets the user pick from any app that
        // offers content.
        view.findViewById(R.id.bt_change_photo).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result with no URI is ignored without a
        // message.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(Uri uri) {
        byte[] image;
        // The whole image is copied into a byte array 8 KB per read, and try-with-resources closes
        // the stream even on failure.
        try (InputStream in = requireActivity().getContentResolver().openInputStream(uri)) {
            // A provider that returns no stream is turned into an IOException, so it ends in the
            // same error toast as a failed read.
            if (in == null) throw new IOException("No content for " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            image = out.toByteArray();
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
            return;
        }

        // Sent like the edit-profile photo: one part named "file".
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), image);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "photo.png", requestFile);

        EventBusUtil.getInstance().post(new LoadingEvent("start"));
        ApiResource.enqueue(userApiInterface.uploadImage(body), new OnFinishedListener<ImageUploadResponse>() {
            @Override
            public void onStart() {
                failedUpload();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                failedUpload();
            }

            @Override
            public void onSuccess(@NonNull ImageUploadResponse response) {
                if (!response.isSuccess()) {
                    failedUpload();
                    return;
                }
                // Finish is posted before the activity check, so the loading indicator stops even
                // when the fragment has already left its activity.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if (getActivity() == null) return;
                // Shows the local URI that was picked, not an image fetched back from the server.
                Picasso.get().load(uri).fit().centerCrop().into(userPhoto);
                Toast.makeText(getActivity(), R.string.photo_updated, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the failure paths: it stops the loading indicator and shows the general error only
     * while the fragment is attached.
     */
    private void failedUpload() {
        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
    }
}
