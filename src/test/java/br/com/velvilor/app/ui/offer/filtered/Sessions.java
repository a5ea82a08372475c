package br.com.velvilor.app.ui.offer.filtered;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;

/** Sessions opened through the app's own onboarding code, and what a list shows. */
public final class Sessions {

    private Sessions() {
    }

    /** The anonymous account of "skip sign-up". */
    public static void visitor() {
        run(false, null, null);
    }

    /** A seed user signed in by e-mail. */
    public static void user() {
        run(true, "rafael.lima@exemplo.com.br", "ofertas-rafa");
    }

    private static void run(boolean login, String email, String password) {
        boolean[] done = new boolean[1];
        OnBoardingCallback callback = new OnBoardingCallback() {
            @Override public void onFinishSuccess(boolean b) { done[0] = true; }
            @Override public void onFinishFailure(String message) { }
            @Override public void onFailure() { }
        };
        if (login) OnBoardingManager.emailLogin(email, password, callback);
        else OnBoardingManager.registerAnonymous(callback);
        Idle.until(() -> done[0]);
    }

    /** The texts of the given view id in the list's rows, top to bottom (laid out tall enough to show them). */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The offer titles the list shows. */
    public static List<String> titles(RecyclerView list) {
        return texts(list, R.id.offerTitle);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
