// Stand-in for the Play Games Services v2 class of the same name; not the real library.
// The player is signed out until signIn() is called, then signed in for the life of the process.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private static volatile boolean signedIn;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        // This always succeeds with no sign-in screen, unlike Play Games, where sign-in can fail.
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
