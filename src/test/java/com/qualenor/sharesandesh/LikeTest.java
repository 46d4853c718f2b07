/*
 * Checks the heart button on the Home feed row and on the ProfileDetail row against the database.
 * The test seeds one user and one post, taps the heart, and reads LikePostDetail/<uid>/<postKey>:
 * the first tap must copy the post's fields there and the second must remove the node. Offline or
 * signed-out taps must leave no LikePostDetail node and show a toast instead. The last test
 * changes unrelated data after the taps to check that a tap's reads act only once.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.sharesandesh.Activity.ProfileDetail;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 8: a tap on the heart likes a post, a second tap unlikes it. */
public class LikeTest extends AppTestBase {

    /**
     * uid of the seeded user, who is both the post's author and the one who likes it, so like
     * paths hold it as the liker.
     */
    private String uid;
    private String key;

    /**
     * Starts MainActivity afresh on each call and returns row 0, which is the seeded post because
     * only one post exists.
     */
    private View homeRow() {
        return rows((RecyclerView) startMain().findViewById(R.id.allpostRecyclerVIew)).get(0);
    }

    private View profileDetailRow() {
        // ProfileDetail receives the author's uid under the "postKey" extra, not a post key.
        Intent intent = new Intent(app, ProfileDetail.class).putExtra("postKey", uid);
        return rows((RecyclerView) start(ProfileDetail.class, intent).findViewById(R.id.profileDeatail_RecyclerView)).get(0);
    }

    /**
     * Runs before any screen starts, so the rows find the user and the post when they load.
     */
    private void seed() {
        uid = user("a@x.com", "Asha");
        key = post(uid, "Asha", "hello", "null");
    }

    @Test
    public void likeCopiesThePostAndUnlikeRemovesIt() {
        seed();
        View row = homeRow();
        assertEquals(R.drawable.ic_favorite_black_24dp_gray, heart(row, R.id.imageView_like));

        click(row, R.id.imageView_like);
        assertEquals("Added in liked status", toast());
        assertEquals(R.drawable.ic_favorite_black_24dp_red, heart(row, R.id.imageView_like));
        // The like sits under the liker's uid and then the post key; the trailing slash lets field
        // names be appended.
        String like = "LikePostDetail/" + uid + "/" + key + "/";
        assertEquals(uid, value(like + "LikepostUserId"));
        assertEquals("Asha", value(like + "LikepostUserName"));
        assertEquals("hello", value(like + "LikepostpostedText"));
        assertEquals("null", value(like + "LikepostpostedImage"));
        assertEquals("file:///pic/Asha", value(like + "LikepostuserProfilePic"));

        click(row, R.id.imageView_like);
        assertEquals(R.drawable.ic_favorite_black_24dp_gray, heart(row, R.id.imageView_like));
        // The whole node under the post key must be gone, not just its fields emptied.
        assertFalse(exists("LikePostDetail/" + uid + "/" + key));
    }

    @Test
    public void guestsAndOfflineUsersCannotLike() {
        seed();
        // Offline is tested first, while still signed in, so the toast comes from the connection
        // check and not the login check.
        setOnline(false);
        click(homeRow(), R.id.imageView_like);
        assertEquals("No Internet connection", toast());
        assertFalse(exists("LikePostDetail"));

        setOnline(true);
        // After the sign-out the same tap takes the guest branch, and the two screens give
        // different toasts.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        click(homeRow(), R.id.imageView_like);
        assertEquals("Login to add in Liked Status", toast());
        click(profileDetailRow(), R.id.profileDetail_imageView_like);
        assertEquals("Login to continue", toast());
        assertFalse(exists("LikePostDetail"));
    }

    /** Issue 7: the reads behind a tap act once, not again on later changes. */
    @Test
    public void laterChangesDoNotToggleTheLikeAgain() {
        seed();
        View[] rows = {homeRow(), profileDetailRow()};
        int[] hearts = {R.id.imageView_like, R.id.profileDetail_imageView_like};
        // Both screens are started before the loop. With i = 0 the loop drives the Home row and
        // with i = 1 the ProfileDetail row, so each screen is still listening while the other is
        // tapped.
        for (int i = 0; i < 2; i++) {
            click(rows[i], hearts[i]);
            click(rows[i], hearts[i]);
            // After two taps there is no like. Changing a post field then wakes any listener the
            // taps left attached, and idle delivers it. If such a listener toggled again, the like
            // would reappear. The time differs per pass ("11:00", then "11:01"), so each write is
            // a real change.
            ref("AllPostDetail/" + key + "/postedDate").setValue("2026-12-17 11:0" + i + ":00");
            idle();
            assertFalse(exists("LikePostDetail/" + uid + "/" + key));

            click(rows[i], hearts[i]);
            // A user field changes after a third tap. The like must keep the post text, and a
            // fourth tap must still remove it.
            ref("UserDetail/" + uid + "/Country").setValue("India " + i);
            idle();
            assertEquals("hello", value("LikePostDetail/" + uid + "/" + key + "/LikepostpostedText"));
            click(rows[i], hearts[i]);
            assertFalse(exists("LikePostDetail/" + uid + "/" + key));
        }
    }
}
