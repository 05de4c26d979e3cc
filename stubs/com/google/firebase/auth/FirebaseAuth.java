// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here):
// a sign-in service that cannot be reached from this build. Nobody is ever signed in, and a
// sign-in attempt fails with a FirebaseException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseException("Firebase Authentication service is not available"));
    }

    /** Nobody is signed in here, so there is nothing to clear. */
    public void signOut() {
    }
}
