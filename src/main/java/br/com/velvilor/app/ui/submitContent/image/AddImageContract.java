package br.com.velvilor.app.ui.submitContent.image;

import androidx.annotation.NonNull;

import br.com.velvilor.app.mvp.BaseContract;

import okhttp3.MultipartBody;

/**
 * Contract for uploading a picked image: the presenter sends the file, and the view gets the
 * uploaded image's URL or one of the two failures.
 */
public interface AddImageContract {

    interface MvpView extends BaseContract.MvpView {

        void updateUi(@NonNull String imageUrl);

        /**
         * The server answered, but with no image.
         */
        void failedGetImage();

        /**
         * The upload request itself failed.
         */
        void failedServiceGetImage();

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void setImageResource(MultipartBody.Part image);

    }
}
