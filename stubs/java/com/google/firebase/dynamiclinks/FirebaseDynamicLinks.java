// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): there is no
// link service here, so the link is the launching intent's data URI, if any. The Task is a real
// one from play-services-tasks.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** Completes with the intent's data URI as the link, or with null when there is none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return Tasks.forResult(data == null ? null : new PendingDynamicLinkData(data));
    }
}
