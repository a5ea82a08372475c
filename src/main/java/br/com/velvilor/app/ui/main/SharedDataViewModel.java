package br.com.velvilor.app.ui.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.gateways.async.AppExecutors;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.resource.Resource;
import br.com.velvilor.app.models.AccessToken;

/**
 * Activity-scoped data shared by MainActivity and its timeline tabs: the access-token check of the
 * start path and the switch that starts or stops the scroll-rule animations.
 */
public class SharedDataViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mStartAnimRules = new MutableLiveData<>();

    public LiveData<Boolean> getStartAnimRules() {
        return mStartAnimRules;
    }

    /**
     * Asks GET /user/me whether the stored session is valid, once the result is observed. The call
     * adapter delivers the answer on the main thread, so no executor is needed for it. A 2xx
     * answer without a body counts as an error.
     */
    public LiveData<Resource<AccessToken>> loadFollowers(AppExecutors appExecutors, FollowApiInterface followApi) {
        return Transformations.map(followApi.getAccessToken(), response ->
                response.isSuccessful() && response.getBody() != null
                        ? Resource.success(response.getBody())
                        : Resource.error(response.getCode(), response.getErrorMessage()));
    }
}
