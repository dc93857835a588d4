// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// The error type of an ad that could not be shown; the stand-in's ads always show.
package com.google.android.gms.ads;

/**
 * The real AdError has a code, message and domain; this stub has none.
 */
public class AdError {
}
