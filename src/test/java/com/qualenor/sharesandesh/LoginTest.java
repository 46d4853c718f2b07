/*
 * Fills LoginActivity's email and password fields, calls its loginUser handler directly, and
 * checks the signed-in FirebaseAuth user, the toast and the next started activity. Each account is
 * made with the base signUp helper and then signed out, so the screen starts with a guest.
 */
package com.qualenor.sharesandesh;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.qualenor.sharesandesh.Activity.LoginActivity;
import com.qualenor.sharesandesh.Activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: log in from MainActivity's menu; wrong password, unknown email, empty and offline. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginFromMenuOpensMain() {
        // The successful login below uses "secret1", the password this helper's account accepts.
        String uid = signUp("a@x.com");
        FirebaseAuth.getInstance().signOut();
        // The login menu item is shown only to a guest, hence the sign-out above.
        shadowOf(startMain()).clickMenuItem(R.id.action_login);
        LoginActivity login = start(LoginActivity.class, nextStarted());
        logIn(login, "a@x.com", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void refusesWrongPasswordUnknownEmailEmptyAndOffline() {
        signUp("a@x.com");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, "a@x.com", "secret2");
        assertEquals("Wrong email or password", toast());
        logIn(login, "b@x.com", "secret1");
        assertEquals("Wrong email or password", toast());
        // An empty field gets its own message, distinct from the one for a wrong password.
        logIn(login, "a@x.com", "");
        assertEquals("Please fill email and passwod", toast());
        // Offline, even the right credentials must fail.
        setOnline(false);
        logIn(login, "a@x.com", "secret1");
        assertEquals("No Internet connection", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // None of the refused attempts started an activity.
        assertNull(nextStarted());
    }

    private static void logIn(LoginActivity login, String email, String pass) {
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPass)).setText(pass);
        // Calls the button's handler directly with a null View; idle then lets the asynchronous
        // sign-in answer arrive.
        login.loginUser(null);
        idle();
    }
}
