/*
 * Collects a profile picture, name, country and gender from the signed-in user and stores them
 * under that user's id in the "UserDetail" database node. Tapping the image opens a content
 * picker. The picked image then goes through a square crop screen, and onActivityResult keeps the
 * cropped file's Uri and shows it. enterUserDetail needs that Uri and all three fields, uploads
 * the image to storage, and writes the four values and opens MainActivity only after the upload
 * succeeds. onCreate reads the current user's id directly, so a user must already be signed in.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.qualenor.sharesandesh.R;
import com.qualenor.sharesandesh.RandomString;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class UserDetailPageActivity extends AppCompatActivity {

    private ImageButton mUserProfileImage;
    private EditText mUserName;
    private EditText mUserCountry;
    private EditText mUserGender;
    private TextView mfillTextview;
    private StorageReference mUserDetailPicRef;
    private DatabaseReference mUserDetailDataRef;
    private DatabaseReference mUserdataRef;
    /**
     * Uri of the cropped image; it stays null until a crop succeeds, and enterUserDetail refuses
     * to upload while it is null.
     */
    private Uri uri = null;
    /**
     * Lets onActivityResult tell the picker's result apart from the crop screen's result.
     */
    private static final int GALLERY_REQ = 1;
    private ProgressDialog mprogressDialog;
    private FirebaseAuth mAuth;
    private FirebaseUser mCurrentUser;
    private String profilePicName;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_page);


        // Loading Views
        RelativeLayout relativeLayout = findViewById(R.id.userDetailRealtiveLayout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.userDetailPage_background));
        mUserName = findViewById(R.id.userDetail_username);
        mUserCountry = findViewById(R.id.userDetail_country);
        mUserGender = findViewById(R.id.userDetailGender);
        mUserProfileImage = findViewById(R.id.userDetailImage);
        mfillTextview = findViewById(R.id.fillTextview);

        // One dialog is shared by the whole upload; both the success listener and the failure
        // listener dismiss it.
        mprogressDialog = new ProgressDialog(this);

        //Setting Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Firebase
        mAuth = FirebaseAuth.getInstance();
        //Current logged in User
        mCurrentUser = mAuth.getCurrentUser();

        //Profile Pic Storage Reference
        mUserDetailPicRef = FirebaseStorage.getInstance().getReference();

        //Firebase detail Reference
        mUserDetailDataRef = FirebaseDatabase.getInstance().getReference().child("UserDetail").child(mCurrentUser.getUid());

        //Pick profile image from gallery
        mUserProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that offers image content can answer; its result comes back to
                // onActivityResult with GALLERY_REQ.
                Intent imageGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                imageGalleryIntent.setType("image/*");
                startActivityForResult(imageGalleryIntent, GALLERY_REQ);
            }
        });
    }

    //Upload User Details on button click
    public void enterUserDetail(View view) {
        // The field values are read once here and kept final so the upload listener writes exactly
        // what was typed at the time of the click.
        final String userName = mUserName.getText().toString();
        final String userCountry = mUserCountry.getText().toString();
        final String userGender = mUserGender.getText().toString();


        //check if images is null or not
        if (uri != null) {
            //Check that all fields are filled
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userCountry) && !TextUtils.isEmpty(userGender)) {

                //Generate Random String
                RandomString rString = new RandomString();
                // The storage name is the picked Uri's last path segment followed by
                // randomString(10), so repeated uploads by one user go to separate files under
                // User_ProfilePic/<uid>/.
                String randString = uri.getLastPathSegment() + rString.randomString(10);

                //Show Progress Dialog
                mprogressDialog.setMessage("Uploading...");
                mprogressDialog.show();

                //Storage path of the profile picture
                StorageReference profilepic_filepath = mUserDetailPicRef.child("User_ProfilePic").child(mCurrentUser.getUid()).child(randString);

                //OnSuccessListener provide info after a task is completed
                profilepic_filepath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        //taskSnapshot contains all the details about the upload
                        Uri downloadUri = taskSnapshot.getDownloadUrl();

                        // Each setValue is a separate write, and MainActivity is started without
                        // waiting for any of them to finish.
                        mUserDetailDataRef.child("Name").setValue(userName);
                        mUserDetailDataRef.child("Country").setValue(userCountry);
                        mUserDetailDataRef.child("Gender").setValue(userGender);
                        mUserDetailDataRef.child("ProfilePic").setValue(downloadUri.toString());
                        mprogressDialog.dismiss();

                        Intent mainIntent = new Intent(UserDetailPageActivity.this, MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP closes the activities
                        // above it, including this one, and hands the intent to that instance.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mprogressDialog.dismiss();
                        Toast.makeText(getApplication(), "Error in uploading", Toast.LENGTH_SHORT).show();
                    }
                });


            } else {
                // When any field is empty, the hint text view is shown instead of a toast; nothing
                // here hides it again on a later attempt.
                mfillTextview.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(getApplication(), "Please select Profile Image", Toast.LENGTH_SHORT).show();
        }
    }

    //To Crop Image
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First step: a successful pick starts the crop screen with guidelines and a fixed 1:1
        // ratio, and the crop result comes back to this same method.
        if (requestCode == GALLERY_REQ && resultCode == RESULT_OK) {
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("profile photo")
                    .setAspectRatio(1, 1)
                    .start(UserDetailPageActivity.this);
        }

        // Second step: on success the cropped Uri replaces any earlier one, and on a crop error
        // the library's error message is shown as a toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                uri = result.getUri();
                // centerCropTransform scales the image to fill the button and trims whatever
                // overflows.
                Glide.with(getApplicationContext()).load(uri).apply(RequestOptions.centerCropTransform()).into(mUserProfileImage);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getApplication(), result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
