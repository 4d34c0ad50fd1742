/*
 * Stand-in for Firebase's app object (Firebase is not served here, and its services can't be
 * reached). initializeApp keeps the context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp(context);
    }
}
