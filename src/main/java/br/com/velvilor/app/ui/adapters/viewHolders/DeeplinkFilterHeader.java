/*
 * Fills the header row of a deeplink-filtered timeline. bindDeeplinkHeader asks the offer API for
 * a title built from the banner's properties and sets the message text once the asynchronous call
 * returns. The see-all button posts a clearDeeplink event on the event bus.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.models.SimpleResponse;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.utils.EventBusUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeeplinkFilterHeader extends RecyclerView.ViewHolder {

    private final TextView messageText;
    private final Button seeAllButton;
    /**
     * Because this field is static, every header shares it. Each constructor call replaces it, and
     * the callbacks use the latest one to read string resources.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    public DeeplinkFilterHeader(View itemView, final Activity context) {
        super(itemView);
        activity = context;
        messageText = (TextView) itemView.findViewById(R.id.filterMessage);
        seeAllButton = (Button) itemView.findViewById(R.id.seeAllButton);
    }

    /**
     * A new service and call are created on each bind, and the message is set later in the
     * callback, not during the bind.
     */
    public static void bindDeeplinkHeader(final DeeplinkFilterHeader header, Banner banner) {

        OfferApiInterface service = CustomRestAdapter.getInstance().create(OfferApiInterface.class);
        Call<SimpleResponse> connection =
                service.getTitleFromCategoryOrSub(banner.properties.getTitle(), banner.properties.getId());

        connection.enqueue(new Callback<SimpleResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A non-null message in the body is appended to the see_category_offer string. A
                // missing body or message, or a failed call, falls back to
                // filtered_timeline_message.
                if (response.body() != null && response.body().getMessage() != null) {
                    header.messageText.setText(activity.getString(R.string.see_category_offer) + response.body().getMessage());
                } else {
                    header.messageText.setText(activity.getString(R.string.filtered_timeline_message));
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                header.messageText.setText(activity.getString(R.string.filtered_timeline_message));
            }
        });

        header.seeAllButton.setOnClickListener(v -> EventBusUtil.getInstance().post(new Event("clearDeeplink")));
    }
}
