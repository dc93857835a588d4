// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// The value passed to OnInitializationCompleteListener; the stand-in carries no details.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    public InitializationStatus() {
    }
}
