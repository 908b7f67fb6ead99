// Stand-in for the Firebase Realtime Database type token (see FirebaseDatabase).
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
