/*
 * Shows the posts of one user, newest first, in a list backed by the AllPostDetail node, and lets
 * the viewer share, copy or like each post. onCreate builds the query and the views. onStart
 * attaches a FirebaseRecyclerAdapter that reverses the query order and binds each row, and onStop
 * calls cleanup on that adapter. A post's text or image field holding the string "null" marks it
 * as missing, and that choice sends a share to the text path or the image path. A like copies the
 * post's fields under LikePostDetail/<uid>/<post key>, and each row's heart icon tracks that
 * entry.
 */
package com.qualenor.sharesandesh.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.qualenor.sharesandesh.ModelClass.AllPostAdapterModel;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

/**
 * Owns the Firebase references and the query that onStart's adapter reads. The likeBoolean flag is
 * shared by every row's like handler, so only one toggle acts on a LikePostDetail read at a time.
 */
public class ProfileDetail extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private DatabaseReference mDataRef, mLogindataRef,mDataRefLike;
    private RecyclerView mRecyclerView;
    private String mUserId;
    private Query mQuery;
    private Boolean likeBoolean = false;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        mDataRef = FirebaseDatabase.getInstance().getReference().child("AllPostDetail");
        // keepSynced keeps a local copy of AllPostDetail up to date, so the list and the
        // single-value reads in the like handler can be served from the cache.
        mDataRef.keepSynced(true);
        mAuth=FirebaseAuth.getInstance();
        mLogindataRef = FirebaseDatabase.getInstance().getReference().child("UserDetail");
        mDataRefLike = FirebaseDatabase.getInstance().getReference().child("LikePostDetail");
        // The intent extra "postKey" is compared with each post's user_id field, so the list holds
        // only the posts whose user_id equals that value.
        mUserId = getIntent().getStringExtra("postKey");
        mQuery = mDataRef.orderByChild("user_id").equalTo(mUserId);
        mRecyclerView = findViewById(R.id.profileDeatail_RecyclerView);
        // With a fixed size the RecyclerView does not measure itself again each time the adapter's
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //setting toolbar in activity
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both flags show the up arrow in the toolbar. The navigation listener below sends that
        // arrow to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Ad Part

        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        // The banner is loaded only when NetworkCheck.checkConnection reports a connection.
        // Otherwise it is hidden with GONE, so it takes no space in the layout.
        if(NetworkCheck.checkConnection(getApplicationContext())){
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();
            mAdView.loadAd(adRequest);
        }
        else{
            mAdView.setVisibility(View.GONE);
        }

    }
    /**
     * Returns true below API 23, where storage permission is granted at install. From API 23 on,
     * with the permission missing, it asks for it with request code 1 and returns false, so the
     * share on that tap does not run and the user must tap again once the permission is granted.
     */
    private boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(ProfileDetail.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ProfileDetail.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
        }
    }
    /**
     * Builds a new adapter over mQuery each time the activity starts. The one from the last start
     * was cleaned up in onStop, so only one adapter listens at a time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseRecyclerAdapter<AllPostAdapterModel, ProfileDetailPostHolder> recyclerAdapter =
                new FirebaseRecyclerAdapter<AllPostAdapterModel, ProfileDetailPostHolder>
                        (AllPostAdapterModel.class, R.layout.profileadetail_list_row, ProfileDetailPostHolder.class, mQuery) {
                    @Override
                    protected void populateViewHolder(final ProfileDetailPostHolder viewHolder,final AllPostAdapterModel model, int position) {
                        // items are shown in reverse order, so the key is taken from the mirrored position
                        final String profileDetailpost_key = getRef(getItemCount()-(position+1)).getKey();

                        // Called first because rows are recycled. It moves the holder's single
                        // like listener onto this row's key before the new content is drawn.
                        viewHolder.setLikeImage(profileDetailpost_key);
                        viewHolder.setTextData(model.getUserName(), model.getPostedText());
                        // The posted image view is shown only when the image field is not the
                        // string "null". The profile picture is loaded in either case.
                        viewHolder.setImageData(getApplicationContext(), model.getUserProfilePic(), model.getPostedImage());

                        // An image post needs storage permission, because shareImage writes the
                        // bitmap to MediaStore. A text post skips the permission check and goes
                        // straight to sharestatus.
                        viewHolder.whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!model.getPostedImage().equals("null")){
                                    if (isStoragePermissionGranted()){
                                        shareImage(viewHolder.postedImage);
                                    }

                                }
                                else {
                                    sharestatus(model.getPostedText());
                                }
                            }
                        });
                        viewHolder.otherShareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the WhatsApp button, this one asks for storage permission
                                // before either path, so a text-only share also waits for the
                                // grant.
                                if(isStoragePermissionGranted()){
                                    if (model.getPostedImage().equals("null")) {
                                        // Takes the text from the bound TextView rather than from
                                        // the model, so the shared text is what the row shows.
                                        String shareBody = viewHolder.pText.getText().toString();

                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://download.example/app");
                                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

                                    } else {
                                        // The image view must hold a BitmapDrawable, the bitmap
                                        // Glide has drawn; until then there is nothing to share.
                                        Drawable mDrawable = viewHolder.postedImage.getDrawable();
                                        if (!(mDrawable instanceof BitmapDrawable)) {
                                            return;
                                        }
                                        Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();


                                        // insertImage saves the bitmap into the shared image
                                        // collection and returns the new entry's content URI as a
                                        // string. That URI is what the receiving app reads through
                                        // EXTRA_STREAM.
                                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "Image Description", null);
                                        Uri uri = Uri.parse(path);

                                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                        intent.setType("image/jpeg");
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        // A plain chooser with no package set, so any app that
                                        // takes image/jpeg can receive the post.
                                        startActivity(Intent.createChooser(intent, "Share Image"));
                                    }
                                }
                            }
                        });
                        //for like button
                        viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Liking needs a signed-in user. Without one the only result is
                                // the "Login to continue" toast.
                                if (mAuth.getCurrentUser() != null) {
                                    final String user_id = mAuth.getCurrentUser().getUid();
                                    // Read once, so a later change under UserDetail does not
                                    // toggle the like again.
                                    mLogindataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // The toggle goes ahead only when UserDetail has a
                                            // child under this uid. If it has none, the tap does
                                            // nothing and shows no message.
                                            if (dataSnapshot.hasChild(user_id)) {
                                                if (NetworkCheck.checkConnection(getApplicationContext())){
                                                    // This flag gates the LikePostDetail read below. It
                                                    // acts only while the flag is true and clears it
                                                    // after one toggle, so the read of another tap in
                                                    // flight does not toggle the like again.
                                                    likeBoolean = true;
                                                    mDataRefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            if (likeBoolean) {
                                                                // If LikePostDetail/<uid>/<post key> exists, the tap
                                                                // removes it. If it does not, the tap creates it.
                                                                // For example, a second tap on a liked post finds
                                                                // the entry and deletes it, and the heart turns gray
                                                                // through setLikeImage's listener.
                                                                if (dataSnapshot.child(mAuth.getCurrentUser()
                                                                        .getUid()).hasChild(profileDetailpost_key)
                                                                        ) {

                                                                    mDataRefLike.child(mAuth.getCurrentUser()
                                                                            .getUid()).child(profileDetailpost_key).removeValue();
                                                                    Toast.makeText(getApplicationContext(), "Removed form liked status", Toast.LENGTH_SHORT).show();

                                                                    likeBoolean = false;
                                                                } else {

                                                                    // The new like entry is filled from a single read of
                                                                    // the whole AllPostDetail node. Five fields of this
                                                                    // post are copied under their Likepost* names, so
                                                                    // the entry holds its own copy of the post's data.
                                                                    final DatabaseReference mNewRef = mDataRefLike.child(mAuth.getCurrentUser()
                                                                            .getUid()).child(profileDetailpost_key);
                                                                    mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                                            mNewRef.child("LikepostUserId").setValue(dataSnapshot
                                                                                    .child(profileDetailpost_key).child("user_id").getValue());
                                                                            mNewRef.child("LikepostUserName").setValue(dataSnapshot.
                                                                                    child(profileDetailpost_key).child("userName").getValue());
                                                                            mNewRef.child("LikepostpostedText").setValue(dataSnapshot.
                                                                                    child(profileDetailpost_key).child("postedText").getValue());
                                                                            mNewRef.child("LikepostpostedImage").setValue(dataSnapshot.
                                                                                    child(profileDetailpost_key).child("postedImage").getValue());
                                                                            mNewRef.child("LikepostuserProfilePic").setValue(dataSnapshot.
                                                                                    child(profileDetailpost_key).child("userProfilePic").getValue());

                                                                            Toast.makeText(getApplicationContext(), "Added in liked status", Toast.LENGTH_SHORT).show();

                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });
                                                                    // Cleared right after the copy read is started, not
                                                                    // when it returns. The flag therefore guards only
                                                                    // the LikePostDetail read, and the five writes can
                                                                    // still land after it is cleared.
                                                                    likeBoolean = false;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {
                                                            // A failed LikePostDetail read also clears the flag,
                                                            // just as a finished toggle does.
                                                            likeBoolean = false;
                                                        }
                                                    });
                                                }else{
                                                    Toast.makeText(getApplication(), "No Internet connection", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                                else{
                                    Toast.makeText(getApplicationContext(), "Login to continue", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        //Copying the status
                        viewHolder.mProfileCopy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Copies the row's shown text with the app's promotional line
                                // added, the same suffix the share paths use.
                                String postData = viewHolder.pText.getText().toString();
                                ClipboardManager clip = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClip = ClipData.newPlainText("Copied Data", postData+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://download.example/app");
                                clip.setPrimaryClip(mClip);
                                Toast.makeText(getApplicationContext(), "Status copied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Serves items in reverse database order. With 4 items, position 0 reads item
                    // 3 and position 3 reads item 0. populateViewHolder applies the same mirroring
                    // to getRef, so each row's key matches its model.
                    @Override
                    public AllPostAdapterModel getItem(int position) {
                        return super.getItem(getItemCount()-(position+1));
                    }

                    @Override
                    protected void onChildChanged(ChangeEventListener.EventType type, int index, int oldIndex) {
                        // The index counts in database order, not in the reversed row order, so every
                        // change rebinds all rows.
                        notifyDataSetChanged();
                    }
                };
        mRecyclerView.setAdapter(recyclerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds a new adapter, so the one shown stops listening to the database.
        ((FirebaseRecyclerAdapter<?, ?>) mRecyclerView.getAdapter()).cleanup();
    }


    /**
     * Holds the views of one post row. It also keeps its own listener on LikePostDetail, which
     * keeps the heart icon in step with the signed-in user's likes.
     */
    public static class ProfileDetailPostHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView whatsappShareButton,otherShareButton,mProfileCopy,likeButton;
        TextView uName, pText,toggletextview;
        ImageView postedImage, profilePic;
        private DatabaseReference mLikeRef;
        /**
         * At most one listener is held per holder. setLikeImage removes the previous one before it
         * adds a new one, so a recycled row does not keep updating for an old post.
         */
        private ValueEventListener mLikeListener;
        private FirebaseAuth mAuth;

        public String sImage;
        public Uri imageUri = null;
        public ProfileDetailPostHolder(View itemView) {
            super(itemView);
            view =itemView;

            whatsappShareButton=view.findViewById(R.id.profileDetail_imageView_whatsappShare);
            otherShareButton=view.findViewById(R.id.profileDetail_imageView_share);
            likeButton=view.findViewById(R.id.profileDetail_imageView_like);
            mProfileCopy=view.findViewById(R.id.profileDetail_imageView_copy);

            toggletextview=view.findViewById(R.id.profileDetail_cardView_content_toggletext);
            uName=view.findViewById(R.id.profileDetail_cardView_userName);
            pText=view.findViewById(R.id.profileDetail_cardView_content_text);
            postedImage=view.findViewById(R.id.profileDetail_cardView_content_image);
            profilePic=view.findViewById(R.id.profileDetail_cardView_user_profile_image);

            mAuth=FirebaseAuth.getInstance();
            mLikeRef=FirebaseDatabase.getInstance().getReference().child("LikePostDetail");
        }
        /**
         * Both text views are hidden first, because a recycled holder may still show the last
         * post's text. The post text is shown again only when it is not the string "null". The
         * user name is set in both cases, and the toggle text stays hidden.
         */
        public void setTextData(String userName,String postText){
            pText.setVisibility(View.GONE);
            toggletextview.setVisibility(View.GONE);

            if(!postText.equals("null")){
                pText.setVisibility(View.VISIBLE);
                uName.setText(userName);
                pText.setText(postText);
            }else if(postText.equals("null")){
                uName.setText(userName);
            }

        }
        /**
         * The posted image is hidden first for the same reason. When the field is not "null", the
         * URL is kept in sImage and imageUri and loaded center-cropped. The profile picture is
         * always loaded as a circle.
         */
        public void setImageData(final Context context,String  userProfilePic, String  userPostedImage){
            postedImage.setVisibility(View.GONE);

            if(!"null".equals(userPostedImage)){
                sImage=userPostedImage;
                imageUri = Uri.parse(userPostedImage);
                postedImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(userPostedImage).apply(RequestOptions.centerCropTransform()).into(postedImage);

                Glide.with(context).load(userProfilePic).apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profilePic);

            }else if("null".equals(userPostedImage)){
                Glide.with(context).load(userProfilePic).apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profilePic);
            }

        }
        /**
         * Each call replaces the holder's listener on the whole LikePostDetail node with one for
         * this post. The heart turns red when LikePostDetail/<uid>/<post_key> exists and gray
         * otherwise. With no signed-in user the icon is left unchanged.
         */
        public void setLikeImage(final String post_key) {
            if (mLikeListener != null) {
                mLikeRef.removeEventListener(mLikeListener);
            }
            mLikeListener = mLikeRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(mAuth.getCurrentUser()!= null){
                        if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(post_key)) {
                            likeButton.setImageResource(R.drawable.ic_favorite_black_24dp_red);
                        } else {
                            likeButton.setImageResource(R.drawable.ic_favorite_black_24dp_gray);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Saves the row's bitmap to MediaStore and sends it only to WhatsApp. It returns early when
     * the view holds no BitmapDrawable yet. The gallery entry is written before the package check,
     * so it is created even when the toast reports that WhatsApp is missing.
     */
    private void shareImage(ImageView mpost){
        PackageManager pm=getPackageManager();
        try {

            Drawable mDrawable = mpost.getDrawable();
            // Nothing to share until Glide has drawn the picture into the view.
            if (!(mDrawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();


            String path = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "Image Description", null);
            Uri uri = Uri.parse(path);

            Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
            waIntent.setType("image/jpeg");

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setPackage limits the intent to WhatsApp, so the chooser lists only WhatsApp's
            // targets.
            startActivity(Intent.createChooser(waIntent, "Share Image"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Text version of shareImage. It adds the app's promotional line to the text and sends it to
     * WhatsApp only, or shows the same toast when getPackageInfo cannot find the package.
     */
    private void sharestatus(String text) {
        PackageManager pm=getPackageManager();
        try {
            Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://download.example/app");
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }
}
