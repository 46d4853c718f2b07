/*
 * Checks that ProfileActivity's updateProfile writes a new name or picture to UserDetail/<uid> and
 * to each AllPostDetail entry the user wrote, leaves other authors' posts alone, and then opens
 * MainActivity. open() seeds one post by the user and one by another author. settle runs the
 * queued writes and fails if the main looper never empties, which catches an update that keeps
 * triggering itself.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.qualenor.sharesandesh.Activity.MainActivity;
import com.qualenor.sharesandesh.Activity.ProfileActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: ProfileActivity renames the user and changes the picture, in UserDetail and every post. */
public class ProfileEditTest extends AppTestBase {

    /**
     * uid of the signed-in user whose profile is edited.
     */
    private String uid;
    /**
     * Key of the user's own post, which must follow each change.
     */
    private String mine;
    /**
     * Key of another author's post, which must stay unchanged.
     */
    private String theirs;

    private ProfileActivity open() {
        uid = user("a@x.com", "Asha");
        mine = post(uid, "Asha", "mine", "null");
        theirs = post("someone", "Ravi", "theirs", "null");
        // The screen fills its name field from UserDetail, as the first test asserts.
        return start(ProfileActivity.class, null);
    }

    private static void rename(ProfileActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.proifle_editText)).setText(name);
        // Calls the save handler directly with a null View.
        screen.updateProfile(null);
    }

    /** Runs what the main looper has queued, at most a bounded number of tasks. */
    private static void settle() {
        // Runs at most 500 tasks one at a time; a write that keeps waking its own listener keeps
        // the queue busy, and the assert below reports it.
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("writes go on without end", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void newNameReachesUserDetailAndTheUsersPosts() {
        ProfileActivity screen = open();
        assertEquals("Asha", ((EditText) screen.findViewById(R.id.proifle_editText)).getText().toString());
        rename(screen, "Asha R");
        settle();
        assertEquals("Asha R", value("UserDetail/" + uid + "/Name"));
        assertEquals("Asha R", value("AllPostDetail/" + mine + "/userName"));
        assertEquals("Ravi", value("AllPostDetail/" + theirs + "/userName"));
        // A successful update starts MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Issue 7: a second rename in the same run settles on the second name, and a new post
        // does not open MainActivity again.
        rename(screen, "Asha K");
        settle();
        assertEquals("Asha K", value("AllPostDetail/" + mine + "/userName"));
        assertEquals("Asha K", value("UserDetail/" + uid + "/Name"));
        // Drains every queued start, so the check below sees only starts caused by the new post.
        while (nextStarted() != null) {
        }
        // A new post by the same user changes AllPostDetail, which would wake any listener left
        // over from the renames.
        post(uid, "Asha K", "again", "null");
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void newPictureReachesUserDetailAndTheUsersPosts() throws Exception {
        ProfileActivity screen = open();
        // The picture tap asks for a gallery pick; answer returns a 30x10 picture and crop
        // completes the crop step.
        screen.findViewById(R.id.profile_imageView).performClick();
        answer(screen, new Intent().setData(picture(30, 10)));
        crop(screen);
        // The same save handler stores the picture, with the name left as "Asha".
        rename(screen, "Asha");
        settle();
        String pic = (String) value("UserDetail/" + uid + "/ProfilePic");
        // Stored as a file Uri that points to a file on disk.
        assertTrue(new File(Uri.parse(pic).getPath()).isFile());
        assertEquals(pic, value("AllPostDetail/" + mine + "/userProfilePic"));
        // The other author's picture is left untouched.
        assertEquals("file:///pic/Ravi", value("AllPostDetail/" + theirs + "/userProfilePic"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusesAnEmptyNameAndWorksOnlyOnline() {
        ProfileActivity screen = open();
        // An empty name is refused before anything is written.
        rename(screen, "");
        assertEquals("Enter name", toast());
        setOnline(false);
        // Offline, a valid name is refused too; settle then confirms that no write arrives later.
        rename(screen, "Asha R");
        assertEquals("No Internet connection", toast());
        settle();
        assertEquals("Asha", value("UserDetail/" + uid + "/Name"));
    }
}
