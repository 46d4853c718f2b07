/*
 * Signs a user in with email and password through FirebaseAuth. onCreate binds the two fields and
 * builds the single ProgressDialog and the FirebaseAuth instance that loginUser later uses, so
 * loginUser must not run before onCreate. loginUser checks the network first, then that neither
 * field is empty, and only then shows the dialog and starts the asynchronous sign-in. Its listener
 * closes the dialog and either opens MainActivity or shows an error toast. Each public method
 * takes a View, so each can be wired as a click handler.
 */
package com.qualenor.sharesandesh.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

/**
 * Email and password sign-in screen. A successful sign-in opens MainActivity; it also leads to
 * RegisterActivity and ForgotPassword.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mUserEmail, mUserPass;
    private FirebaseAuth mAuth;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserEmail = findViewById(R.id.loginEmail);
        mUserPass = findViewById(R.id.loginPass);
        mProgressDialog = new ProgressDialog(this);
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Reads both fields at click time and passes them as typed, without trimming, so a password
     * made only of spaces counts as filled. Every refusal only shows a toast and leaves the screen
     * as it is.
     */
    public void loginUser(View view) {
        String email = mUserEmail.getText().toString();
        String pass = mUserPass.getText().toString();
        if (NetworkCheck.checkConnection(getApplicationContext())) {
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass)) {
                mProgressDialog.setMessage("Signing in.....");
                mProgressDialog.show();
                mAuth.signInWithEmailAndPassword(email, pass)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Dismissed before the branch, so the dialog closes on success and
                                // on failure alike.
                                mProgressDialog.dismiss();
                                if (task.isSuccessful()) {
                                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    // With CLEAR_TOP, if a MainActivity is already on the back
                                    // stack, the activities above it are closed rather than a
                                    // second copy being stacked on top.
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                } else {
                                    // Every unsuccessful task lands here, whatever its cause, so a
                                    // failure during sign-in for another reason also shows this
                                    // same message.
                                    Toast.makeText(getApplicationContext(), "Wrong email or password", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(), "Please fill email and passwod", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void openRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void openForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPassword.class));
    }
}
