// Stand-in for the User Messaging Platform class of the same name; not the real library.
// show() puts up a plain AlertDialog; when it is dismissed in any way, consent is recorded as
// OBTAINED and the listener is called with a null FormError.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    private final ConsentStore store;

    ConsentForm(ConsentStore store) {
        this.store = store;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This is a stand-in consent form, not the real User Messaging Platform.")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> {
                    store.markObtained();
                    if (listener != null) {
                        listener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }

    public interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
