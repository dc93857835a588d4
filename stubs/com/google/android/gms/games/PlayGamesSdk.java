// Stand-in for the Play Games Services v2 class of the same name; not the real library.
// The stand-in needs no set-up, so initialize() does nothing.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
