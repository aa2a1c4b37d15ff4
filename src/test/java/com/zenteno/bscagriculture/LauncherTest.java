/*
 * Tests the app's list screens against data written through root, then checks the rows each list
 * shows and the extras on the Intent that each tap or click produces. rows and tap read and click
 * the list with id list. The inherited start, startWith, next, text, click and idle build the
 * activities and read what they show or started.
 */
package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class LauncherTest extends AppTest {

    /**
     * Joins the string form of each adapter item, each followed by ';', so rows A and B give
     * "A;B;" and an empty list gives "".
     */
    static String rows(Activity list) {
        ListView rows = list.findViewById(R.id.list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.append(rows.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    /**
     * Clicks the row at position row, with no view and an id equal to the position, and returns
     * the Intent that next gives for the activity.
     */
    static Intent tap(Activity list, int row) {
        ListView rows = list.findViewById(R.id.list);
        rows.performItemClick(null, row, row);
        return next(list);
    }

    @Test
    public void theLauncherListsTheCategories() {
        root.child("No/Soil Science/s1/name").setValue("Soil Fertility");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        allnotes launcher = startWith(allnotes.class, launch);
        assertEquals("BSc Agriculture", text(launcher, R.id.title));
        assertEquals("Agronomy;Soil Science;", rows(launcher));
        // Row 1 is the second row, Soil Science, so its name becomes both the Cate and the Title
        // extra, with Video set to "Null".
        Intent category = tap(launcher, 1);
        assertEquals("Soil Science", category.getStringExtra("Cate"));
        assertEquals("Soil Science", category.getStringExtra("Title"));
        assertEquals("Null", category.getStringExtra("Video"));
        assertEquals("Soil Fertility;", rows(startWith(allnotes.class, category)));
    }

    @Test
    public void aCategoryListsItsBooksInPriorityOrder() {
        book("b2", "Field Crops", "10", "9");
        book("b3", "Weed Management", "10", "10");
        root.child("No/Agronomy/b0/name").setValue("Seed Technology");
        allnotes books = start(allnotes.class, "Cate", "Agronomy", "Title", "Similar books", "Video", "Null");
        assertEquals("Similar books", text(books, R.id.title));
        assertEquals(View.GONE, books.findViewById(R.id.add).getVisibility());
        // b0 is written with only a name, and the expected rows put Seed Technology first.
        assertEquals("Seed Technology;Principles of Agronomy;Weed Management;Field Crops;", rows(books));
        root.child("No/Agronomy/b3").removeValue();
        // The removal reaches the list through a posted callback, so the rows are read again only
        // after idle().
        idle();
        assertEquals("Seed Technology;Principles of Agronomy;Field Crops;", rows(books));
        Intent open = tap(books, 1);
        infoscroll page = startWith(infoscroll.class, open);
        assertEquals("Principles of Agronomy", text(page, R.id.name));
        assertEquals("Similar books", open.getStringExtra("Title"));
        assertEquals("Null", open.getStringExtra("Video"));
    }

    @Test
    public void similarBooksOpensTheSameCategory() {
        infoscroll page = bookPage();
        click(page, "Similar books");
        allnotes similar = startWith(allnotes.class, next(page));
        assertEquals("Similar books", text(similar, R.id.title));
        assertEquals("Principles of Agronomy;", rows(similar));
    }

    @Test
    public void anAdminAddsABook() {
        admin("Yes");
        allnotes books = start(allnotes.class, "Cate", "Agronomy", "Title", "Agronomy", "Video", "Null");
        click(books, "Add book");
        editbook editor = startWith(editbook.class, next(books));
        // The editor for a new book shows fname5 as " MB", a unit with no number before it.
        assertEquals(" MB", text(editor, R.id.fname5));
        assertEquals("Agronomy", editor.getIntent().getStringExtra("Cate"));
        assertEquals("AAAAANew", editor.getIntent().getStringExtra("Key"));
    }
}
