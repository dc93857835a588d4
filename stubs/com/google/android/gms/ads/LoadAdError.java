// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// The error handed to a load callback when an ad could not be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
