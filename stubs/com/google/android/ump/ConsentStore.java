// Part of the stand-in for the User Messaging Platform; not the real library.
// Implements ConsentInformation. Consent is REQUIRED until the stand-in form has been dismissed
// once, then OBTAINED; that is kept in the app's own SharedPreferences file "ump_standin".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

final class ConsentStore implements ConsentInformation {
    private static final String PREFS_NAME = "ump_standin";
    private static final String KEY_OBTAINED = "consent_obtained";

    private final Context context;

    ConsentStore(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Records that the form has been shown and dismissed. */
    void markObtained() {
        prefs().edit().putBoolean(KEY_OBTAINED, true).apply();
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // There is no server to ask; the update always succeeds.
        if (onSuccess != null) {
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }
    }

    @Override
    public boolean isConsentFormAvailable() {
        // This is always true; the real SDK gives true only when a form is configured for the
        // user.
        return true;
    }

    @Override
    public int getConsentStatus() {
        // This never gives UNKNOWN or NOT_REQUIRED, unlike the real SDK.
        return prefs().getBoolean(KEY_OBTAINED, false)
                ? ConsentStatus.OBTAINED
                : ConsentStatus.REQUIRED;
    }
}
