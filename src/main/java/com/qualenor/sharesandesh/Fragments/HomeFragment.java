/*
 * Shows a live feed of posts from the Firebase "AllPostDetail" node in a RecyclerView, with the
 * last child in key order shown first, and lets the viewer share, copy and like posts or open the
 * poster's profile. onCreateView sets up the database references and the add-post button. onStart
 * builds a FirebaseRecyclerAdapter whose populateViewHolder binds each AllPostHolder and attaches
 * its click handlers, and onStop calls cleanup on that adapter. Adding a post and liking both need
 * a signed-in user whose uid is a child of "UserDetail". A like is stored under
 * LikePostDetail/<uid>/<post key> as a copy of five of the post's fields.
 */
package com.qualenor.sharesandesh.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.qualenor.sharesandesh.Activity.AddNewPost;
import com.qualenor.sharesandesh.Activity.ProfileDetail;
import com.qualenor.sharesandesh.GlideApp;
import com.qualenor.sharesandesh.ModelClass.AllPostAdapterModel;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

public class HomeFragment extends Fragment {

    /**
     * Shared by the add-post check and every row's like handler; each asks it for the current user
     * at click time rather than caching the uid.
     */
    private FirebaseAuth mAuth;
    private DatabaseReference mDataRef;
    private DatabaseReference mLogindataRef;
    /**
     * Set in onCreateView to the posts ordered by "postedDate", but the adapter is built on
     * mDataRef, so rows follow key order.
     */
    Query query;
    private DatabaseReference mDataRefLike;
    /**
     * One flag for the whole fragment, shared by the like handlers of all rows, so taps on
     * different rows arm and clear the same toggle.
     */
    private Boolean likeBoolean=false;


    private WaveSwipeRefreshLayout swipeRefresh;

    private FloatingActionButton fabAdd;

    private RecyclerView allPostRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view= inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefresh=view.findViewById(R.id.refresh_swipe);//SwipeRefresh layout

        mLogindataRef= FirebaseDatabase.getInstance().getReference().child("UserDetail");//Login Table Reference
        mDataRef= FirebaseDatabase.getInstance().getReference().child("AllPostDetail");//PostDetail Table Reference
        // keepSynced keeps this node in the local cache, so the single-value reads below can be
        // answered from local data when offline.
        mDataRef.keepSynced(true);
        query=mDataRef.orderByChild("postedDate");

        mDataRefLike=FirebaseDatabase.getInstance().getReference().child("LikePostDetail");//LikePostDetail Table Reference
        // The whole like table is kept in the local cache because the like handlers and every
        // holder's listener read the full node, not one user's part.
        mDataRefLike.keepSynced(true);

        mAuth = FirebaseAuth.getInstance();

        fabAdd=view.findViewById(R.id.fab_add_post); //FAB button reference(For ADD status)

        allPostRecyclerView=view.findViewById(R.id.allpostRecyclerVIew);//All post recycler view Reference
        allPostRecyclerView.setHasFixedSize(true);//This flag indicates that all data in RecyclerView will not change size.(Improve performence)
        allPostRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        //ADD FAB button click event
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not open the editor directly; it opens only after the user check reads the
                // database.
                checkUserExit();
            }
        });

        return view;
    }


    //FOR checking User to post status(Non login user can not post status)
    private void checkUserExit()
    {
        // A signed-out user only gets the toast. A signed-in user without a UserDetail entry gets
        // no response at all, because onDataChange does nothing when the child is missing.
        if(mAuth.getCurrentUser()!=null) {
            final String user_id = mAuth.getCurrentUser().getUid();//logged user id (Current user)
            // Reads the whole UserDetail node once just to test for one child key.
            mLogindataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChild(user_id)) {
                        startActivity(new Intent(getActivity(), AddNewPost.class));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else
        {
            Toast.makeText(getActivity(),"Login to post status",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the permission is already held, or always below API 23. Otherwise it
     * starts the request with code 1 and returns false, so the tap that called it shares nothing
     * and the user has to tap again after granting.
     */
    private boolean isStoragePermissionGranted() {
        //Reading the permission
        boolean per=true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                per=true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                per=false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            per=true;
        }
        return per;
    }

    //Used during permission requesting
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is checked but nothing follows it, so a share is not resumed once permission
        // is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }


    @Override
    public void onStart() {
        // A new adapter is built on each start. It is the same one onStop later calls cleanup on,
        // so each start/stop pair owns exactly one set of database listeners.
        super.onStart();

            // Uses the older FirebaseUI constructor: model class, row layout, holder class and the
            // reference whose children become rows. Each row is converted to AllPostAdapterModel.
            final FirebaseRecyclerAdapter<AllPostAdapterModel,AllPostHolder> recyclerAdapter =
                    new FirebaseRecyclerAdapter<AllPostAdapterModel, AllPostHolder>(
                        AllPostAdapterModel.class,
                        R.layout.allpost_list_row,
                        AllPostHolder.class,
                        mDataRef
                ) {
            @Override
            protected void populateViewHolder(final AllPostHolder viewHolder,final AllPostAdapterModel model,int position) {

                // Uses the same reversed index as getItem, so the key matches the model passed in.
                // Every click handler below uses this key to find the post in AllPostDetail or
                // LikePostDetail.
                final String post_key = getRef(getItemCount() - (position + 1)).getKey();

                // Must run on every bind, because a recycled holder would otherwise keep listening
                // for the post it showed before.
                viewHolder.setLikeImage(post_key);//Set liked Images


                // The literal string "null" in a field means the post has no text or image; both
                // setters test for it.
                viewHolder.setTextData(model.getUserName(),model.getPostedText());//Set Username and post text

               // Passes the fragment's context to Glide, so the image loads are tied to this
               // fragment's lifecycle.
               viewHolder.setImageData(getContext(),model.getUserProfilePic(),model.getPostedImage());//Set profile and Post image

                //Whatsapp share button click event
                viewHolder.whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // Image posts need the storage permission, because the bitmap is
                            // written to MediaStore. Text-only posts go to sharestatus with no
                            // permission check.
                            if (!model.getPostedImage().equals("null")) {

                                    if(isStoragePermissionGranted()) {
                                    shareImage(viewHolder.postedImage);
                                    }
                                }
                            else
                                {
                                 sharestatus(model.getPostedText());
                                }

                    }
                });


                //Other share button click event
                viewHolder.otherShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       // Unlike the other share button, this one checks the permission even for
                       // text-only posts, so a text share can also be held back by a pending
                       // permission request.
                       if(isStoragePermissionGranted()) {
                            if (model.getPostedImage().equals("null")) {

                                // Takes the text from the bound TextView rather than from the
                                // model, so it shares what is on screen.
                                String shareBody = viewHolder.pText.getText().toString();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareSub = "Subject Here";
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                            }
                            else {
                                Drawable mDrawable = viewHolder.postedImage.getDrawable();
                                // Nothing to share until Glide has drawn the picture into the view.
                                if (!(mDrawable instanceof BitmapDrawable)) {
                                    return;
                                }
                                // Shares the bitmap Glide decoded for the view, not the file at
                                // the post's URL. Each share adds a new image to the device
                                // gallery through insertImage.
                                Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                                // Get access to the URI for the bitmap
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
                                Uri uri = Uri.parse(path);

                                // Create a share intent
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // The stream is declared as JPEG whatever format insertImage used.
                                // Unlike the other share path, no target package is set, so the
                                // chooser lists every app that accepts the intent.
                                intent.setType("image/jpeg");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(intent, "Share Image"));
                            }
                        }
                    }
                });


                //FOR LIKE POST QUERY EVENT ON LIKE IMAGE CLICK
                viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Three asynchronous checks run in order: the user has a UserDetail entry,
                        // the network is up, and then the like table is read to decide between
                        // adding and removing.
                        if(mAuth.getCurrentUser()!=null) {
                            final String user_id = mAuth.getCurrentUser().getUid();
                            // Read once with the current data. Only users who have an entry
                            // under UserDetail may like, and the rest are ignored without a
                            // message.
                            mLogindataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.hasChild(user_id)) {
                                        // When NetworkCheck reports no connection, only the toast
                                        // below is shown and nothing is written.
                                        if (NetworkCheck.checkConnection(getContext())) {

                                            // Arms a one-shot toggle. The like table is read once,
                                            // and only the first read after this point may add or
                                            // remove the like.
                                            likeBoolean = true;
                                            // Reads the entire LikePostDetail node, every user's
                                            // likes, to test one uid/post pair.
                                            mDataRefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (likeBoolean) {

                                                        // Having the child means this user already liked the
                                                        // post, so the tap removes it. Otherwise the tap
                                                        // adds it. Example: if
                                                        // LikePostDetail/<uid>/<post_key> exists, the tap
                                                        // removes that child and the heart turns gray
                                                        // through the holder's listener.
                                                        if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(post_key)) {

                                                            mDataRefLike.child(mAuth.getCurrentUser().getUid()).child(post_key).removeValue();
                                                            Toast.makeText(getActivity(), "Removew from liked status", Toast.LENGTH_SHORT).show();
                                                            // Cleared right after removal, so a read of another
                                                            // tap in flight does not add the like back.
                                                            likeBoolean = false;
                                                        } else {

                                                            // Creates no data by itself; the child only exists
                                                            // once the copy below writes its fields.
                                                            final DatabaseReference mNewRef = mDataRefLike.child(mAuth.getCurrentUser().getUid()).child(post_key);


                                                            // Reads the whole post table to copy the post's
                                                            // current fields into the like entry, so the liked
                                                            // copy does not change when the post is edited
                                                            // later.
                                                            mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                    // Each field is written in its own call, so the like
                                                                    // entry is built one child at a time. If a source
                                                                    // field is missing, getValue returns null, and
                                                                    // setValue(null) deletes that child instead of
                                                                    // writing one.
                                                                    mNewRef.child("LikepostUserId").setValue(dataSnapshot.child(post_key).child("user_id").getValue());
                                                                    mNewRef.child("LikepostUserName").setValue(dataSnapshot.child(post_key).child("userName").getValue());
                                                                    mNewRef.child("LikepostpostedText").setValue(dataSnapshot.child(post_key).child("postedText").getValue());
                                                                    mNewRef.child("LikepostpostedImage").setValue(dataSnapshot.child(post_key).child("postedImage").getValue());
                                                                    mNewRef.child("LikepostuserProfilePic").setValue(dataSnapshot.child(post_key).child("userProfilePic").getValue());
                                                                    Toast.makeText(getContext(), "Added in liked status", Toast.LENGTH_SHORT).show();
                                                                }

                                                                @Override
                                                                public void onCancelled(DatabaseError databaseError) {

                                                                }
                                                            });


                                                            // Cleared before the post copy above is written, so
                                                            // a read of another tap in flight leaves the like in
                                                            // place.
                                                            likeBoolean = false;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    // A failed read disarms the toggle, so a later read
                                                    // is not treated as a pending tap.
                                                    likeBoolean = false;
                                                }
                                            });
                                        } else {
                                            Toast.makeText(getContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                        else
                        {
                            // Signed-out users get this toast. Signed-in users without a
                            // UserDetail entry pass this check but are stopped silently in the
                            // read above.
                            Toast.makeText(getActivity(),"Login to add in Liked Status",Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                //UserName Click event
                viewHolder.uName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The extra is named "postKey" but carries the poster's user_id
                                // read from the post, not the post key. If the post has no
                                // user_id, the extra is null.
                                String postKey_userId = dataSnapshot.child(post_key).child("user_id").getValue(String.class);
                                Intent profileIntent = new Intent(getActivity(), ProfileDetail.class);
                                profileIntent.putExtra("postKey", postKey_userId);
                                startActivity(profileIntent);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });

                //Profile Pic Click event
                viewHolder.profilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Same lookup and extra as the username handler, so both views
                                // open the same profile.
                                String postKey_userId = dataSnapshot.child(post_key).child("user_id").getValue(String.class);
                                Intent profileIntent = new Intent(getActivity(), ProfileDetail.class);
                                profileIntent.putExtra("postKey", postKey_userId);
                                startActivity(profileIntent);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });


                    //Copy text button click event
                viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the on-screen text with the app's download line appended, as the
                        // share paths also do.
                        String postData=viewHolder.pText.getText().toString();

                        ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Copied Data",postData+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
                        clip.setPrimaryClip(clipData);

                        Toast.makeText(getActivity(),"Status copied",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //Items are shown in reverse order (newest first)
            @Override
            public AllPostAdapterModel getItem(int position) {

                // Maps a screen position to the mirrored database index. Example: with 5 posts,
                // position 0 reads index 4 and position 4 reads index 0.
                return super.getItem(getItemCount()- (position + 1));
            }

            @Override
            protected void onChildChanged(ChangeEventListener.EventType type, int index, int oldIndex) {
                // The index counts in database order, not in the reversed row order, so every
                // change rebinds all rows.
                notifyDataSetChanged();
            }
        };


        // Rows appear and change live as the adapter's listener on AllPostDetail receives data.
        allPostRecyclerView.setAdapter(recyclerAdapter);//Setting adapter in RecyclerView



        //Swiperefresh function
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the same adapter again makes the RecyclerView drop and rebind all rows.
                allPostRecyclerView.setAdapter(recyclerAdapter);
                // Task does no background work. It only gives the spinner a point to stop and the
                // "Status updated" toast, once the rebinding has started.
                new Task().execute();
            }
        });


    }

    @Override
    public void onStop() {
        // getAdapter is the adapter set in onStart, because the refresh handler only sets that
        // same instance again.
        super.onStop();
        // onStart builds a new adapter, so the one shown stops listening to the database.
        ((FirebaseRecyclerAdapter<?, ?>) allPostRecyclerView.getAdapter()).cleanup();
    }


    //ViewHolder for a single post card
    public static class AllPostHolder extends RecyclerView.ViewHolder{

        /**
         * Set from the posted image URL when a post has one. Non-image binds leave it unchanged,
         * so it can hold a value from a post shown earlier in this holder.
         */
        public Uri imageUri=null;

        int counter_img=0,counter_text=0;

        /**
         * Holds the posted image URL from the last bind that had one, with the same carry-over as
         * imageUri.
         */
        public String sImage;
        View view;
        TextView uName;
        TextView pText;
        ImageView postedImage;
        ImageView profilePic;
        ImageView copyButton;
        ImageView whatsappShareButton;
        ImageView otherShareButton;
        TextView toggletextview;
        ImageView likeButton;


        /**
         * Each holder has its own reference to LikePostDetail and keeps it synced, so every row
         * listens to the whole like table.
         */
        private DatabaseReference mLikeRef;
        /**
         * The only live listener this holder owns. It is replaced, never added to, on each
         * setLikeImage call.
         */
        private ValueEventListener mLikeListener;
        private FirebaseAuth mAuthView;

        /**
         * FirebaseRecyclerAdapter creates holders by reflection from AllPostHolder.class, so the
         * class and this View constructor must stay public.
         */
        public AllPostHolder(View itemView)
        {
            super(itemView);

            view=itemView;

            //initializing all the variables used in cardView
            copyButton=view.findViewById(R.id.imageView_copy);
            whatsappShareButton=view.findViewById(R.id.imageView_whatsappShare);
            otherShareButton=view.findViewById(R.id.imageView_share);
            likeButton=view.findViewById(R.id.imageView_like);
            toggletextview=view.findViewById(R.id.cardView_content_toggletext);
            uName=view.findViewById(R.id.cardView_userName);
            pText=view.findViewById(R.id.cardView_content_text);
            postedImage=view.findViewById(R.id.cardView_content_image);
            profilePic=view.findViewById(R.id.cardView_user_profile_image);

            mAuthView=FirebaseAuth.getInstance();
            mLikeRef= FirebaseDatabase.getInstance().getReference().child("LikePostDetail");
            mLikeRef.keepSynced(true);
        }


        public void setTextData(String userName,String postText)
        {

            // Both views are hidden first because the holder may still show a previous post. The
            // toggle text is never shown again here.
            pText.setVisibility(View.GONE);
            toggletextview.setVisibility(View.GONE);
            // The username is set in both branches; only the post text depends on the "null"
            // marker.
            if (!postText.equals("null")) {
                pText.setVisibility(View.VISIBLE);
                uName.setText(userName);
                pText.setText(postText);
            }
            else if(postText.equals("null"))
            {
                uName.setText(userName);
            }
        }


        public void setImageData(Context context,String userProfilePic,String userPostedImage)
        {
            // Hidden first so a recycled holder does not keep a previous post's image when the new
            // post has none.
            postedImage.setVisibility(View.GONE);
            if(!"null".equals(userPostedImage)) {
                sImage=userPostedImage;
                imageUri = Uri.parse(userPostedImage);
                postedImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(userPostedImage).apply(RequestOptions.fitCenterTransform()).apply(RequestOptions.centerInsideTransform()).into(postedImage);
                // Here the profile picture is loaded through Glide directly. The branch below uses
                // GlideApp, adding a disk cache strategy that caches both the source and the
                // transformed image.
                Glide.with(context).load(userProfilePic).apply(RequestOptions.fitCenterTransform()).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.circleCropTransform()).into(profilePic);

            }

            else if("null".equals(userPostedImage))
            {

                // For a text-only post, postedImage stays hidden and only the circular profile
                // picture is loaded.
                GlideApp.with(context).load(userProfilePic).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.fitCenterTransform()).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.circleCropTransform()).into(profilePic);
            }

        }



        /**
         * Replaces the holder's live listener on each bind, so the heart follows later changes to
         * the like table for the post shown now. Red means this user's like child exists, and
         * gray means it does not.
         */
        public void setLikeImage(final String post_key)
        {
            if (mLikeListener != null) {
                // Removing the old listener first keeps at most one listener per holder; without
                // this, a recycled row would react to every post it ever showed.
                mLikeRef.removeEventListener(mLikeListener);
            }
            // addValueEventListener returns the listener it was given, so it can be removed on the
            // next bind. It fires once with the current data and then on every change anywhere in
            // LikePostDetail.
            mLikeListener = mLikeRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When no one is signed in, the icon is left as it was, which can be the heart
                    // from a previously bound post.
                    if (mAuthView.getCurrentUser() != null) {
                        if (dataSnapshot.child(mAuthView.getCurrentUser().getUid()).hasChild(post_key)) {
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
     * Runs nothing in the background and returns at once. onPostExecute then runs on the main
     * thread to end the pull-to-refresh animation.
     */
    private class Task extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            return new String[0];
        }

        @Override
        protected void onPostExecute(String[] strings) {
            // Ends the refresh animation that WaveSwipeRefreshLayout started when the user pulled
            // down.
            swipeRefresh.setRefreshing(false);
            // getActivity is used here; it can be null if the fragment has detached before this
            // runs.
            Toast.makeText(getActivity(),"Status updated",Toast.LENGTH_SHORT).show();
            super.onPostExecute(strings);
        }
    }



    /**
     * Shares the bitmap currently drawn in the given ImageView to the com.whatsapp package.
     */
    private void shareImage(ImageView view)
    {
        PackageManager pm = getActivity().getPackageManager();
        try {

            // The image is written to MediaStore before the package check below, so it is inserted
            // even when the package turns out to be missing.
            Drawable mDrawable = view.getDrawable();
            // Nothing to share until Glide has drawn the picture into the view.
            if (!(mDrawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
            // Get access to the URI for the bitmap
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
            Uri uri = Uri.parse(path);

            // Create a share intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // Used only as an existence check: getPackageInfo throws NameNotFoundException when
            // the package is not installed, which jumps to the toast below.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);




            // With the package set, only that app can handle the intent, so the chooser has at
            // most one target.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }

    }


    /**
     * Shares the post text as plain text with the download line appended.
     */
    private void sharestatus(String text)
    {
        // Follows the same package check as shareImage, but needs no storage permission because
        // only text is sent.
        PackageManager pm = getActivity().getPackageManager();

        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            // Throws NameNotFoundException if the package is missing, which skips the share and
            // shows the toast instead.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called

            waIntent.setPackage("com.whatsapp");
            // Appends the same download line used by the copy and the other share button.
            waIntent.putExtra(Intent.EXTRA_TEXT, text+" \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app.example/download");
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }
    }


}
