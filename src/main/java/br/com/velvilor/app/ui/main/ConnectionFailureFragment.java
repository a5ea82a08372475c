/*
 * Builds the page from its layout with view binding. Its one option is kept in the arguments
 * Bundle rather than a field, so the system restores it when it recreates the fragment through the
 * no-argument constructor.
 */
package br.com.velvilor.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.FragmentConnectionFailureBinding;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.utils.EventBusUtil;

/**
 * "No connection" page with a reload button. The host decides what to reload: the button only
 * posts the "reloadConnectionClickedEvent" Event on the bus, and only when the fragment was created
 * with postReloadEvent true.
 */
public class ConnectionFailureFragment extends Fragment {

    private static final String POST_RELOAD_EVENT = "br.com.POST_RELOAD_EVENT";

    /**
     * Defaults to posting the reload event.
     */
    public ConnectionFailureFragment() {
        this(true);
    }

    public ConnectionFailureFragment(boolean postReloadEvent) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(POST_RELOAD_EVENT, postReloadEvent);
        setArguments(arguments);
    }

    public static ConnectionFailureFragment getInstance(boolean postReloadEvent) {
        return new ConnectionFailureFragment(postReloadEvent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentConnectionFailureBinding binding = FragmentConnectionFailureBinding.bind(
                inflater.inflate(R.layout.fragment_connection_failure, container, false));
        // Read once per created view; the true default applies only when the key is absent.
        boolean postReloadEvent = requireArguments().getBoolean(POST_RELOAD_EVENT, true);
        binding.reloadButton.setOnClickListener(v -> {
            if (postReloadEvent) {
                // A new Event is posted on every tap, so repeated taps post repeated events.
                EventBusUtil.getInstance().post(new Event("reloadConnectionClickedEvent"));
            }
        });
        return binding.getRoot();
    }
}
