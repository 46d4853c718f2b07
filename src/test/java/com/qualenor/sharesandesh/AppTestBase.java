/*
 * Base class for the Robolectric tests. cleanStandIns runs before every test, and the tests then
 * drive screens through the helpers here. Most helpers end with idle, which runs the main looper's
 * queued work, so listeners and callbacks have fired before a test asserts. user and post write
 * the same paths and fields the app reads, and value reads a path back through a one-shot
 * listener. Other helpers start activities, choose tabs, lay out lists, answer pick and crop
 * requests, and read toasts, started intents and the clipboard.
 */
package com.qualenor.sharesandesh;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.qualenor.sharesandesh.Activity.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: clean stand-ins, the network switch, data as the app writes it, and the
 * host's part (starting screens, answering their requests, laying out lists).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Text that follows a line when the line is shared or copied; tests check that the shared text
     * starts with the line plus FOOTER.
     */
    protected static final String FOOTER = " \n DOWNLOAD THIS APP 4 LATEST STATUS, SHAYARI, AND MANY MORE \n";

    /**
     * Set before every test; the instance helpers use it for system services and for the
     * activities it records as started.
     */
    protected Application app;

    @Before
    public void cleanStandIns() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task queued on the main looper. Without it, assertions could see the state from
     * before a listener or posted callback ran.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A path with slashes reaches nested children, as in UserDetail/uid/Name.
     */
    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network as the active network; false leaves no active
        // network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Registers an installed package under that name with the package manager, so a lookup by that
     * package name succeeds.
     */
    protected void setWhatsAppInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Every account gets the same password. The uid is read from the current user after creation,
     * which also signs that user in.
     */
    protected static String signUp(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A signed-in user with a UserDetail entry, as UserDetailPageActivity leaves it. */
    protected static String user(String email, String name) {
        // The profile picture is a file Uri built from the name, and AddPostTest expects it copied
        // into posts.
        String uid = signUp(email);
        ref("UserDetail/" + uid + "/Name").setValue(name);
        ref("UserDetail/" + uid + "/ProfilePic").setValue("file:///pic/" + name);
        return uid;
    }

    /** A post as AddNewPost writes it; returns its key. */
    protected static String post(String uid, String name, String text, String image) {
        Map<String, Object> post = new HashMap<>();
        post.put("user_id", uid);
        post.put("userName", name);
        post.put("userProfilePic", "file:///pic/" + name);
        post.put("postedText", text);
        post.put("postedImage", image);
        post.put("postedDate", "2026-12-17 10:00:00");
        // push makes a new key that sorts after the keys of earlier pushes, so later posts get
        // larger keys.
        DatabaseReference ref = ref("AllPostDetail").push();
        ref.setValue(post);
        return ref.getKey();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, and idle then lets
        // its first callbacks run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Shows tab i of MainActivity and returns its fragment. */
    protected static Fragment tab(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        idle();
        // Returns the prebuilt fragment held by MainActivity's adapter, the same instance the
        // pager shows.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Lays the list out tall enough for every row and returns the rows' views. */
    protected static List<View> rows(RecyclerView list) {
        idle();
        // The 1080 by 20000 pixel layout makes the RecyclerView bind every row that fits in that
        // height, not only those on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The drawable resource that a like button shows. */
    protected static int heart(View row, int id) {
        // Reads the resource id the drawable was created from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next one, and null
        // once all have been read.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String clipboard() {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip, and throws if nothing has been copied.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A picture file of the given size, as the gallery would hand over. */
    protected Uri picture(int width, int height) throws Exception {
        // The file goes in the app's cache directory; the app reads it through the returned file
        // Uri.
        File file = File.createTempFile("picked", ".png", app.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the activity's latest request for a result (the gallery's pick) with data. */
    protected static void answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Replies RESULT_OK under the pending request's own intent, so the activity's
        // onActivityResult receives its own request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** Runs the crop screen that the activity asked for and hands its result back. */
    protected static void crop(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Only create runs on the crop screen; the result code and intent passed back are whatever
        // it set by then.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    /** Waits for Glide to put a picture into the view. */
    protected static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and runs the looper each
        // round so the loader's callback can deliver.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("no picture loaded", view.getDrawable() != null);
    }

    /** The value at a database path, read once as the app reads it. */
    protected static Object value(String path) {
        // A one-element array lets the anonymous listener store a result that the method can
        // return.
        final Object[] value = {null};
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires during idle; if it has not fired by then, or nothing is stored at the
        // path, the result is null.
        idle();
        return value[0];
    }

    protected static boolean exists(String path) {
        return value(path) != null;
    }

    /** The inner intent of a chooser that was started. */
    protected static Intent chooser(Intent started) {
        // Fails unless the started intent is a chooser; the wrapped intent is the one to inspect.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
