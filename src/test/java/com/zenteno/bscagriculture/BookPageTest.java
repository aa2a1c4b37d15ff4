/*
 * Drives infoscroll, the book page, against the seeded book b1: what it shows from the database,
 * how it follows changes, and which screen or intent each button leads to. Most checks read the
 * intent the page recorded with next, and startWith is used only to go on into readpdf, web or
 * webview. A saved copy is a file written at savedCopy's path before the page starts, since the
 * page checks for it then; deletesTheSavedCopy starts the page twice for this reason.
 */
package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class BookPageTest extends AppTest {

    /**
     * Views are shown in short form and follow the database while the page is open: 4500 gives
     * "4.5k views", 350000 "3.5 lakh views", 25000000 "2.5 crore views", and 1000 stays "1000
     * views".
     */
    @Test
    public void showsTheBookAndFollowsItsViewCount() {
        infoscroll page = bookPage();
        assertEquals("Principles of Agronomy", text(page, R.id.name));
        assertEquals("2.5 MB", text(page, R.id.mb));
        assertEquals(LINK, text(page, R.id.link));
        assertEquals("4.5k views", text(page, R.id.views));
        String[][] counts = {{"350000", "3.5 lakh views"}, {"25000000", "2.5 crore views"}, {"1000", "1000 views"}};
        for (String[] count : counts) {
            root.child("No/Agronomy/b1/views").setValue(count[0]);
            idle();
            assertEquals(count[1], text(page, R.id.views));
        }
    }

    /**
     * After destroy the page must have dropped its listener: the views change to 1000 and the
     * label still reads "4.5k views".
     */
    @Test
    public void stopsFollowingTheBookOnceClosed() {
        // Only key and Cate are needed to load the book.
        Intent intent = new Intent(context, infoscroll.class).putExtra("key", "b1").putExtra("Cate", "Agronomy");
        ActivityController<infoscroll> page = Robolectric.buildActivity(infoscroll.class, intent).setup();
        idle();
        page.pause().stop().destroy();
        root.child("No/Agronomy/b1/views").setValue("1000");
        idle();
        assertEquals("4.5k views", text(page.get(), R.id.views));
    }

    /**
     * The admin flag is saved before the page starts. An admin gets no ad, and an edit button that
     * hands Cate and the book key to editbook.
     */
    @Test
    public void anAdminGetsTheEditButtonAndNoAd() {
        admin("Yes");
        infoscroll page = bookPage();
        assertEquals(View.GONE, page.findViewById(R.id.nativead).getVisibility());
        assertEquals(0, ((FrameLayout) page.findViewById(R.id.id_native_ad)).getChildCount());
        page.findViewById(R.id.edittt).performClick();
        Intent edit = next(page);
        assertEquals(editbook.class.getName(), edit.getComponent().getClassName());
        assertEquals("Agronomy", edit.getStringExtra("Cate"));
        assertEquals("b1", edit.getStringExtra("Key"));
    }

    /**
     * A user gets the ad block instead of the edit button; only the headline is filled, so every
     * other ad asset stays hidden.
     */
    @Test
    public void aUserSeesTheNativeAd() {
        infoscroll page = bookPage();
        assertEquals(View.GONE, page.findViewById(R.id.edittt).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.nativead).getVisibility());
        assertEquals("Test ad", text(page, R.id.ad_headline));
        for (int asset : new int[] {R.id.ad_body, R.id.ad_call_to_action, R.id.ad_icon, R.id.ad_price, R.id.ad_rating, R.id.ad_store, R.id.ad_advertiser}) {
            assertEquals(View.GONE, page.findViewById(asset).getVisibility());
        }
    }

    /**
     * With a saved copy, both the read-offline button and "Download" go straight to the reader
     * with the file path, Offline "Yes" and the reader key, and the page stays open.
     */
    @Test
    public void aSavedCopyOpensInTheReader() throws Exception {
        File saved = savedCopy("Principles of Agronomy");
        Files.write(saved.toPath(), pdf());
        infoscroll page = bookPage();
        page.findViewById(R.id.readoffline).performClick();
        click(page, "Download");
        Intent read = null;
        // Two intents were recorded, one per button; the last is kept to start the reader below.
        for (int i = 0; i < 2; i++) {
            read = next(page);
            assertEquals(readpdf.class.getName(), read.getComponent().getClassName());
            assertEquals(saved.getPath(), read.getStringExtra("Name"));
            assertEquals("Yes", read.getStringExtra("Offline"));
            assertEquals("agri2024", read.getStringExtra("ZENTENO"));
        }
        assertFalse(page.isFinishing());
        ListView pages = startWith(readpdf.class, read).findViewById(R.id.pages);
        assertEquals(2, pages.getAdapter().getCount());
        // Position 1 is the second, empty page; a drawable means it rendered.
        assertNotNull(((ImageView) pages.getAdapter().getView(1, null, pages)).getDrawable());
        // With the file gone the load fails, so the reader closes at once and says why.
        saved.delete();
        assertTrue(startWith(readpdf.class, read).isFinishing());
        assertEquals("Book can't be opened", toast());
    }

    /**
     * The delete button tracks the saved copy: hidden with none, shown when one exists as the page
     * starts, and hidden again once the confirmed delete removes the file.
     */
    @Test
    public void deletesTheSavedCopy() throws Exception {
        infoscroll page = bookPage();
        assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        File saved = savedCopy("Principles of Agronomy");
        // Any content will do, since only the file's existence is checked.
        Files.write(saved.toPath(), new byte[] {1});
        page = bookPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.delete).getVisibility());
        page.findViewById(R.id.delete).performClick();
        yes("Are you sure you want to Delete this file?");
        assertFalse(saved.exists());
        assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        assertEquals("File Deleted successfully!", toast());
    }

    /**
     * Read-online opens web on the book's link; tapping the link text sends an ACTION_VIEW intent
     * with it.
     */
    @Test
    public void readsOnlineAndOpensTheLink() {
        infoscroll page = bookPage();
        page.findViewById(R.id.readonline).performClick();
        Intent read = next(page);
        web online = startWith(web.class, read);
        assertEquals(LINK, shadowOf((WebView) online.findViewById(R.id.web)).getLastLoadedUrl());
        page.findViewById(R.id.link).performClick();
        Intent view = next(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LINK), view.getData());
    }

    /**
     * The popup is built here from sharemenu and its items are driven by id. Share goes through a
     * chooser with plain text that begins with the app's title line and ends with its package id;
     * feedback opens webview on the feedback page.
     */
    @Test
    public void sharesAndOpensFeedbackFromTheMenu() {
        infoscroll page = bookPage();
        PopupMenu popup = new PopupMenu(page, page.findViewById(R.id.link));
        popup.getMenuInflater().inflate(R.menu.sharemenu, popup.getMenu());
        popup.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("BSc Agriculture\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zenteno.bscagriculture"));
        popup.getMenu().performIdentifierAction(R.id.feedback, 0);
        webview feedback = startWith(webview.class, next(page));
        assertEquals("https://books-app.example/feedback", shadowOf((WebView) feedback.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /**
     * With no active network the page hands over to nointernet and closes.
     */
    @Test
    public void withoutInternetOpensNoInternet() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        infoscroll page = bookPage();
        assertEquals(nointernet.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
