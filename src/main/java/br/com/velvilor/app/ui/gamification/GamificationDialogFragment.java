package br.com.velvilor.app.ui.gamification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.BadgeApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Badge;
import br.com.velvilor.app.models.BadgeResponse;
import br.com.velvilor.app.utils.FormatterUtil;

import com.squareup.picasso.Picasso;

/**
 * Modal shown when the user earns something: it loads the badge named by the "badgeId" argument
 * from the gamification endpoint and shows its title, description and picture; the badge itself
 * says what was earned, so the "br.com.GamificationType" argument is not needed to show it. When
 * nothing can be shown the dialog closes itself.
 */
public class GamificationDialogFragment extends DialogFragment {

    private static final String BADGE_ID = "badgeId";

    private TextView mTitleView;
    private TextView mDescriptionView;
    private ImageView mPhotoView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.profile_badge_list_item, null);
        mTitleView = view.findViewById(R.id.badge_title);
        mDescriptionView = view.findViewById(R.id.badge_desc);
        mPhotoView = view.findViewById(R.id.badge_photo);

        return new AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBadge(requireArguments().getString(BADGE_ID));
    }

    private void loadBadge(String badgeId) {
        BadgeApiInterface badgeApi = CustomRestAdapter.getRetrofit().create(BadgeApiInterface.class);
        ApiResource.enqueue(badgeApi.getBadge(badgeId), new OnFinishedListener<BadgeResponse>() {
            @Override
            public void onStart() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onSuccess(@NonNull BadgeResponse body) {
                if (body.getBadges() == null || body.getBadges().isEmpty()) {
                    dismissAllowingStateLoss();
                    return;
                }
                showBadge(body.getBadges().get(0));
            }
        });
    }

    private void showBadge(Badge badge) {
        mTitleView.setText(badge.getTitle());
        mDescriptionView.setText(badge.getDescription());
        // Same rule as the profile's badge list: the default picture stands in for a missing one.
        String imageUrl = badge.getPhotoUrl() == null ? badge.getDefaultPhotoUrl() : badge.getPhotoUrl();
        Picasso.get().load(FormatterUtil.normalizeImageUrl(imageUrl)).into(mPhotoView);
    }
}
