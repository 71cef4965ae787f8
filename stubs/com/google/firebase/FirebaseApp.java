// Stand-in for Firebase's FirebaseApp (firebase-common, not served by Maven Central). There is no
// Firebase project behind it: the other Firebase stand-ins take their Context from
// BaseApplication.getContext(), so the default app holds nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Creates the default app on the first call and returns it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
