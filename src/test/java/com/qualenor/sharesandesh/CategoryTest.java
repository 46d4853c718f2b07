/*
 * Tests the category tab and SubCategoryList, using data pushed into CategoryList and
 * CategoryListSub before each screen starts. The first test walks from the tab's list to the
 * subcategory screen and checks the order of each list. The second clicks the messaging share,
 * plain share and copy buttons of a single row. The last checks the banner without a network.
 * subRow first drains one started intent, so that the next nextStarted belongs to a click.
 */
package com.qualenor.sharesandesh;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.sharesandesh.Activity.SubCategoryList;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 16: the category tab opens SubCategoryList, which lists and shares a category's lines. */
public class CategoryTest extends AppTestBase {

    /**
     * The extra names the node under CategoryListSub whose lines the screen lists.
     */
    private static Intent sad() {
        return new Intent().putExtra("msg", "Sad");
    }

    /** The single row of "Sad", after the screen's storage request is put aside. */
    private View subRow() {
        ref("CategoryListSub/Sad").push().child("subcatlist").setValue("s2");
        SubCategoryList sub = start(SubCategoryList.class, sad());
        // Discards the activity the screen starts on opening, so it is not mistaken for a share
        // intent later.
        nextStarted();
        return rows((RecyclerView) sub.findViewById(R.id.subCategoryList_RecyclerView)).get(0);
    }

    @Test
    public void tapOnCategoryListsItsLinesNewestFirst() {
        ref("CategoryList").push().child("catlist").setValue("Love");
        ref("CategoryList").push().child("catlist").setValue("Sad");
        // Tab 1 is the category list, second after Home.
        List<View> cats = rows((RecyclerView) tab(startMain(), 1).getView().findViewById(R.id.categoryRecyclerView));
        assertEquals(2, cats.size());
        // Rows follow push order here, so the category pushed first comes first.
        assertEquals("Love", text(cats.get(0), R.id.categoryList_text));
        click(cats.get(1), R.id.categoryList_text);
        Intent intent = nextStarted();
        assertEquals(SubCategoryList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sad", intent.getStringExtra("msg"));

        // Lines for another category are mixed in, to check that only the named node is listed.
        ref("CategoryListSub/Sad").push().child("subcatlist").setValue("s1");
        ref("CategoryListSub/Love").push().child("subcatlist").setValue("l1");
        ref("CategoryListSub/Sad").push().child("subcatlist").setValue("s2");
        SubCategoryList sub = start(SubCategoryList.class, intent);
        List<View> rows = rows((RecyclerView) sub.findViewById(R.id.subCategoryList_RecyclerView));
        assertEquals(2, rows.size());
        // s2 was pushed last and is shown first, the reverse of the category list's order.
        assertEquals("s2", text(rows.get(0), R.id.subcategoryList_cardView_content_text));
        assertEquals("s1", text(rows.get(1), R.id.subcategoryList_cardView_content_text));
        assertEquals("Sad", text(rows.get(1), R.id.subcategoryList_cardView_HeaderName));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void whatsAppShareAndCopyCarryTextAndFooter() {
        View row = subRow();
        // Without the package installed, the click only toasts and starts nothing.
        click(row, R.id.subcategoryList_imageView_whatsappShare);
        assertEquals("WhatsApp not Installed", toast());
        assertNull(nextStarted());
        setWhatsAppInstalled();
        click(row, R.id.subcategoryList_imageView_whatsappShare);
        Intent whatsApp = chooser(nextStarted());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // startsWith rather than equals leaves room for any text after the footer.
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).startsWith("s2" + FOOTER));

        click(row, R.id.subcategoryList_imageView_share);
        Intent share = chooser(nextStarted());
        // The plain share sets no package, so the chooser can offer any app that takes the text.
        assertNull(share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("s2" + FOOTER));

        click(row, R.id.subcategoryList_imageView_copy);
        assertTrue(clipboard().startsWith("s2" + FOOTER));
        assertEquals("Status copied", toast());
    }

    @Test
    public void offlineHidesBanner() {
        setOnline(false);
        assertEquals(View.GONE, start(SubCategoryList.class, sad()).findViewById(R.id.adView).getVisibility());
    }
}
