/*
 * Static helpers that start an activity from another and can finish the caller. Two variants first
 * make the target the root of a fresh task.
 */
package br.com.velvilor.app.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

public final class ActivityUtil {

    public static void startActivityMaybeFinish(Activity activity, Intent intent, boolean isFinish) {
        // A null intent or a null activity makes each helper return without starting anything.
        if (intent == null) return;
        if (activity == null) return;
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public static void startActivityNewTaskAndFinish(@NonNull Activity activity, @NonNull Intent intent) {
        if (intent == null) return;
        if (activity == null) return;
        // setFlags replaces any flags already on the intent. CLEAR_TASK with NEW_TASK clears the
        // current task and starts the target in a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivityNewTask(@NonNull Activity activity, @NonNull Intent intent, boolean isFinish) {
        if (intent == null) return;
        if (activity == null) return;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
        // finish runs only after startActivity, so the caller closes once the start request has
        // been made.
        if (isFinish) {
            activity.finish();
        }
    }
}
