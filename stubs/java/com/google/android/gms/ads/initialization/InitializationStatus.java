// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads): handed to the
// initialization listener; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {

    public InitializationStatus() {
    }
}
