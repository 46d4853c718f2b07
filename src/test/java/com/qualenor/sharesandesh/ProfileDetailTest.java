/*
 * Opens ProfileDetail by name and picture taps on Home and also directly, passing the author's uid
 * as "postKey". It checks that only that author's posts are listed, newest first, and that the
 * screen's like, copy and banner work. posts() seeds three posts from two authors, so both the
 * filtering and the order show up in two rows. Later database writes must not start the screen
 * again, and offline the banner is hidden and likes are refused.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.sharesandesh.Activity.ProfileDetail;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 12: a name tap on Home opens the author's posts, newest first, with like and copy. */
public class ProfileDetailTest extends AppTestBase {

    /**
     * uid of the signed-in user, who wrote "a1" and "a2".
     */
    private String asha;
    /**
     * Keys in write order, so keys[0] is "a1".
     */
    private String[] keys;

    /** Asha's "a1", Bela's "b1", Asha's "a2", in that order. */
    private void posts() {
        asha = user("a@x.com", "Asha");
        keys = new String[]{post(asha, "Asha", "a1", "null"), post("bela", "Bela", "b1", "null"),
                post(asha, "Asha", "a2", "null")};
    }

    private static List<View> rowsOf(ProfileDetail detail) {
        return rows((RecyclerView) detail.findViewById(R.id.profileDeatail_RecyclerView));
    }

    @Test
    public void nameTapOpensOnlyThatAuthorsPostsNewestFirst() {
        posts();
        // Home lists all three posts newest first: row 0 "a2", row 1 Bela's "b1", row 2 "a1".
        List<View> home = rows((RecyclerView) startMain().findViewById(R.id.allpostRecyclerVIew));
        click(home.get(1), R.id.cardView_userName);
        Intent intent = nextStarted();
        assertEquals(ProfileDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("bela", intent.getStringExtra("postKey"));
        // The name and the profile picture of row 0 both open the author's page, so two intents
        // are queued and each must carry Asha's uid.
        click(home.get(0), R.id.cardView_userName);
        click(home.get(0), R.id.cardView_user_profile_image);
        assertEquals(asha, nextStarted().getStringExtra("postKey"));
        intent = nextStarted();
        assertEquals(asha, intent.getStringExtra("postKey"));
        // Issue 7: later posts do not open the author's page again.
        post("bela", "Bela", "b2", "null");
        idle();
        assertNull(nextStarted());

        // Starts ProfileDetail with the second of Asha's intents.
        ProfileDetail detail = start(ProfileDetail.class, intent);
        List<View> rows = rowsOf(detail);
        // Bela's "b1" is filtered out, leaving Asha's two posts.
        assertEquals(2, rows.size());
        assertEquals("a2", text(rows.get(0), R.id.profileDetail_cardView_content_text));
        assertEquals("a1", text(rows.get(1), R.id.profileDetail_cardView_content_text));
        assertEquals("Asha", text(rows.get(1), R.id.profileDetail_cardView_userName));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.profileDetail_cardView_content_image).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void likeTogglesThatRowsPostAndCopyAddsFooter() {
        posts();
        // Opened directly for Asha: row 0 is "a2" and row 1 is "a1".
        List<View> rows = rowsOf(start(ProfileDetail.class, new Intent().putExtra("postKey", asha)));
        // Asha likes her own "a1", so the like path holds her uid as the liker and keys[0] as the
        // post.
        click(rows.get(1), R.id.profileDetail_imageView_like);
        assertEquals("a1", value("LikePostDetail/" + asha + "/" + keys[0] + "/LikepostpostedText"));
        assertEquals(R.drawable.ic_favorite_black_24dp_red,
                heart(rows.get(1), R.id.profileDetail_imageView_like));
        click(rows.get(1), R.id.profileDetail_imageView_like);
        // The second tap removes the whole like node.
        assertNull(value("LikePostDetail/" + asha + "/" + keys[0]));

        click(rows.get(0), R.id.profileDetail_imageView_copy);
        // Copy puts FOOTER directly after the text, with nothing between them.
        assertTrue(clipboard().startsWith("a2" + FOOTER));
        assertEquals("Status copied", toast());
    }

    @Test
    public void offlineHidesBannerAndRefusesLike() {
        posts();
        setOnline(false);
        // The app is set offline before the screen starts, so the banner is already hidden when
        // the screen is built.
        ProfileDetail detail = start(ProfileDetail.class, new Intent().putExtra("postKey", asha));
        assertEquals(View.GONE, detail.findViewById(R.id.adView).getVisibility());
        click(rowsOf(detail).get(0), R.id.profileDetail_imageView_like);
        assertEquals("No Internet connection", toast());
        // No LikePostDetail node exists at all.
        assertNull(value("LikePostDetail"));
    }
}
