/*
 * Tests ForgotPassword's reset request. reset types an email, calls resetPassword and runs the
 * looper, so the result toast and any started screen are ready to check. A registered email leads
 * back to LoginActivity; an empty or unregistered email, and any attempt while offline, only show
 * a toast.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.widget.EditText;

import com.qualenor.sharesandesh.Activity.ForgotPassword;
import com.qualenor.sharesandesh.Activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 5: a reset link for a registered email, from the login screen; unknown email and offline. */
public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void registeredEmailGetsLinkAndReturnsToLogin() {
        signUp("a@x.com");
        start(LoginActivity.class, null).openForgotPassword(null);
        // Starts the screen with the intent LoginActivity started, which checks that
        // openForgotPassword targets it.
        ForgotPassword forgot = start(ForgotPassword.class, nextStarted());
        reset(forgot, "a@x.com");
        assertEquals("Link send", toast());
        Intent back = nextStarted();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Masks the flags so that only CLEAR_TOP is compared, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void unknownEmailAndOfflineAreRefused() {
        signUp("a@x.com");
        ForgotPassword forgot = start(ForgotPassword.class, null);
        reset(forgot, "");
        assertEquals("error in sending email", toast());
        reset(forgot, "b@x.com");
        assertEquals("error in sending email", toast());
        setOnline(false);
        // A registered email is refused while offline, so the network check decides before the
        // email does.
        reset(forgot, "a@x.com");
        assertEquals("No Internet connection", toast());
        assertNull(nextStarted());
    }

    private static void reset(ForgotPassword forgot, String email) {
        ((EditText) forgot.findViewById(R.id.forgotPass_edittext)).setText(email);
        forgot.resetPassword(null);
        idle();
    }
}
