/*
 * Taps the WhatsApp, share and copy buttons on Home rows and inspects what the app hands over: the
 * intent inside the chooser, its package, its text or stream, and the clipboard. Text goes out as
 * the post text followed by FOOTER. A picture share needs the storage permission and a displayed
 * image; it writes the image bytes to the media store and sends that content Uri. Without WhatsApp
 * installed, the WhatsApp button only shows a toast.
 */
package com.qualenor.sharesandesh;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11 on the Home rows: WhatsApp share, share with any app, copy. */
public class ShareTest extends AppTestBase {

    /** Row 0: a picture post without text; row 1: a text post without picture. */
    private List<View> homeRows() throws Exception {
        // The text post is written first and the picture post second; Home lists newest first, so
        // the picture post is row 0.
        String uid = user("a@x.com", "Asha");
        post(uid, "Asha", "hello", "null");
        post(uid, "Asha", "null", picture(10, 10).toString());
        return rows((RecyclerView) startMain().findViewById(R.id.allpostRecyclerVIew));
    }

    /** Taps the button of a picture row once the permission is granted and the picture shown. */
    private Intent sharePicture(View row, int button) throws Exception {
        // Grants the permission through the Robolectric shadow, so the tap goes past the
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host's media store: the first insert gets id 1 and its bytes land here.
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The stream registered for that Uri receives what the app writes through the content
        // resolver, so the test can see that the picture was saved.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(stored, bytes);
        // Waits until the row shows its image before tapping.
        awaitImage((ImageView) row.findViewById(R.id.cardView_content_image));
        click(row, button);
        // chooser returns the share intent wrapped inside the started chooser intent.
        Intent inner = chooser(nextStarted());
        assertEquals(stored, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream means the shown picture was written.
        assertTrue(bytes.size() > 0);
        return inner;
    }

    @Test
    public void whatsAppSharesTextOrShownPicture() throws Exception {
        List<View> rows = homeRows();
        // Row 1 is the text post, and WhatsApp is not yet installed.
        click(rows.get(1), R.id.imageView_whatsappShare);
        assertEquals("WhatsApp not Installed", toast());
        assertNull(nextStarted());

        setWhatsAppInstalled();
        click(rows.get(1), R.id.imageView_whatsappShare);
        Intent text = chooser(nextStarted());
        assertEquals("com.whatsapp", text.getPackage());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("hello" + FOOTER));

        // Without the storage permission the tap only asks for it.
        click(rows.get(0), R.id.imageView_whatsappShare);
        // Without the permission, a permission request starts instead of a share.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Once the permission is granted, the same tap shares the picture with WhatsApp's package.
        assertEquals("com.whatsapp", sharePicture(rows.get(0), R.id.imageView_whatsappShare).getPackage());
    }

    @Test
    public void otherShareSendsTextWithFooterOrPictureThroughMediaStore() throws Exception {
        List<View> rows = homeRows();
        Intent picture = sharePicture(rows.get(0), R.id.imageView_share);
        // The general share sets no package, so any app can take it.
        assertNull(picture.getPackage());
        assertEquals("image/jpeg", picture.getType());

        click(rows.get(1), R.id.imageView_share);
        Intent text = chooser(nextStarted());
        assertNull(text.getPackage());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("hello" + FOOTER));
    }

    @Test
    public void pictureSharesWaitForThePicture() {
        String uid = user("a@x.com", "Asha");
        // Permission and WhatsApp are both ready below, so only the picture that was never shown
        // keeps either button from starting anything.
        post(uid, "Asha", "null", "file:///still/loading.png");
        View row = rows((RecyclerView) startMain().findViewById(R.id.allpostRecyclerVIew)).get(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setWhatsAppInstalled();
        row.findViewById(R.id.imageView_share).performClick();
        row.findViewById(R.id.imageView_whatsappShare).performClick();
        // Lets any deferred share run before the check.
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void copyPutsTextWithFooterOnClipboard() throws Exception {
        click(homeRows().get(1), R.id.imageView_copy);
        // Copy uses the same text and FOOTER as the shares.
        assertTrue(clipboard().startsWith("hello" + FOOTER));
        assertEquals("Status copied", toast());
    }
}
