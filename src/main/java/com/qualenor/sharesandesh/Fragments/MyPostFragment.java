/*
 * Shows the signed-in user's own posts from the "AllPostDetail" node in a vertical list, in the
 * reverse of the query's order, with copy, share and delete actions on each row. onCreateView
 * builds a query that keeps only posts whose user_id equals the current uid and sets up the list;
 * onStart wraps that query in a FirebaseUI adapter whose rows are bound through MyPostHolder, and
 * onStop stops that adapter listening. Row positions are reversed the same way in getItem and in
 * the key lookup in populateViewHolder, so a row's model and database key come from the same
 * child. Image shares save the displayed bitmap to the media store and send its URI, while text
 * shares and copies append a fixed promotional line.
 */
package com.qualenor.sharesandesh.Fragments;

import android.Manifest;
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
import com.qualenor.sharesandesh.ModelClass.AllPostAdapterModel;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

public class MyPostFragment extends Fragment {


    /**
     * mDataRef is the parent of every post: mQuery is built on it, and a row's delete removes the
     * child whose key was captured when that row was bound.
     */
    private DatabaseReference mDataRef, mDataRefUser;
    TextView colText;
    ImageView colImage;
    private RecyclerView mMypostRecycerView;
    private FirebaseAuth mAuth;
    /**
     * Built in onCreateView and read in onStart, which the fragment lifecycle runs afterwards, so
     * the adapter always gets a query.
     */
    private Query mQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypost, container, false);

        //Database work . collect the databse value through database reference object
        mAuth = FirebaseAuth.getInstance();
        String userId = mAuth.getCurrentUser().getUid();
        mDataRefUser = FirebaseDatabase.getInstance().getReference().child("UserDetail");
        mDataRef = FirebaseDatabase.getInstance().getReference().child("AllPostDetail");
        // Only children whose user_id field equals the signed-in uid pass this filter, so the list
        // never shows other users' posts.
        mQuery = mDataRef.orderByChild("user_id").equalTo(userId);
        mMypostRecycerView = view.findViewById(R.id.myPostRecyclerView);
        // Rows being added or removed do not change the RecyclerView's own size, so it can skip
        // re-measuring itself on each data change.
        mMypostRecycerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);

        mMypostRecycerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    /**
     * On API 23 and above, returns true only when write-storage access is already granted;
     * otherwise it asks for it with request code 1 and returns false, so the tap that triggered it
     * shares nothing and must be repeated after granting. Below 23 the permission is granted at
     * install time, so it returns true.
     */
    private boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * A fresh adapter is built on every start because onStop calls cleanup on the previous one.
     */
    @Override
    public void onStart() {
        super.onStart();

        // FirebaseUI turns each child matched by mQuery into an AllPostAdapterModel, inflates
        // mypost_list_row for each row and creates a MyPostHolder from that view.
        FirebaseRecyclerAdapter<AllPostAdapterModel, MyPostHolder> recyclerAdapter = new FirebaseRecyclerAdapter<AllPostAdapterModel, MyPostHolder>(
                AllPostAdapterModel.class,
                R.layout.mypost_list_row,
                MyPostHolder.class,
                mQuery

        ) {
            // The model passed in already comes from the reversed getItem below, so only the key
            // lookup has to reverse the position itself.
            @Override
            protected void populateViewHolder(final MyPostHolder viewHolder, final AllPostAdapterModel model, int position) {

                // items are shown in reverse order, so the key is looked up from the end
                final String post_key = getRef(getItemCount() - (position + 1)).getKey();

                // Text and images are reset on every bind because holders are recycled between
                // rows.
                viewHolder.setTextData(model.getUserName(), model.getPostedText());
                viewHolder.setImageData(getContext(), model.getUserProfilePic(), model.getPostedImage());

                // For a post with an image, the bitmap is shared to WhatsApp only once storage
                // permission is held; a text-only post goes to sharestatus without any permission
                // check.
                viewHolder.whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A post without an image stores the literal string "null" in postedImage
                        // rather than leaving it out.
                        if (!(model.getPostedImage().equals("null"))) {
                            if (isStoragePermissionGranted()) {
                                shareImage(viewHolder.postedImage);
                            }
                        } else
                            sharestatus(model.getPostedText());

                    }
                });

                // The permission check here guards both branches, so even a text-only share waits
                // for storage access.
                viewHolder.otherShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isStoragePermissionGranted()) {

                            if (model.getPostedImage().equals("null")) {

                                // The text is read from the bound view, which setTextData filled
                                // from the same model's postedText.
                                String shareBody = viewHolder.pText.getText().toString();
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + " \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app-download.example/get");
                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                            } else {

                                Drawable mDrawable = viewHolder.postedImage.getDrawable();
                                // Nothing to share until Glide has drawn the picture into the view.
                                if (!(mDrawable instanceof BitmapDrawable)) {
                                    return;
                                }
                                Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

                                // The bitmap is written to the shared media store so another app
                                // can read it through the returned content URI string.
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
                                Uri uri = Uri.parse(path);

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(intent, "Share Image"));
                            }
                        }

                    }
                });

                // post_key was captured at bind time, so the delete targets the child shown in
                // this row.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //delete work , delete the particular element from the database
                        // The delete is attempted only when NetworkCheck reports a connection;
                        // otherwise a toast is shown.
                        if (NetworkCheck.checkConnection(getContext())) {
                            // The one-time read only serves to run the removal in its callback;
                            // the snapshot it delivers is not used.
                            mDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Removing the child makes FirebaseUI drop it from the
                                    // snapshot list, which reaches onChildChanged below.
                                    mDataRef.child(post_key).removeValue();
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else
                            Toast.makeText(getContext(), "No Internet connection", Toast.LENGTH_SHORT).show();


                    }
                });

                // Copies the shown text plus the same promotional line used by the text shares,
                // then confirms with a toast.
                viewHolder.mMypostCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String postData = viewHolder.pText.getText().toString();
                        // The clipboard service is taken from the clicked view's context, so this
                        // works without referencing the fragment.
                        ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clipData = ClipData.newPlainText("Copied Data", postData + " \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app-download.example/get");

                        clip.setPrimaryClip(clipData);
                        Toast.makeText(getActivity(), "Status copied", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // Maps a row to the child at the mirrored index: with 5 items, row 0 reads child 4 and
            // row 4 reads child 0. populateViewHolder computes its key with the same formula, so
            // both must change together.
            @Override
            public AllPostAdapterModel getItem(int position) {
                position = getItemCount() - (position + 1);
                return super.getItem(position);
            }

            @Override
            protected void onChildChanged(ChangeEventListener.EventType type, int index, int oldIndex) {
                // The index counts in database order, not in the reversed row order, so every
                // change rebinds all rows.
                notifyDataSetChanged();
            }
        };
        // Setting a new adapter replaces the one from an earlier start.
        mMypostRecycerView.setAdapter(recyclerAdapter);
    }

    /**
     * The cast relies on onStart having set a FirebaseRecyclerAdapter, which it always does before
     * onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new adapter, so the one shown stops listening to the database.
        ((FirebaseRecyclerAdapter<?, ?>) mMypostRecycerView.getAdapter()).cleanup();
    }

    /**
     * Shares the bitmap currently drawn in the given view to WhatsApp only. The image is saved to
     * the media store before the package lookup, so it is stored even when WhatsApp is missing and
     * the toast is shown.
     */
    private void shareImage(ImageView view) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            Drawable mDrawable = view.getDrawable();
            // Nothing to share until Glide has drawn the picture into the view.
            if (!(mDrawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mBitmap, "Image Description", null);
            Uri uri = Uri.parse(path);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // Used only for its exception: a NameNotFoundException here means WhatsApp is not
            // installed and jumps to the toast.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Because the intent names a package, the chooser only lists WhatsApp's targets.
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the post text plus the promotional line to WhatsApp, using the same package lookup as
     * shareImage to show a toast when it is not installed.
     */
    private void sharestatus(String text) {

        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");


            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text + " \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \nhttps://app-download.example/get");
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }

    }

    //holds the views of a single post row
    public static class MyPostHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are package-visible so populateViewHolder can read the views and attach click
         * listeners to the buttons on each bind.
         */
        TextView uName, pText;
        ImageView postedImage, profilePic, mMypostCopy, whatsappShareButton, otherShareButton, deleteButton;
        View view;

        /**
         * Looks up every child view once per inflated row; binds then reuse these references.
         */
        public MyPostHolder(View itemView) {
            super(itemView);

            view = itemView;
            //reference of xml file by using findViewById
            uName = view.findViewById(R.id.myPost_cardView_userName);
            pText = view.findViewById(R.id.myPost_cardView_content_text);
            postedImage = view.findViewById(R.id.myPost_cardView_content_image);
            profilePic = view.findViewById(R.id.myPost_cardView_user_profile_image);

            mMypostCopy = view.findViewById(R.id.myPost_imageView_copy);
            whatsappShareButton = view.findViewById(R.id.myPost_imageView_whatsappShare);
            otherShareButton = view.findViewById(R.id.myPost_imageView_share);
            deleteButton = view.findViewById(R.id.myPost_imageView_delete);
        }

        /**
         * Hides the post text first so a recycled row never keeps the previous post's text; a
         * postText of "null" leaves it hidden and shows only the name. The name is set in both
         * branches.
         */
        public void setTextData(String userName, String postText) {
            pText.setVisibility(View.GONE);
            if (!postText.equals("null")) {
                pText.setVisibility(View.VISIBLE);
                uName.setText(userName);
                pText.setText(postText);
            } else if (postText.equals("null"))
                uName.setText(userName);
        }

        /**
         * Hides the posted image first for recycled rows and shows it only when userPostedImage is
         * not "null". The profile picture is loaded circle-cropped in both branches.
         */
        public void setImageData(Context context, String userProfilePic, String userPostedImage) {
            postedImage.setVisibility(View.GONE);
            // Written as "null".equals so that a Java null compares false instead of throwing.
            if (!"null".equals(userPostedImage)) {
                postedImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(userPostedImage)
                        .apply(RequestOptions.centerCropTransform())
                        .into(postedImage);

                Glide.with(context)
                        .load(userProfilePic)
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profilePic);
            } else if ("null".equals(userPostedImage))
                Glide.with(context)
                        .load(userProfilePic)
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profilePic);
        }
    }

}
