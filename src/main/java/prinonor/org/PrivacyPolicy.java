/*
 * Reads and stores the privacy_accepted preference through IO_2; accept only ever writes true, so
 * nothing shown here turns it back off.
 */
package prinonor.org;

import android.content.Context;

import IO.IO_2;

/**
 * Remembers that the privacy policy was accepted, in the app's preferences, so later starts skip
 * the privacy screen.
 */
public class PrivacyPolicy {

    public boolean is_accepted(Context context) {
        return new IO_2(context).getPrefBoolean("privacy_accepted");
    }

    public void accept(Context context) {
        new IO_2(context).setPrefBoolean("privacy_accepted", true);
    }
}
