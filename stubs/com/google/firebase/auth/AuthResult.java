// Stand-in for the Firebase Authentication interface of the same name (not served here).
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
