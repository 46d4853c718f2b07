// Stand-in for Firebase Authentication (not served here): email/password accounts kept in memory
// for the process. Results are Tasks whose listeners run later on the main Looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: drops all accounts and signs out. */
    public static void reset() {
        INSTANCE.resetState();
    }

    private synchronized void resetState() {
        accounts.clear();
        currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Registers the account and signs it in; fails if the email is already registered. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email,
            String password) {
        String key = key(email);
        // Only emptiness is checked here, whereas Firebase also rejects a badly formed email and a
        // password shorter than six characters.
        require(password);
        if (accounts.containsKey(key)) {
            // Failures here are plain Exceptions carrying Firebase's message, whereas Firebase
            // fails with subclasses of FirebaseAuthException.
            return result(null,
                    new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""),
                password);
        accounts.put(key, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email,
            String password) {
        FirebaseUser user = accounts.get(key(email));
        require(password);
        if (user == null) {
            return result(null, new Exception("There is no user record for this email."));
        }
        if (!user.password.equals(password)) {
            return result(null, new Exception("The password is invalid."));
        }
        return signedIn(user);
    }

    /** Succeeds for a registered email; no mail is sent. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        Exception error = accounts.containsKey(key(email)) ? null
                : new Exception("There is no user record for this email.");
        return result(null, error);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        return result(result, null);
    }

    private static String key(String email) {
        require(email);
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static void require(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static <T> Task<T> result(T value, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (error == null) {
            source.setResult(value);
        } else {
            source.setException(error);
        }
        return source.getTask();
    }
}
