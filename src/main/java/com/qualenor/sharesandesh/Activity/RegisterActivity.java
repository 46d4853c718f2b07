/*
 * Handles the sign-up form. It reads email, password and repeated password, and checks in this
 * order: connection, no empty field, both passwords longer than five characters, and the two
 * passwords equal. Each failed check shows its own toast. When all checks pass, it creates a
 * Firebase email account and on success opens UserDetailPageActivity.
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

public class RegisterActivity extends AppCompatActivity {
    private EditText mUserEmail, mUserPass, mUserREPass;
    private FirebaseAuth mAuth;
    private DatabaseReference mRegisterDataRef;
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mUserEmail = findViewById(R.id.registerUserEmail);
        mUserPass = findViewById(R.id.registerUserPass);
        mUserREPass = findViewById(R.id.registerUserRE_Pass);
        mProgressDialog = new ProgressDialog(this);

        mRegisterDataRef = FirebaseDatabase.getInstance().getReference().child("UserRegister");
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Takes a View argument, the form an android:onClick handler uses. The Firebase call starts
     * only after every check has passed.
     */
    public void registerUserwitEmail(View view) {
        String email = mUserEmail.getText().toString();
        String pass = mUserPass.getText().toString();
        String rePass = mUserREPass.getText().toString();
        if(NetworkCheck.checkConnection(getApplicationContext())){
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(rePass)) {

                // Longer than five means at least six characters. "abc12" (5) is rejected and
                // "abc123" (6) is accepted. Both fields are checked, so a short password is caught
                // even before the match test.
                if (rePass.length() > 5 && pass.length() > 5) {

                    if (rePass.equals(pass)) {

                        mProgressDialog.setMessage("Signing.....");
                        mProgressDialog.show();

                        mAuth.createUserWithEmailAndPassword(email, pass)
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        // On success the dialog is dismissed after the next screen
                                        // starts. A failed task reaches the failure listener
                                        // below, which shows a toast and dismisses the dialog.
                                        if(task.isSuccessful()){
                                            Intent userDetailIntent = new Intent(RegisterActivity.this,UserDetailPageActivity.class);
                                            userDetailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(userDetailIntent);
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(getApplicationContext(), "Opps error in sign up method", Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Passowrd should be same", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Passowrd should be grater than 5 charracter", Toast.LENGTH_LONG).show();
                }
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please fill email and passwod", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }

    }
}
