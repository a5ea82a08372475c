/*
 * Wraps the connection-failure panel found inside a given root view, together with its reload
 * button. It lets the caller attach the reload click handler and switches the panel between
 * VISIBLE and GONE. It also holds a reloading flag that this class only stores and returns. The
 * root must contain layout_connection_failure, and that panel must contain bt_reload_data.
 */
package br.com.velvilor.app.ui.timeline;

import android.view.View;
import android.widget.Button;

import br.com.velvilor.app.R;

public class ConnectionFailureViewHolder {

    private final View layout;
    private final Button reloadButton;
    private boolean reloading = false;

    public ConnectionFailureViewHolder(View rootView) {
        this.layout = rootView.findViewById(R.id.layout_connection_failure);
        this.reloadButton = this.layout.findViewById(R.id.bt_reload_data);
    }

    public boolean isReloading() {
        return reloading;
    }

    public void setReloadListener(View.OnClickListener listener) {
        this.reloadButton.setOnClickListener(listener);
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }

    public void setLayoutVisible(boolean visible) {
        this.layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
