/*
 * Tests Home's add button and the post writing of AddNewPost against the app's database. Each test
 * signs a user in through user and reads results back with value. open types the text and, when a
 * picture Uri is given, clicks the image picker and answers its pick request; uploadPost should
 * then leave exactly one entry under AllPostDetail, which onlyPost checks. The tests cover the
 * refusal for guests, the author fields copied from UserDetail, trimming, the "null" markers, the
 * date format and hour, picture uploads, and empty or offline posts.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qualenor.sharesandesh.Activity.AddNewPost;
import com.qualenor.sharesandesh.Activity.MainActivity;

import org.junit.Test;

import java.io.File;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: Home's button leads a user to AddNewPost, which writes the post. */
public class AddPostTest extends AppTestBase {

    private String uid;

    /**
     * The picture branch needs the click to leave a request for a result, which answer then
     * consumes; without a picture the picker is never touched.
     */
    private AddNewPost open(String text, Uri picture) {
        AddNewPost screen = start(AddNewPost.class, null);
        ((EditText) screen.findViewById(R.id.addNewPost_Text)).setText(text);
        if (picture != null) {
            screen.findViewById(R.id.addNewpost_addImageview).performClick();
            answer(screen, new Intent().setData(picture));
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onlyPost() {
        Map<String, Object> posts = (Map<String, Object>) value("AllPostDetail");
        assertEquals(1, posts.size());
        return (Map<String, Object>) posts.values().iterator().next();
    }

    @Test
    public void homeButtonLeadsUsersOnlyToAddNewPost() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab_add_post).performClick();
        idle();
        // A guest's click only shows a toast and starts nothing.
        assertEquals("Login to post status", toast());
        assertNull(nextStarted());

        uid = user("a@x.com", "Asha");
        // A new MainActivity is started so that the click runs with the signed-in user.
        main = startMain();
        main.findViewById(R.id.fab_add_post).performClick();
        idle();
        assertEquals(AddNewPost.class.getName(), nextStarted().getComponent().getClassName());
        // Issue 7: a later change under UserDetail does not open it again.
        ref("UserDetail/" + uid + "/Country").setValue("India");
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void textPostCopiesTheAuthorFromUserDetail() {
        uid = user("a@x.com", "Asha");
        // The spaces around the word must be trimmed: the stored text is expected as the bare
        // word.
        open("  hello  ", null).uploadPost(null);
        idle();
        Map<String, Object> post = onlyPost();
        assertEquals(uid, post.get("user_id"));
        assertEquals("Asha", post.get("userName"));
        assertEquals("file:///pic/Asha", post.get("userProfilePic"));
        assertEquals("hello", post.get("postedText"));
        // With no picture the field holds the string "null", not a missing value; the Home feed
        // test uses the same marker.
        assertEquals("null", post.get("postedImage"));
        // Only the shape is checked, a four-digit year and then two digits each for month, day,
        // hour, minute and second, because the time itself varies.
        assertTrue(((String) post.get("postedDate")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Issue 7: a later change of the user's UserDetail neither writes the post again nor
        // opens MainActivity again.
        ref("UserDetail/" + uid + "/Name").setValue("Asha R");
        idle();
        assertEquals("Asha", onlyPost().get("userName"));
        assertNull(nextStarted());
    }

    @Test
    public void postedDateUsesTheTwentyFourHourClock() {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is half past three in the afternoon now.
        TimeZone.setDefault(new SimpleTimeZone((int) (15.5 * 3600000 - System.currentTimeMillis() % 86400000), "PM"));
        try {
            uid = user("a@x.com", "Asha");
            open("hello", null).uploadPost(null);
            idle();
            // Characters 11 to 13 are the hour and its colon; a 12-hour clock would write 03 here.
            assertEquals("15:", ((String) onlyPost().get("postedDate")).substring(11, 14));
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests in this zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void picturePostsUploadThePicture() throws Exception {
        uid = user("a@x.com", "Asha");
        open("", picture(8, 8)).uploadPost(null);
        idle();
        Map<String, Object> post = onlyPost();
        // Empty text with a picture is stored as the "null" marker.
        assertEquals("null", post.get("postedText"));
        // The stored image value is a Uri whose path must name a real file.
        assertTrue(new File(Uri.parse((String) post.get("postedImage")).getPath()).isFile());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        ref("AllPostDetail").removeValue();
        open("both", picture(8, 8)).uploadPost(null);
        idle();
        post = onlyPost();
        assertEquals("both", post.get("postedText"));
        assertTrue(new File(Uri.parse((String) post.get("postedImage")).getPath()).isFile());
    }

    @Test
    public void refusesEmptyPostsAndOfflinePosting() {
        uid = user("a@x.com", "Asha");
        AddNewPost screen = open("   ", null);
        screen.uploadPost(null);
        idle();
        assertEquals("Fields are empty", toast());

        // The same screen is reused; only the connection is switched off before the second upload.
        setOnline(false);
        ((EditText) screen.findViewById(R.id.addNewPost_Text)).setText("hello");
        screen.uploadPost(null);
        idle();
        assertEquals("No internet connection", toast());
        // Neither refused upload may write anything.
        assertNull(value("AllPostDetail"));
    }
}
