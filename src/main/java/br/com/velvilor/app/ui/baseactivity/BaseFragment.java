/*
 * Base fragment that routes its saved state through Bridge. State is restored when the view is
 * created and again when view state is restored, saved with the instance state, and cleared on
 * destroy. Two static view-model fields are shared by all fragments.
 */
package br.com.velvilor.app.ui.baseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.livefront.bridge.Bridge;

public class BaseFragment extends Fragment {

    /**
     * Static fields hold one SharedViewModel and one NavDrawerViewModel for every fragment,
     * independent of any ViewModelProvider scope.
     */
    public static SharedViewModel mSharedViewModel;
    public static NavDrawerViewModel mNavDrawerViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores before the view is built. onViewStateRestored restores again from the same
        // bundle later in the lifecycle.
        Bridge.restoreInstanceState(this, savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bridge.clear(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bridge.saveInstanceState(this, outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bridge.restoreInstanceState(this, savedInstanceState);
    }
}
