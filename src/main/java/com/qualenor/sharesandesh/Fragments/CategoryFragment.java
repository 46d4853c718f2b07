/*
 * Shows the main category names from the CategoryList node of the Firebase Realtime Database in a
 * RecyclerView. onCreateView sets up the reference and the list's layout manager. onStart builds a
 * FirebaseRecyclerAdapter that listens on that reference and fills each row, and onStop cleans up
 * whichever adapter is shown, so the two calls stay paired over the fragment's lifecycle. A tap on
 * a row's text starts SubCategoryList with the tapped name.
 */
package com.qualenor.sharesandesh.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.qualenor.sharesandesh.Activity.SubCategoryList;
import com.qualenor.sharesandesh.ModelClass.MainCategoryListModel;
import com.qualenor.sharesandesh.R;

/**
 * Lists the main categories from "CategoryList". A tap opens SubCategoryList with the category
 * name as "msg", which names its node under "CategoryListSub".
 */
public class CategoryFragment extends Fragment {

    /**
     * Set in onCreateView, which runs before onStart reads it for the adapter.
     */
    private DatabaseReference mDataRef;
    private RecyclerView mCategoryRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        mDataRef = FirebaseDatabase.getInstance().getReference().child("CategoryList");
        // Keeps this node synced in the local cache, so the list can still show the cached
        // categories while offline.
        mDataRef.keepSynced(true);
        mCategoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseRecyclerAdapter<MainCategoryListModel, CategoryHolder> recyclerAdapter =
                new FirebaseRecyclerAdapter<MainCategoryListModel, CategoryHolder>(
                        MainCategoryListModel.class,
                        R.layout.category_list_row,
                        CategoryHolder.class,
                        mDataRef) {
                    @Override
                    protected void populateViewHolder(CategoryHolder viewHolder, final MainCategoryListModel model, int position) {
                        viewHolder.catText.setText(model.getCatlist());
                        viewHolder.catText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent subIntent = new Intent(getActivity(), SubCategoryList.class);
                                subIntent.putExtra("msg", model.getCatlist());
                                startActivity(subIntent);
                            }
                        });
                    }
                };
        mCategoryRecyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new adapter, so the one shown stops listening to the database.
        ((FirebaseRecyclerAdapter<?, ?>) mCategoryRecyclerView.getAdapter()).cleanup();
    }

    /**
     * Public and static with a constructor that takes one View, because the adapter receives the
     * holder as a class and creates its instances itself.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView catText;

        public CategoryHolder(View itemView) {
            super(itemView);
            catText = itemView.findViewById(R.id.categoryList_text);
        }
    }
}
