// Stand-in for the User Messaging Platform class of the same name; not the real library.
// Hands out the stand-in ConsentInformation and loads the stand-in ConsentForm.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentStore(context);
    }

    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        final ConsentForm form = new ConsentForm(new ConsentStore(context));
        if (onSuccess != null) {
            // This always succeeds and never calls onFailure, unlike the real SDK, which fetches
            // the form and can fail.
            new Handler(Looper.getMainLooper()).post(() -> onSuccess.onConsentFormLoadSuccess(form));
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
