/*
 * Builds the Liked posts tab of MainActivity from LikePostDetail nodes written straight into the
 * database, without using the like button. It then checks the row order, which content view each
 * row shows, the delete button and the author-name tap. A row whose text is "null" hides the text
 * view and shows the picture, and a text post does the reverse. Delete must remove only that like
 * under the user's node, leaving the other like and the post in AllPostDetail; offline it only
 * shows a toast.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.sharesandesh.Activity.ProfileDetail;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 14: Liked posts lists the user's likes, newest first; delete drops only the like. */
public class LikedPostTest extends AppTestBase {

    /**
     * uid of the signed-in user who owns every like.
     */
    private String asha;
    /**
     * In write order: keys[0] is Bela's text post and keys[1] is Cara's picture post.
     */
    private String[] keys;
    private RecyclerView list;

    /** A like as the like button writes it. */
    private void like(String key, String author, String name, String text, String image) {
        // Uses the field names the like button writes (see LikeTest), since the list reads these
        // keys.
        Map<String, Object> like = new HashMap<>();
        like.put("LikepostUserId", author);
        like.put("LikepostUserName", name);
        like.put("LikepostpostedText", text);
        like.put("LikepostpostedImage", image);
        like.put("LikepostuserProfilePic", "file:///pic/" + name);
        // Needs asha to be set already, so likes() calls user before like.
        ref("LikePostDetail/" + asha + "/" + key).setValue(like);
    }

    /** Asha likes Bela's text post, then Cara's picture post; Liked posts shown. */
    private void likes() throws Exception {
        asha = user("a@x.com", "Asha");
        // Uri of a generated 8x8 picture, kept as a string in the same form the database stores.
        String image = picture(8, 8).toString();
        keys = new String[]{post("bela", "Bela", "b1", "null"), post("cara", "Cara", "null", image)};
        like(keys[0], "bela", "Bela", "b1", "null");
        like(keys[1], "cara", "Cara", "null", image);
        // Tab index 3 is Liked posts, which exists only for a signed-in user.
        list = tab(startMain(), 3).getView().findViewById(R.id.likedPostpostRecyclerVIew);
    }

    @Test
    public void listsLikesNewestFirstAndDeleteDropsOnlyTheLike() throws Exception {
        likes();
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // Cara's like was written last and is shown first, so the list runs newest first.
        assertEquals("Cara", text(rows.get(0), R.id.likedpost_cardView_userName));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.likedpost_cardView_content_text).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.likedpost_cardView_content_image).getVisibility());
        assertEquals("b1", text(rows.get(1), R.id.likedpost_cardView_content_text));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.likedpost_cardView_content_image).getVisibility());

        // A picture that arrives just before the delete is handled lays the rows out again
        // before the database reports the removal.
        new Handler(Looper.getMainLooper()).post(() -> list.requestLayout());
        // The liked row reuses the delete button id named for My posts.
        click(rows.get(0), R.id.myPost_imageView_delete);
        // One like is left, and the next check shows it is Bela's.
        assertEquals(1, ((Map<?, ?>) value("LikePostDetail/" + asha)).size());
        assertNotNull(value("LikePostDetail/" + asha + "/" + keys[0]));
        // The like was a copy, so deleting it must leave the post in AllPostDetail.
        assertNotNull(value("AllPostDetail/" + keys[1]));
        assertEquals("Bela", text(rows(list).get(0), R.id.likedpost_cardView_userName));
    }

    @Test
    public void nameTapOpensTheAuthorsPosts() throws Exception {
        likes();
        // Row 1 is Bela's like.
        click(rows(list).get(1), R.id.likedpost_cardView_userName);
        Intent intent = nextStarted();
        assertEquals(ProfileDetail.class.getName(), intent.getComponent().getClassName());
        // The extra carries the liked author's uid as written in LikepostUserId.
        assertEquals("bela", intent.getStringExtra("postKey"));
    }

    @Test
    public void offlineDeleteOnlyToasts() throws Exception {
        likes();
        setOnline(false);
        click(rows(list).get(0), R.id.myPost_imageView_delete);
        assertEquals("No Internet connection", toast());
        // Both likes remain after the refused delete.
        assertEquals(2, ((Map<?, ?>) value("LikePostDetail/" + asha)).size());
    }
}
