// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// Callbacks for a full-screen ad; every method does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression.
 */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
