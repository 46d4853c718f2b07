/*
 * Lets the signed-in user publish a post made of text, an image, or both, as a new child of
 * AllPostDetail in the Realtime Database. onCreate binds the views, builds the Storage and
 * database references and fixes the post date once. The gallery button starts a picker whose reply
 * lands in onActivityResult, which keeps the chosen uri and previews it. uploadPost reads the text
 * and uri and takes one of three paths: with an image it uploads the file to Storage first; in
 * every path it then reads the author's Name and ProfilePic once and writes them, with the text,
 * image link and date, as fields under a pushed key. The completion of the last field's write
 * closes the progress dialog and returns to MainActivity.
 */
package com.qualenor.sharesandesh.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;
import com.qualenor.sharesandesh.RandomString;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddNewPost extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only the
     * picker's reply sets uri.
     */
    private final static int GALLERY_REQ=2;

    private Toolbar toolbar;

    private ImageView newPostImageButton;
    private EditText newPostText;
    private Button newPostButton;
    private ImageView newPostImageView;

    private ProgressDialog mProgress;
    /**
     * Stays null until a picture is picked, and uploadPost chooses between the image paths and the
     * text-only path on it. A later pick replaces the earlier one.
     */
    private Uri uri = null;
    /**
     * Set once in onCreate, so a post carries the time this screen opened, not the moment it was
     * sent.
     */
    private String dateToStr;

    private StorageReference mStorage;
    private FirebaseAuth mAuth;

    private DatabaseReference userDetailDataRef;
    private DatabaseReference newPostDataRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_post);

        // Getting Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        newPostText = findViewById(R.id.addNewPost_Text);
        newPostImageView = findViewById(R.id.addNewPost_imageViewShow);
        newPostImageButton = findViewById(R.id.addNewpost_addImageview);

        mProgress = new ProgressDialog(this);
        mStorage = FirebaseStorage.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();

       // Needs a signed-in user: getCurrentUser() returns null otherwise, and this line then
       // throws and ends onCreate. This node holds the author's Name and ProfilePic, which each
       // post copies.
       userDetailDataRef = FirebaseDatabase.getInstance().getReference().child("UserDetail").child(mAuth.getCurrentUser().getUid());

        // All users' posts share this node, and each post is one push() child of it.
        newPostDataRef = FirebaseDatabase.getInstance().getReference().child("AllPostDetail");

        pickDateTime();

        // Setting Listeners
        newPostImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");

                startActivityForResult(galleryIntent,GALLERY_REQ);
            }
        });
    }

    /**
     * Formats the current time with fixed-width fields, so the result is always 19 characters long
     * and, within one time zone, string order matches time order.
     */
    private void pickDateTime() {

        Date currentTime = new Date();
        // HH is the 24-hour clock, so 14:05:09 and 02:05:09 stay apart. The default time zone
        // applies.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateToStr = dateFormat.format(currentTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK, often with no data, so both
        // checks guard the data.getData() call below.
        if (requestCode == GALLERY_REQ && resultCode == RESULT_OK) {

            uri = data.getData();
            // Preview only: the upload later reads uri itself, not the image shown here.
            Glide.with(getApplicationContext()).load(uri).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.fitCenterTransform()).into(newPostImageView);
        }
    }

    /**
     * Handles the send action, checking the network first, then uri, then the text. This gives
     * three send paths, plus a "Fields are empty" toast when both the image and the text are
     * missing. Everything after the first Firebase call is asynchronous, so this method returns
     * while the progress dialog is still showing.
     */
    public void uploadPost(View view) {

        // Trimmed, so text made only of spaces counts as empty and, with an image, takes the
        // image-only path.
        final String text =  newPostText.getText().toString().trim();

        boolean connection = NetworkCheck.checkConnection(getApplicationContext());

        if (connection) {

            // The catch covers only exceptions thrown while the requests are being started.
            // Failures reported later in the callbacks never reach it.
            try {

                if (uri != null) {

                    RandomString rf = new RandomString();
                    // The Storage object name is the picked uri's last path segment followed by
                    // rf.randomString(10). The suffix keeps names apart when the same file is
                    // posted again, as long as its output differs between calls.
                    String randString = uri.getLastPathSegment() + rf.randomString(10);

                    if (!TextUtils.isEmpty(text)) {

                        mProgress.setMessage("uploading...");
                        mProgress.show();

                        // Objects go under User_posted_image/<uid>/, one folder per author.
                        StorageReference filePath = mStorage.child("User_posted_image").child(mAuth.getCurrentUser().getUid()).child(randString);

                        // Upload the image to Firebase Storage

                        filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                // The post stores this download link rather than the local uri, so
                                // other devices can load the image.
                                final Uri downloadUri = taskSnapshot.getDownloadUrl();

                                // push() makes a new time-ordered unique key on the client, before
                                // any data is written under it.
                                final DatabaseReference mNewDataRef = newPostDataRef.push();

                                // One-time read of the author's node. Name and ProfilePic are
                                // copied into the post as they are now, which is why
                                // ProfileActivity rewrites them in each of the user's posts when
                                // they change.
                                userDetailDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // The six fields are written by separate setValue calls
                                        // rather than as one map. Only the userProfilePic write,
                                        // issued last, is waited on.
                                        mNewDataRef.child("user_id").setValue(mAuth.getCurrentUser().getUid());
                                        mNewDataRef.child("userName").setValue(dataSnapshot.child("Name").getValue());
                                        mNewDataRef.child("postedText").setValue(text);

                                        mNewDataRef.child("postedImage").setValue(downloadUri.toString());

                                        mNewDataRef.child("postedDate").setValue(dateToStr);
                                        // OnCompleteListener fires on success and on failure
                                        // alike, so the user returns to MainActivity either way.
                                        mNewDataRef.child("userProfilePic").setValue(dataSnapshot.child("ProfilePic").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                // With CLEAR_TOP, if MainActivity is already in the
                                                // task, the activities above it, this one included,
                                                // are finished.
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                mProgress.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                        // A cancelled read closes the dialog without a message.
                                        // The pushed key stays empty because nothing was written
                                        // under it.
                                        mProgress.dismiss();
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                // The upload failed, so the database is not touched.
                                mProgress.dismiss();
                                Toast.makeText(getApplication(), "Error in uploading", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {

                        // Image-only path: the same flow as above, except for the value stored in
                        // postedText.
                        mProgress.setMessage("uploading...");
                        mProgress.show();

                        StorageReference filePath = mStorage.child("User_posted_image").child(mAuth.getCurrentUser().getUid()).child(randString);

                        // Upload the image to Firebase Storage

                        filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                final Uri downloadUri = taskSnapshot.getDownloadUrl();

                                final DatabaseReference mNewDataRef = newPostDataRef.push();

                                userDetailDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        mNewDataRef.child("user_id").setValue(mAuth.getCurrentUser().getUid());
                                        mNewDataRef.child("userName").setValue(dataSnapshot.child("Name").getValue());
                                        // The string "null" is stored in place of text rather than
                                        // leaving the field out, so the post still has all six
                                        // fields.
                                        mNewDataRef.child("postedText").setValue("null");

                                        mNewDataRef.child("postedImage").setValue(downloadUri.toString());

                                        mNewDataRef.child("postedDate").setValue(dateToStr);
                                        mNewDataRef.child("userProfilePic").setValue(dataSnapshot.child("ProfilePic").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                mProgress.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                        mProgress.dismiss();
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                mProgress.dismiss();
                                Toast.makeText(getApplication(), "Error in uploading", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else if (uri == null) {

                    if (!TextUtils.isEmpty(text)) {

                        mProgress.setMessage("uploading...");
                        mProgress.show();

                        // Text-only path: there is nothing to upload, so the key is pushed and the
                        // author's node is read at once.
                        final DatabaseReference mNewDataRef = newPostDataRef.push();

                        userDetailDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                mNewDataRef.child("user_id").setValue(mAuth.getCurrentUser().getUid());
                                mNewDataRef.child("userName").setValue(dataSnapshot.child("Name").getValue());
                                mNewDataRef.child("postedText").setValue(text);

                                // As with postedText above, the string "null" marks a post with no
                                // image.
                                mNewDataRef.child("postedImage").setValue("null");

                                mNewDataRef.child("postedDate").setValue(dateToStr);
                                mNewDataRef.child("userProfilePic").setValue(dataSnapshot.child("ProfilePic").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        mProgress.dismiss();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        mProgress.dismiss();
                                        Toast.makeText(getApplication(), "Error in uploading", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                mProgress.dismiss();
                            }
                        });
                    } else {

                        // Neither text nor image: nothing is sent and no dialog is shown.
                        Toast.makeText(getApplication(), "Fields are empty", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e("Ravi",e.getMessage());
            }

        } else {

            // NetworkCheck found no Wi-Fi or mobile network, so nothing is attempted.
            Toast.makeText(getApplication(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
