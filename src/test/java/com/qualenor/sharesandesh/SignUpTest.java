/*
 * Fills RegisterActivity's three fields, calls its registerUserwitEmail handler directly, and
 * checks the toast, the current FirebaseAuth user and the next started activity. The refusals are
 * tested in order: offline, an empty confirmation, a five-character password, mismatched
 * passwords, and an email already registered through the base signUp helper. A good sign-up signs
 * the user in and opens UserDetailPageActivity.
 */
package com.qualenor.sharesandesh;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.qualenor.sharesandesh.Activity.LoginActivity;
import com.qualenor.sharesandesh.Activity.RegisterActivity;
import com.qualenor.sharesandesh.Activity.UserDetailPageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 2: sign-up from the login screen, its refusals and a taken email. */
public class SignUpTest extends AppTestBase {

    @Test
    public void signUpFromLoginOpensUserDetail() {
        // Calls openRegister directly; the intent it starts is then used to build
        // RegisterActivity.
        start(LoginActivity.class, null).openRegister(null);
        RegisterActivity register = start(RegisterActivity.class, nextStarted());
        signUp(register, "new@x.com", "secret1", "secret1");
        assertEquals(UserDetailPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void refusesOfflineEmptyShortDifferentAndTakenEmail() {
        RegisterActivity register = start(RegisterActivity.class, null);
        setOnline(false);
        // Offline is tried with otherwise valid input, so only the connection check can fail.
        signUp(register, "a@x.com", "secret1", "secret1");
        assertEquals("No Internet connection", toast());
        setOnline(true);
        signUp(register, "a@x.com", "secret1", "");
        assertEquals("Please fill email and passwod", toast());
        // Five characters are refused, while "abcdef" below passes the length rule, so six is the
        // shortest password accepted.
        signUp(register, "a@x.com", "abcde", "abcde");
        assertEquals("Passowrd should be grater than 5 charracter", toast());
        // Both passwords have six characters but differ in the last one.
        signUp(register, "a@x.com", "abcdef", "abcdeg");
        assertEquals("Passowrd should be same", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // None of the refused attempts signed anyone in or started an activity.
        assertNull(nextStarted());

        // The base helper registers this email first, so the screen's attempt fails when Firebase
        // answers.
        signUp("taken@x.com");
        signUp(register, "taken@x.com", "abcdef", "abcdef");
        assertEquals("Opps error in sign up method", toast());
        assertNull(nextStarted());
    }

    private static void signUp(RegisterActivity register, String email, String pass, String again) {
        ((EditText) register.findViewById(R.id.registerUserEmail)).setText(email);
        ((EditText) register.findViewById(R.id.registerUserPass)).setText(pass);
        ((EditText) register.findViewById(R.id.registerUserRE_Pass)).setText(again);
        // Called directly with a null View; idle lets the asynchronous create-user answer arrive.
        register.registerUserwitEmail(null);
        idle();
    }
}
