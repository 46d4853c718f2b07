/*
 * Drives UserDetailPageActivity after sign-up. A gallery pick is answered with a generated
 * picture, the crop screen returns a result, and enterUserDetail saves Name, Country, Gender and
 * ProfilePic under UserDetail/<uid> and then opens MainActivity. Nothing is saved without a
 * picture, with an empty field, after a cancelled crop, or when the cropped file is gone before
 * the upload. The saved picture must be square, so the 40x20 pick shows the 1:1 crop.
 */
package com.qualenor.sharesandesh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.qualenor.sharesandesh.Activity.MainActivity;
import com.qualenor.sharesandesh.Activity.UserDetailPageActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: profile details after sign-up, with a gallery pick cropped 1:1. */
public class UserDetailTest extends AppTestBase {

    @Test
    public void pickedCroppedPictureAndFieldsAreSavedAndMainOpens() throws Exception {
        // Signed up, but with no UserDetail node yet.
        String uid = signUp("a@x.com");
        UserDetailPageActivity page = start(UserDetailPageActivity.class, null);
        fill(page, "Asha", "India", "F");
        // All fields are filled, but no picture has been chosen yet.
        assertEquals("Please select Profile Image", toast());

        // click finds the picture view through the window's decor view.
        click(page.getWindow().getDecorView(), R.id.userDetailImage);
        // peek leaves the request queued, so answer can still reply to it.
        Intent gallery = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // A 40x20 pick is not square, so a square saved file shows that the crop happened.
        answer(page, new Intent().setData(picture(40, 20)));
        assertEquals(CropImageActivity.class.getName(),
                shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        crop(page);

        // An empty country shows the fillTextview hint and writes nothing.
        fill(page, "Asha", "", "F");
        assertEquals(View.VISIBLE, page.findViewById(R.id.fillTextview).getVisibility());
        assertNull(value("UserDetail/" + uid));

        fill(page, "Asha", "India", "F");
        Map<?, ?> detail = (Map<?, ?>) value("UserDetail/" + uid);
        assertEquals("Asha", detail.get("Name"));
        assertEquals("India", detail.get("Country"));
        assertEquals("F", detail.get("Gender"));
        Uri pic = Uri.parse((String) detail.get("ProfilePic"));
        // ProfilePic is stored as a file Uri.
        assertEquals("file", pic.getScheme());
        assertTrue(new File(pic.getPath()).isFile());
        Bitmap stored = BitmapFactory.decodeFile(pic.getPath());
        // Equal width and height show the 1:1 crop.
        assertEquals(stored.getWidth(), stored.getHeight());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedCropOrUploadSavesNothing() throws Exception {
        String uid = signUp("a@x.com");
        UserDetailPageActivity page = start(UserDetailPageActivity.class, null);
        click(page.getWindow().getDecorView(), R.id.userDetailImage);
        answer(page, new Intent().setData(picture(40, 20)));
        // The user backs out of the crop screen.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        fill(page, "Asha", "India", "F");
        // After the cancelled crop there is still no picture.
        assertEquals("Please select Profile Image", toast());

        click(page.getWindow().getDecorView(), R.id.userDetailImage);
        // A 20x20 pick, square from the start.
        answer(page, new Intent().setData(picture(20, 20)));
        crop(page);
        // The system clears the cache, and the cropped picture with it, before the upload.
        for (File file : app.getCacheDir().listFiles()) {
            file.delete();
        }
        fill(page, "Asha", "India", "F");
        assertEquals("Error in uploading", toast());
        // The progress dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was saved for the user.
        assertNull(value("UserDetail/" + uid));
    }

    private static void fill(UserDetailPageActivity page, String name, String country, String gender) {
        ((EditText) page.findViewById(R.id.userDetail_username)).setText(name);
        ((EditText) page.findViewById(R.id.userDetail_country)).setText(country);
        ((EditText) page.findViewById(R.id.userDetailGender)).setText(gender);
        // Calls the save handler directly with a null View; idle lets the upload and the writes
        // finish.
        page.enterUserDetail(null);
        idle();
    }
}
