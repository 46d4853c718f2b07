/*
 * Sends a password-reset email through Firebase Auth to the typed address when a Wi-Fi or mobile
 * network is present, and on success returns to LoginActivity.
 */
package com.qualenor.sharesandesh.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

public class ForgotPassword extends AppCompatActivity {

    private EditText forgotEmail;
    private FirebaseAuth mAuth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);

        forgotEmail = findViewById(R.id.forgotPass_edittext);
        mAuth = FirebaseAuth.getInstance();
    }
    public void resetPassword(View v) {

        // Not trimmed, so leading or trailing spaces reach Auth exactly as typed.
        String email = forgotEmail.getText().toString();

        boolean connection = NetworkCheck.checkConnection(getApplicationContext());

        // The empty check is tied to having a connection, so an empty field while offline gets the
        // "No Internet connection" toast instead.
        if (connection && email.isEmpty()) {

            // Auth refuses an empty address, so it gets the same answer as an unknown one.
            Toast.makeText(getApplication(), "error in sending email", Toast.LENGTH_LONG).show();
        } else if (connection) {

            // The call is asynchronous. Its result arrives in onComplete on the main thread, after
            // resetPassword has already returned.
            mAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(getApplication(), "Link send", Toast.LENGTH_LONG).show();

                                Intent forIntent = new Intent(getApplicationContext(),LoginActivity.class);
                                // CLEAR_TOP finishes the activities above an existing
                                // LoginActivity, this one included.
                                forIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(forIntent);
                            } else {

                                Toast.makeText(getApplication(), "error in sending email", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {

            Toast.makeText(getApplication(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
