// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase); the in-memory
// database never cancels a listener, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
