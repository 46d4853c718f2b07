/*
 * Shows the My posts tab for Asha, with three posts in AllPostDetail, one of them Bela's. It
 * checks that only her two posts appear, newest first, and that each row shows the picture or the
 * text view according to which field is "null". Deleting a row must remove that post from
 * AllPostDetail and from the list; offline the delete only shows a toast.
 */
package com.qualenor.sharesandesh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 13: My posts lists the user's own posts, newest first, and deletes them. */
public class MyPostTest extends AppTestBase {

    /**
     * Keys in write order: keys[0] is Asha's "m1", keys[1] is Bela's and keys[2] is Asha's picture
     * post.
     */
    private String[] keys;
    private RecyclerView list;

    /** Asha's "m1", Bela's "b1", Asha's picture-only post; My posts shown. */
    private void myPosts() throws Exception {
        String asha = user("a@x.com", "Asha");
        keys = new String[]{post(asha, "Asha", "m1", "null"), post("bela", "Bela", "b1", "null"),
                post(asha, "Asha", "null", picture(8, 8).toString())};
        // Tab index 2 is My posts, which appears only when a user is signed in.
        list = tab(startMain(), 2).getView().findViewById(R.id.myPostRecyclerView);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> posts() {
        return (Map<String, Object>) value("AllPostDetail");
    }

    @Test
    public void listsOwnPostsNewestFirstAndDeleteRemovesThatPost() throws Exception {
        myPosts();
        List<View> rows = rows(list);
        // Bela's post is left out: three posts give two rows.
        assertEquals(2, rows.size());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.myPost_cardView_content_text).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.myPost_cardView_content_image).getVisibility());
        assertEquals("m1", text(rows.get(1), R.id.myPost_cardView_content_text));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.myPost_cardView_content_image).getVisibility());

        // Row 1 is "m1", keys[0]; deleting it leaves two of the three posts.
        click(rows.get(1), R.id.myPost_imageView_delete);
        assertEquals(2, posts().size());
        assertEquals(false, posts().containsKey(keys[0]));
        rows = rows(list);
        assertEquals(1, rows.size());
        // The row that remains is the picture post.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.myPost_cardView_content_image).getVisibility());
    }

    @Test
    public void offlineDeleteOnlyToasts() throws Exception {
        myPosts();
        setOnline(false);
        click(rows(list).get(0), R.id.myPost_imageView_delete);
        assertEquals("No Internet connection", toast());
        // All three posts remain after the refused delete.
        assertEquals(3, posts().size());
    }
}
