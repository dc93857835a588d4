// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// The error type of an ad that could not be loaded; the stand-in's ads always load.
package com.google.android.gms.ads;

/**
 * Lacks the real getResponseInfo().
 */
public class LoadAdError extends AdError {
}
