// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not served
// and its server can't be had). The database's tree is the JSON file named by the system property
// "firebase.database.file", by default stubs/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // Unlike Firebase, needs no initialized FirebaseApp before this call.
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
