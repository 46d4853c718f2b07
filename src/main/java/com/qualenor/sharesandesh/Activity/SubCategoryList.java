/*
 * Shows the text entries stored under one child of the "CategoryListSub" database node and lets
 * the user send, share or copy each one. The child is named by the "msg" string extra of the
 * launching intent. onCreate resolves that node, sets up the toolbar and list, asks for storage
 * write permission, and loads a banner ad only when a connection is found. onStart binds a
 * Firebase adapter to the node that lists entries in reverse database order, and onStop releases
 * that adapter, so the two calls stay paired. Send, share and copy all add the same download line
 * after the entry text.
 */
package com.qualenor.sharesandesh.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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

import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.qualenor.sharesandesh.ModelClass.SubCategoryListModel;
import com.qualenor.sharesandesh.NetworkCheck;
import com.qualenor.sharesandesh.R;

public class SubCategoryList extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private DatabaseReference mDataRef;
    private Toolbar toolbar;
    /**
     * Name of the database child chosen by the caller; it sets both the query path and the header
     * text of every row.
     */
    private String sublistNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);
        // On API 23 and up this only starts the system prompt; onCreate goes on without waiting
        // for the answer, and the returned flag is not read here.
        isStoragePermissionGranted();


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The launching intent must carry a "msg" string extra, because no check comes before its
        // value is used as the database child to read.
        sublistNode = getIntent().getExtras().getString("msg");

        mDataRef = FirebaseDatabase.getInstance().getReference().child("CategoryListSub").child(sublistNode);
        // keepSynced keeps a local copy of this node up to date, so the list can also fill from
        // cache.
        mDataRef.keepSynced(true);

        mRecyclerView = findViewById(R.id.subCategoryList_RecyclerView);
        // Tells RecyclerView that adding or removing rows does not change the view's own size,
        // which saves layout passes.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mlinearLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlinearLayout);

        //Banner advertisement, shown only when online
        AdView adView;
        adView = findViewById(R.id.adView);

        // The ad is requested only when checkConnection returns true; otherwise GONE removes the
        // ad view so it takes no space in the layout.
        boolean net = NetworkCheck.checkConnection(getApplicationContext());
        if (net == true) {
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the permission is already held or the device is below API 23, where
     * permissions are granted at install. Otherwise it starts the prompt with request code 1 and
     * returns false before the user answers.
     */
    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new adapter is built on each onStart. It reads every child of mDataRef as a
        // SubCategoryListModel and inflates subcategory_list_row for each row.
        FirebaseRecyclerAdapter<SubCategoryListModel, SubCategoryListHolder> recyclerAdapter = new FirebaseRecyclerAdapter<SubCategoryListModel, SubCategoryListHolder>(

                SubCategoryListModel.class,
                R.layout.subcategory_list_row,
                SubCategoryListHolder.class,
                mDataRef) {
            @Override
            protected void populateViewHolder(SubCategoryListHolder viewHolder, final SubCategoryListModel model, int position) {
                // Every row gets the same header, the node name, rather than a field of the entry.
                viewHolder.subHeaderText.setText(sublistNode);
                viewHolder.setSubText(model.getSubcatlist());
                viewHolder.subwhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This button sends the model text, while share and copy below read the
                        // row's text view; after setSubText both hold the same string.
                        sharestatus(model.getSubcatlist());
                    }
                });
                viewHolder.subshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shareBody = viewHolder.subCatText.getText().toString();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        // The message is the entry text, a space-newline-space separator, then the
                        // fixed promotional line; createChooser makes the system show the app
                        // picker every time.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody +" \n "+"DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \n" +
                                "https://download.example/app");
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                    }
                });
                viewHolder.subcopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String postData = viewHolder.subCatText.getText().toString();
                        // The pasted text carries the same appended line as a share; "Copied Data"
                        // is only the clip's label.
                        ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Copied Data", postData + " \n "+"DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \n" +
                                "https://download.example/app");
                        clip.setPrimaryClip(clipData);
                        Toast.makeText(getApplicationContext(), "Status copied", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Show newest entries first
            @Override
            public SubCategoryListModel getItem(int position) {
                // Mirrors the display position onto the database index. With 5 items, position 0
                // reads index 4 and position 4 reads index 0, so the last stored child appears on
                // top.
                return super.getItem(getItemCount() - (position +1 ));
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
     * FirebaseRecyclerAdapter builds holders from the class passed to it, through this single View
     * constructor, so the class is public and static.
     */
    public static class SubCategoryListHolder extends RecyclerView.ViewHolder {
        TextView subHeaderText;
        TextView subCatText;
        ImageView subwhatsapp;
        ImageView subshare;
        ImageView subcopy;
        View subView;

        public SubCategoryListHolder(View itemView) {
            super(itemView);
            subView = itemView;
            subHeaderText = subView.findViewById(R.id.subcategoryList_cardView_HeaderName);
            subCatText = subView.findViewById(R.id.subcategoryList_cardView_content_text);
            subwhatsapp = subView.findViewById(R.id.subcategoryList_imageView_whatsappShare);
            subshare = subView.findViewById(R.id.subcategoryList_imageView_share);
            subcopy = subView.findViewById(R.id.subcategoryList_imageView_copy);
        }

        public void setSubText(String subText) {
            subCatText.setText(subText);
        }
    }
    /**
     * Confirms the target package is installed before the intent is pinned to it with setPackage.
     * When it is missing, getPackageInfo throws, the intent is never started, and a toast reports
     * it instead.
     */
    private void sharestatus(String text) {
        PackageManager pm = getPackageManager();
        try{
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp",PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text+
                    " \n "+"DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \n" +
                    "https://download.example/app");
            startActivity(Intent.createChooser(waIntent,"Share with"));
        }catch (PackageManager.NameNotFoundException e){
            Toast.makeText(getApplicationContext(),"WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

}
