/*
 * Lists the signed-in user's liked posts, read from their own entry under LikePostDetail, in the
 * reverse of database order, and gives each row actions. onCreateView sets up the two database
 * references and the list. onStart binds a new FirebaseRecyclerAdapter to the liked-post node, and
 * onStop stops that adapter listening. Each row can share to WhatsApp, share through the system
 * chooser, remove the like, open the poster's profile, or copy the text. AllPostDetail is read
 * only to find a post's user_id. Image sharing first checks storage permission because the bitmap
 * is written to the media store. The string "null" in the text or image field means that part is
 * absent.
 */
package com.qualenor.sharesandesh.Fragments;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.qualenor.sharesandesh.Activity.ProfileDetail;
import com.qualenor.sharesandesh.ModelClass.LikedPostModel;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

public class LikedPostFragment extends Fragment {
    Query query;

    private RecyclerView likedPostPostRecyclerView;
    /**
     * The current user's liked entries, keyed by post key. The adapter reads from it and deletes
     * remove children from it.
     */
    private DatabaseReference mDataRefLike;
    /**
     * All posts under the same keys as the liked entries. Read once per tap on a name or avatar to
     * find the poster's user_id.
     */
    private DatabaseReference mDataRef;
    private FirebaseAuth mAuth;

    public LikedPostFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_liked_post, container, false);

        mAuth=FirebaseAuth.getInstance();

        // Requires a signed-in user: with none, getCurrentUser() returns null and this line throws
        // before the view is returned.
        mDataRefLike= FirebaseDatabase.getInstance().getReference().child("LikePostDetail").child(mAuth.getCurrentUser().getUid());
        // keepSynced keeps a local copy of the node current even while no listener is attached, so
        // list updates and lookups can be served from cache.
        mDataRefLike.keepSynced(true);

        mDataRef=FirebaseDatabase.getInstance().getReference().child("AllPostDetail");
        mDataRef.keepSynced(true);

        likedPostPostRecyclerView=view.findViewById(R.id.likedPostpostRecyclerVIew);
        likedPostPostRecyclerView.setHasFixedSize(true);
        likedPostPostRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilt on every onStart with the legacy FirebaseUI constructor: model class, row
        // layout, holder class, and the node whose children become rows.
        FirebaseRecyclerAdapter<LikedPostModel,LikedPostHolder> recyclerAdapter=new FirebaseRecyclerAdapter<LikedPostModel, LikedPostHolder>(
                LikedPostModel.class,
                R.layout.likedpost_list_row,
                LikedPostHolder.class,
                mDataRefLike) {

            @Override
            @SuppressWarnings("deprecation")
            public LikedPostModel getItem(int position) {
                // Reverses positions. With 5 children, row 0 shows child 4 and row 4 shows child
                // 0, so the last child in database order appears at the top.
                return super.getItem(getItemCount() - (position + 1));
            }

            @Override
            protected void onChildChanged(ChangeEventListener.EventType type, int index, int oldIndex) {
                // The index counts in database order, not in the reversed row order, so every
                // change, such as a delete landing after the rows were laid out, rebinds all rows.
                notifyDataSetChanged();
            }

            @Override
            protected void populateViewHolder(final LikedPostHolder viewHolder, final LikedPostModel model, int position) {

                // Applies the same reversal as getItem so the key belongs to the model bound to
                // this row. Changing one mapping without the other would make delete and profile
                // taps act on a different post.
                final String post_key=this.getRef(getItemCount() - (position + 1)).getKey();

                viewHolder.setTextData(model.getLikepostUserName(),model.getLikepostpostedText());
                viewHolder.setImageData(getActivity(),model.getLikepostuserProfilePic(),model.getLikepostpostedImage());


                viewHolder.likePostwhatsappShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A post with an image goes to WhatsApp as a picture, and one without goes
                        // as text. If permission is missing, the check only raises the system
                        // request and this tap shares nothing.
                        if (!model.getLikepostpostedImage().equals("null")){
                            if (isStoragePermissionGranted()) {
                                shareImage(viewHolder.mlikepostedImage);
                            }
                        }
                        else {
                            sharestatus(model.getLikepostpostedText());
                        }
                    }
                });

                viewHolder.likePostotherShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Permission is checked even for text-only posts, so until it is granted
                        // neither kind of post is shared from this button.
                        if (isStoragePermissionGranted()) {
                            if (model.getLikepostpostedImage().equals("null")) {
                                // Takes the text from the row's view, which setTextData filled
                                // from the same model field, and appends the same promotional line
                                // used by copy and WhatsApp sharing. A change to that line must be
                                // made in all three places.
                                String shareBody= viewHolder.mlikepText.getText().toString();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody +" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                            }
                            else
                            {
                                Drawable mDrawable = viewHolder.mlikepostedImage.getDrawable();
                                // Nothing to share until Glide has drawn the picture into the view.
                                if (!(mDrawable instanceof BitmapDrawable)) {
                                    return;
                                }
                                Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

                                // insertImage writes the bitmap into the shared image store and
                                // returns a content URI string. That write is why storage
                                // permission is checked before reaching here.
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
                                Uri uri = Uri.parse(path);
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(intent, "Share Image"));
                            }
                        }
                    }
                });

                viewHolder.likePostdeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkCheck.checkConnection(getContext())) {
                            // Delete is done inside a single read of the user's liked node. Only
                            // this user's like entry is removed; the post itself under
                            // AllPostDetail is left in place.
                            mDataRefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    mDataRefLike.child(post_key).removeValue();
                                    // The adapter also receives the removal through its database
                                    // listener, and its onChildChanged rebinds all rows.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else {
                            // Deleting needs a connection as judged by NetworkCheck. Offline taps
                            // only show this message, and no removal is queued.
                            Toast.makeText(getContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                viewHolder.mlikeuName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Looks up the poster by the same key in all posts. If that post
                                // no longer exists the value is null and the profile screen
                                // receives a null extra.
                                String postKey_userId=dataSnapshot.child(post_key).child("user_id").getValue(String.class);

                                Intent profileIntent= new Intent(getActivity(), ProfileDetail.class);
                                // The extra is named postKey but carries the poster's user id,
                                // which is what ProfileDetail is given in both tap handlers.
                                profileIntent.putExtra("postKey",postKey_userId);
                                startActivity(profileIntent);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                // Avatar taps do exactly what name taps do: fetch user_id for this post key and
                // open the profile screen.
                viewHolder.mlikeprofilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String postKey_userId=dataSnapshot.child(post_key).child("user_id").getValue(String.class);

                                Intent profileIntent= new Intent(getActivity(), ProfileDetail.class);
                                profileIntent.putExtra("postKey",postKey_userId);
                                startActivity(profileIntent);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                viewHolder.mlikeCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String postData = viewHolder.mlikepText.getText().toString();
                        ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text as shown plus the promotional line. The label is only
                        // the clip's description, not part of the pasted text.
                        ClipData clipData = ClipData.newPlainText("Copied Data", postData + " \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
                        clip.setPrimaryClip(clipData);
                        Toast.makeText(getActivity(), "Status copied", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        };
        // Each onStart attaches a fresh adapter. The onStop cleanup on the attached adapter keeps
        // earlier ones from still listening after they are replaced.
        likedPostPostRecyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new adapter, so the one shown stops listening to the database.
        ((FirebaseRecyclerAdapter<?, ?>) likedPostPostRecyclerView.getAdapter()).cleanup();
    }


    @SuppressLint("NewApi")
    private boolean isStoragePermissionGranted() {
        // Runtime permissions exist from API 23. Earlier versions grant manifest permissions at
        // install, so the check returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Starts the system request with request code 1 and returns false at once. The
                // current tap does not wait for the answer, so the user taps again after granting.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
        }
    }

    /**
     * Holds the views of one likedpost_list_row row. Click listeners are attached to these views
     * by populateViewHolder in the fragment, not by the holder.
     */
    public static class LikedPostHolder extends RecyclerView.ViewHolder {

        /**
         * Set from the posted image string each time a row with an image is bound. Rows without an
         * image do not change it.
         */
        public Uri mlikeimageUri =null;
        ImageView mlikepostedImage;
        TextView mlikeuName;
        TextView mlikepText;
        ImageView mlikeprofilePic;
        ImageView mlikeCopy;
        View mView;

        ImageView likePostwhatsappShareButton;
        ImageView likePostotherShareButton;
        ImageView likePostdeleteButton;



        public LikedPostHolder(View view) {
            super(view);
            mView = view;
            mlikeCopy=mView.findViewById(R.id.myPost_imageView_copy);
            mlikeuName = mView.findViewById(R.id.likedpost_cardView_userName);
            mlikepText = mView.findViewById(R.id.likedpost_cardView_content_text);
            mlikepostedImage = mView.findViewById(R.id.likedpost_cardView_content_image);
            mlikeprofilePic = mView.findViewById(R.id.likedpost_cardView_user_profile_image);

            likePostwhatsappShareButton=mView.findViewById(R.id.myPost_imageView_whatsappShare);
            likePostotherShareButton=mView.findViewById(R.id.myPost_imageView_share);
            likePostdeleteButton=mView.findViewById(R.id.myPost_imageView_delete);


        }

        /**
         * Hides the text first because rows are recycled and could still show a previous post's
         * text. It is shown again only when postText is not "null". postText must not be a Java
         * null, since equals is called on it. The user name is set in both branches.
         */
        public void setTextData(String userName, String postText) {

            mlikepText.setVisibility(View.GONE);

            if (!postText.equals("null")) {
                mlikepText.setVisibility(View.VISIBLE);
                mlikeuName.setText(userName);
                mlikepText.setText(postText);
            } else if (postText.equals("null")) {
                mlikeuName.setText(userName);
            }

        }

        /**
         * Hides the image first for the same recycling reason. The posted image is loaded
         * center-cropped only when the string is not "null". The avatar is loaded in both branches
         * with the same chain of transforms, ending with a circle crop.
         */
        public void setImageData(Context ctx, String userProfilePic, String userPostedImage) {

            mlikepostedImage.setVisibility(View.GONE);

            if(!"null".equals(userPostedImage)){
                mlikeimageUri=Uri.parse(userPostedImage);
                mlikepostedImage.setVisibility(View.VISIBLE);

                Glide
                        .with(ctx)
                        .load(userPostedImage)
                        .apply(RequestOptions.centerCropTransform())
                        .into(mlikepostedImage);

                Glide
                        .with(ctx)
                        .load(userProfilePic)
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(mlikeprofilePic);

            }else if("null".equals(userPostedImage)){

                Glide
                        .with(ctx)
                        .load(userProfilePic)
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(mlikeprofilePic);
            }
        }

    }


    /**
     * Shares the bitmap currently shown in the row to WhatsApp only. getPackageInfo throws
     * NameNotFoundException when that package is absent, so the intent is never started and a
     * toast appears instead.
     */
    private void shareImage(ImageView ivImage){

        PackageManager pm=getActivity().getPackageManager();
        try {

            Drawable mDrawable = ivImage.getDrawable();
            // Nothing to share until Glide has drawn the picture into the view.
            if (!(mDrawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

            // This write to the media store happens before the WhatsApp check, so the image is
            // saved even when the check then fails.
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
            Uri uri = Uri.parse(path);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            // Setting the package limits the chooser to WhatsApp's share targets.
            intent.setPackage("com.whatsapp");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the text with the promotional line appended, to WhatsApp only. Absence of the app is
     * detected the same way as in shareImage.
     */
    private void sharestatus(String text){
        PackageManager pm=getActivity().getPackageManager();

        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);

            waIntent.setType("text/plain");

            // throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed",Toast.LENGTH_SHORT).show();
        }

    }

}
