// Stand-in for the Firebase Realtime Database error of the same name (not served here): the
// in-memory database never cancels a listener, so it only carries a message.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
