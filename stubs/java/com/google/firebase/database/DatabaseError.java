// Stand-in for Firebase's DatabaseError (see FirebaseDatabase). The in-memory database has no
// server to refuse a read, so it makes none.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
