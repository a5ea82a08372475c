/*
 * On each resume of the observed lifecycle, reads the clipboard and reports its text to an
 * optional listener. A new thread waits, then posts the read to the activity's UI thread, where
 * the listener gets the text and whether any text is present.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import br.com.velvilor.app.utils.ClipboardManagerUtil;

public class CheckClipboardLifecycleObserver implements DefaultLifecycleObserver {

    private CheckClipboardListener clipboardListener;
    private final FragmentActivity activity;

    public CheckClipboardLifecycleObserver(LifecycleOwner owner, FragmentActivity activity) {
        // With a null owner, this constructor registers nothing, so onResume is not triggered
        // through it.
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
        this.activity = activity;
    }

    private void notifyClipboardListener() {
        // Skips when no activity or listener is set; a listener set during the wait is still used.
        if (activity != null && clipboardListener != null) {
            clipboardListener.checkClipboardListener(ClipboardManagerUtil.getInstance().getClipboardText(activity), ClipboardManagerUtil.getInstance().hasClipboardText(activity));
        }
    }

    private void checkClipboardInBackground() {
        try {
            // Aguarda 300 milissegundos antes de analisar o conteúdo da área de transferência
            Thread.sleep(300);
            activity.runOnUiThread(this::notifyClipboardListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // A new thread on each resume keeps the sleep off the UI thread.
        new Thread(this::checkClipboardInBackground).start();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    public void setClipboardListener(CheckClipboardListener clipboardListener) {
        this.clipboardListener = clipboardListener;
    }

    public interface CheckClipboardListener {
        void checkClipboardListener(String text, boolean hasClipboardText);
    }
}
