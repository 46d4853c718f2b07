/*
 * Shows and edits the signed-in user's name and profile picture. onCreate attaches a live listener
 * on UserDetail/<uid> that fills the name field and the picture, and onDestroy removes it. Tapping
 * the picture starts a gallery pick, and the result goes through a square crop before its uri is
 * kept and previewed. updateProfile writes the name, plus the uploaded picture's link when a
 * cropped picture is waiting, to UserDetail. It also copies them into every post under
 * AllPostDetail whose user_id is this user, since AddNewPost stores copies of both in each post.
 */
package com.qualenor.sharesandesh.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;
import com.qualenor.sharesandesh.RandomString;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ProfileActivity extends AppCompatActivity {

    public static final int THEME_WHITE = 1;
    public static final int THEME_BLUE = 2;

    /**
     * Request code for the gallery pick. The crop step answers with CropImage's own code, so
     * onActivityResult can tell the two stages apart.
     */
    private final static int GALLERY_REQ = 2;

    //UI Variables
    private Toolbar toolbar;
    private ImageView profileImage, editUnImageView;
    private EditText profileEditUn;
    private TextView profileTextUN;
    private ProgressDialog mProgressDialog;
    /**
     * After a successful crop this holds the cropped image. A cancelled or failed crop leaves it
     * as it was. It is null if no picture was cropped.
     */
    private Uri uri = null;

    private StorageReference mStorage;
    private FirebaseAuth mAuth;

    private DatabaseReference mDataRefUserDetail;
    private DatabaseReference mDataRefAllPostDetail;

    private Query mQueryAllPostDetail;
    /**
     * Kept so onDestroy can detach the same listener that onCreate attached.
     */
    private ValueEventListener mUserDetailListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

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

        profileImage = findViewById(R.id.profile_imageView);
        profileEditUn = findViewById(R.id.proifle_editText);

        mProgressDialog = new ProgressDialog(this);
        mAuth = FirebaseAuth.getInstance();

        // Essential References

        mDataRefUserDetail = FirebaseDatabase.getInstance().getReference().child("UserDetail").child(mAuth.getCurrentUser().getUid());
        mDataRefAllPostDetail = FirebaseDatabase.getInstance().getReference().child("AllPostDetail");
        // Selects only this user's posts by their user_id field. updateProfile rewrites the copied
        // name and picture in them.
        mQueryAllPostDetail = mDataRefAllPostDetail.orderByChild("user_id").equalTo(mAuth.getCurrentUser().getUid());
        mStorage = FirebaseStorage.getInstance().getReference();

        // Fires once with the current data and then after every change, including the writes
        // updateProfile makes, so the fields refresh on their own.
        mUserDetailListener = mDataRefUserDetail.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String value = dataSnapshot.child("ProfilePic").getValue(String.class);

                // Needs Name and ProfilePic to be present: getValue() returns null for a missing
                // child, and toString() then throws inside this callback.
                profileEditUn.setText(dataSnapshot.child("Name").getValue().toString());

                // ProfilePic holds a link, such as the download link updateProfile stores, so
                // Glide loads it as a remote address.
                Uri pUri = Uri.parse(dataSnapshot.child("ProfilePic").getValue().toString());

                Glide.with(getApplicationContext()).load(pUri).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.fitCenterTransform()).into(profileImage);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Setting on Listeners.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");

                startActivityForResult(galleryIntent,GALLERY_REQ);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the listener is removed only here, it keeps running while the screen is paused
        // or stopped. Removing it stops callbacks on the views of a destroyed activity.
        mDataRefUserDetail.removeEventListener(mUserDetailListener);
    }

    /**
     * Saves the name and, if a cropped picture is waiting in uri, the new picture. Checks run in
     * the order network, then uri, then name, and an empty name gets "Enter name" in both paths.
     * The name is not trimmed, so a name made only of spaces is accepted.
     */
    public void updateProfile(View view) {

        final String username = profileEditUn.getText().toString();
        boolean connection = NetworkCheck.checkConnection(getApplicationContext());

        if (connection) {

            if (uri != null) {

                if (!username.isEmpty()) {

                    RandomString random = new RandomString();
                    // The object name is the cropped file's last path segment plus
                    // rf.randomString(10), stored under User_ProfilePic/<uid>/.
                    String randString = uri.getLastPathSegment() + random.randomString(10);

                    mProgressDialog.show();
                    mProgressDialog.setMessage("Uploading...");

                    StorageReference filepath = mStorage.child("User_ProfilePic").child(mAuth.getCurrentUser().getUid()).child(randString);

                    filepath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            final Uri downloadUri = taskSnapshot.getDownloadUrl();

                            // One-time read of this user's posts. The writes happen inside its
                            // callback, so the list of posts is known before they start.
                            mQueryAllPostDetail.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // These writes to UserDetail also fire the live listener set
                                    // up in onCreate.
                                    mDataRefUserDetail.child("ProfilePic").setValue(downloadUri.toString());

                                    mDataRefUserDetail.child("Name").setValue(username);

                                    String current_userId = mAuth.getCurrentUser().getUid();

                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                        String userID_InAllPostDetail = (String) snapshot.child("user_id").getValue();

                                        // The query already matched user_id to this uid, so this
                                        // test holds for each child returned and does not narrow
                                        // the set further.
                                        if (userID_InAllPostDetail.equals(current_userId)) {

                                            // Two writes per post: with three posts, six post
                                            // writes follow the two writes on UserDetail.
                                            snapshot.getRef().child("userProfilePic").setValue(downloadUri.toString());
                                            snapshot.getRef().child("userName").setValue(username);
                                        }
                                    }

                                    // Navigation follows right after the writes are queued,
                                    // without waiting for them to complete.
                                    mProgressDialog.dismiss();
                                    Intent mainIntent = new Intent(ProfileActivity.this, MainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                    // A cancelled read closes the dialog. The picture is already
                                    // uploaded, but neither UserDetail nor the posts change.
                                    mProgressDialog.dismiss();
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            mProgressDialog.dismiss();
                            Toast.makeText(getApplication(), "Error in uploading", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    Toast.makeText(ProfileActivity.this, "Enter name", Toast.LENGTH_SHORT).show();
                }

            } else if (uri == null) {

                if (!username.isEmpty()) {

                    // Name-only path: the same read as above, rewriting userName in each of this
                    // user's posts.
                    mQueryAllPostDetail.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            mDataRefUserDetail.child("Name").setValue(username);

                            String current_userId = mAuth.getCurrentUser().getUid();

                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                String userID_InAllPostDetail = (String) snapshot.child("user_id").getValue();

                                if (userID_InAllPostDetail.equals(current_userId)) {

                                    snapshot.getRef().child("userName").setValue(username);
                                }
                            }

                            mProgressDialog.dismiss();
                            Intent mainIntent = new Intent(ProfileActivity.this, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                            }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    // Runs straight after the query is registered, before its callback. Name is
                    // written, the dialog is shown and closed, and MainActivity is started at
                    // once. When the callback arrives later, it writes Name again, updates the
                    // posts and starts MainActivity a second time.
                    mProgressDialog.show();
                    mProgressDialog.setMessage("Uploading...");

                    mDataRefUserDetail.child("Name").setValue(username);


                    mProgressDialog.dismiss();
                    Intent mainIntent = new Intent(ProfileActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);






                } else {

                    Toast.makeText(ProfileActivity.this, "Enter name", Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            Toast.makeText(getApplication(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles two stages in turn: the gallery reply opens the cropper, and the cropper's reply
     * sets uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Start picker to get image for cropping and then use the image in cropping activity
        if(requestCode ==  GALLERY_REQ && resultCode == RESULT_OK){

            // Opens the cropper on the picked image with guidelines and a fixed 1:1 ratio, so the
            // stored picture is square. The cropper replies with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop your Image").setAspectRatio(1,1).start(this);

        }

        // Once cropping activity is finished then show image on ImageView

        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only a successful crop replaces uri with the cropped file. On cancel, uri keeps its
            // earlier value.
            if(resultCode == RESULT_OK){

                uri = result.getUri();

                Glide.with(getApplicationContext()).load(uri).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.fitCenterTransform()).into(profileImage);

            } else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception error = result.getError();
                // The cropper's error message is shown as it is.
                Toast.makeText(getApplication(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
