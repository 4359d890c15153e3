// Stand-in for Firebase's Kotlin entry object (com.google.firebase.ktx.Firebase; firebase-common-ktx is not on Maven Central).
package com.google.firebase.ktx;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
