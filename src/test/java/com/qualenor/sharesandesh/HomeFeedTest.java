/*
 * Tests the Home feed in MainActivity's first tab. Posts are written with post either before or
 * after the screen starts, and the rows are read through rows. The feed hides the text view for
 * the "null" text marker and the image view for the "null" image marker, and puts the newest post
 * first. The refresh test calls the refresh listener directly and waits for its toast.
 */
package com.qualenor.sharesandesh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.sharesandesh.Activity.MainActivity;

import org.junit.Test;

import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import static org.junit.Assert.assertEquals;

/** Job 6: the Home feed lists every post, newest first, and refreshes on a pull. */
public class HomeFeedTest extends AppTestBase {

    @Test
    public void listsPostsNewestFirstAndHidesNullMarkers() throws Exception {
        String uid = user("a@x.com", "Asha");
        post(uid, "Asha", "first", "null");
        // The picture post is pushed second, so it is expected in row 0.
        post(uid, "Asha", "null", picture(10, 10).toString());
        MainActivity main = startMain();

        List<View> rows = rows((RecyclerView) main.findViewById(R.id.allpostRecyclerVIew));
        assertEquals(2, rows.size());
        assertEquals("Asha", text(rows.get(0), R.id.cardView_userName));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.cardView_content_text).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.cardView_content_image).getVisibility());
        assertEquals("first", text(rows.get(1), R.id.cardView_content_text));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.cardView_content_text).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.cardView_content_image).getVisibility());
    }

    @Test
    public void aPostThatArrivesWhileShownGoesOnTop() {
        String uid = user("a@x.com", "Asha");
        post(uid, "Asha", "first", "null");
        RecyclerView list = startMain().findViewById(R.id.allpostRecyclerVIew);
        // A first layout runs before the second post, so that post arrives while the list is
        // shown.
        rows(list);
        post(uid, "Asha", "second", "null");
        List<View> rows = rows(list);
        assertEquals("second", text(rows.get(0), R.id.cardView_content_text));
        assertEquals("first", text(rows.get(1), R.id.cardView_content_text));
    }

    @Test
    public void pullToRefreshSaysStatusUpdated() throws Exception {
        MainActivity main = startMain();
        WaveSwipeRefreshLayout swipe = main.findViewById(R.id.refresh_swipe);
        // Set by hand, as a real pull would set it; the refresh must turn it off again.
        swipe.setRefreshing(true);
        // What the layout does when the user pulls far enough.
        java.lang.reflect.Field field = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
        // Waits up to 200 rounds of 10 ms, about two seconds, for the toast, and runs the looper
        // each round.
        for (int i = 0; i < 200 && !"Status updated".equals(toast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Status updated", toast());
        assertEquals(false, swipe.isRefreshing());
    }
}
