/*
 * Sends a multipart image part to the comment upload endpoint and reports the result to the
 * attached view. A non-empty data string in the response goes to updateUi, an empty or null one to
 * failedGetImage, and a request error to failedServiceGetImage. Progress is shown before the call
 * and hidden in each callback before the view is told the result.
 */
package br.com.velvilor.app.ui.submitContent.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.SimpleResponse;

import org.apache.commons.lang3.StringUtils;

import okhttp3.MultipartBody;

/**
 * Uploads an image through the comment image upload endpoint; the response's data is the URL of
 * the stored image, which goes to the view.
 */
public class AddImagePresenter implements AddImageContract.MvpPresenter {

    private final CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    /**
     * Not final because onAttach replaces it; the callbacks use whichever view is set when they
     * run.
     */
    private AddImageContract.MvpView view;

    public AddImagePresenter(AddImageContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void setImageResource(MultipartBody.Part image) {
        view.showProgress(true);
        ApiResource.enqueue(commentApiInterface.uploadImage(image), new OnFinishedListener<SimpleResponse>() {
            @Override
            public void onStart() {
                view.showProgress(false);
                view.failedGetImage();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                view.showProgress(false);
                view.failedServiceGetImage();
            }

            @Override
            public void onSuccess(@NonNull SimpleResponse body) {
                view.showProgress(false);
                // StringUtils.isEmpty treats both null and "" as empty, so either one counts as no
                // image.
                if (StringUtils.isEmpty(body.getData())) {
                    view.failedGetImage();
                } else {
                    view.updateUi(body.getData());
                }
            }
        });
    }

    @Override
    public void onAttach(AddImageContract.MvpView mvpView) {
        view = mvpView;
    }

    /**
     * There is nothing to subscribe to; the upload starts only from setImageResource.
     */
    @Override
    public void onSubscribe() {

    }
}
