/*
 * Covers editbook and editchapter, the screens that write books into No/Agronomy. Each test types
 * into the editor's fields, presses its buttons by text, then reads the category back from the
 * database to see what was saved or removed. The key "AAAAANew" asks for a new entry; b1 is the
 * seeded book.
 */
package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.Map;
import java.util.TreeMap;

public class EditorTest extends AppTest {

    /** The category as the database holds it now. */
    Map<?, ?> agronomy() {
        // null once the category has no books left.
        return (Map<?, ?>) read("No/Agronomy").getValue();
    }

    /**
     * The listener fires on the main looper, so idle delivers the current value before this
     * returns. The one-slot array lets the callback hand the snapshot out, and it stays null if
     * nothing arrived.
     */
    DataSnapshot read(String path) {
        DataSnapshot[] data = new DataSnapshot[1];
        root.child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                data[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return data[0];
    }

    static void type(Activity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
    }

    /**
     * Fields map to the book as fname0 priority, fname1 name, fname5 size, fname6 cover and fname7
     * link. Save keeps the fields it doesn't edit, including notes written after loading and the
     * views count, and stores fname0 as the priority.
     */
    @Test
    public void editbookLoadsAndSavesTheBook() {
        editbook editor = start(editbook.class, "Cate", "Agronomy", "Key", "b1");
        assertEquals("1", text(editor, R.id.fname0));
        assertEquals("Principles of Agronomy", text(editor, R.id.fname1));
        assertEquals("2.5 MB", text(editor, R.id.fname5));
        assertEquals("https://books-app.example/cover.png", text(editor, R.id.fname6));
        assertEquals(LINK, text(editor, R.id.fname7));
        type(editor, R.id.fname0, "7");
        type(editor, R.id.fname1, "Agronomy II");
        root.child("No/Agronomy/b1/notes").setValue("Chapter notes");
        idle();
        click(editor, "Save");
        assertEquals("Uploaded", toast());
        assertTrue(editor.isFinishing());
        // TreeMap sorts the keys so the string compares in a fixed order.
        assertEquals("{dlink=" + LINK + ", mb=2.5 MB, name=Agronomy II, notes=Chapter notes, photo=https://books-app.example/cover.png, views=4500}",
                new TreeMap<>((Map<?, ?>) agronomy().get("b1")).toString());
        assertEquals("7", read("No/Agronomy/b1").getPriority());
    }

    /**
     * A cover of one space counts as blank: the save is refused with a toast, the editor stays
     * open and no field is written, not even the changed name.
     */
    @Test
    public void editbookKeepsABlankFieldOut() {
        editbook editor = start(editbook.class, "Cate", "Agronomy", "Key", "b1");
        type(editor, R.id.fname6, " ");
        type(editor, R.id.fname1, "Changed");
        click(editor, "Save");
        assertEquals("Enter all value", toast());
        assertFalse(editor.isFinishing());
        assertEquals("Principles of Agronomy", ((Map<?, ?>) agronomy().get("b1")).get("name"));
    }

    /**
     * A new book starts with an https cover and a " MB" size. Each save gets a new 17-digit key
     * and views "0", so two editors opened on "AAAAANew" add two books, not one.
     */
    @Test
    public void editbookAddsANewBook() {
        editbook editor = start(editbook.class, "Cate", "Agronomy", "Key", "AAAAANew");
        editbook second = start(editbook.class, "Cate", "Agronomy", "Key", "AAAAANew");
        assertTrue(text(editor, R.id.fname6).startsWith("https://"));
        assertEquals(" MB", text(editor, R.id.fname5));
        type(editor, R.id.fname0, "2");
        type(editor, R.id.fname1, "Crop Physiology");
        type(editor, R.id.fname5, "3 MB");
        type(editor, R.id.fname7, LINK);
        click(editor, "Save");
        Map<?, ?> books = agronomy();
        assertEquals(2, books.size());
        books.remove("b1");
        String key = (String) books.keySet().iterator().next();
        // After b1 is removed this is the only key left.
        assertTrue(key, key.matches("\\d{17}"));
        assertEquals("Crop Physiology", ((Map<?, ?>) books.get(key)).get("name"));
        assertEquals("0", ((Map<?, ?>) books.get(key)).get("views"));
        type(second, R.id.fname1, "Seed Technology");
        type(second, R.id.fname5, "1 MB");
        type(second, R.id.fname7, LINK);
        click(second, "Save");
        assertEquals(3, agronomy().size());
    }

    /**
     * Back asks before closing; Delete asks, then removes b1, which leaves the category empty.
     */
    @Test
    public void editbookDeletesAndAsksBeforeClosing() {
        editbook editor = start(editbook.class, "Cate", "Agronomy", "Key", "b1");
        editor.onBackPressed();
        yes("Are you sure you want to Exit?");
        assertTrue(editor.isFinishing());
        editor = start(editbook.class, "Cate", "Agronomy", "Key", "b1");
        click(editor, "Delete");
        yes("Are you sure you want to Delete this Data?");
        assertEquals(null, agronomy());
        assertTrue(editor.isFinishing());
    }

    /**
     * "More" toggles the extra field fname10 between shown and gone.
     */
    @Test
    public void editbookSwitchShowsTheExtraField() {
        editbook editor = start(editbook.class, "Cate", "Agronomy", "Key", "b1");
        click(editor, "More");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fname10).getVisibility());
        click(editor, "More");
        assertEquals(View.GONE, editor.findViewById(R.id.fname10).getVisibility());
    }

    /**
     * editchapter's fields are fname2 notes, fname4 cover and fname5 views. A blank views field is
     * refused; after a valid save the typed views value is what the database holds.
     */
    @Test
    public void editchapterLoadsSavesAndDeletes() {
        root.child("No/Agronomy/b1/notes").setValue("Chapter notes");
        editchapter editor = start(editchapter.class, "Cate", "Agronomy", "Key", "b1");
        assertEquals("1", text(editor, R.id.fname0));
        assertEquals("Principles of Agronomy", text(editor, R.id.fname1));
        assertEquals("Chapter notes", text(editor, R.id.fname2));
        assertEquals("https://books-app.example/cover.png", text(editor, R.id.fname4));
        assertEquals("4500", text(editor, R.id.fname5));
        type(editor, R.id.fname5, " ");
        click(editor, "Save");
        assertEquals("Enter all value", toast());
        type(editor, R.id.fname5, "4600");
        // Changed in the database after the editor has loaded.
        root.child("No/Agronomy/b1/mb").setValue("3 MB");
        idle();
        click(editor, "Save");
        assertEquals("Uploaded", toast());
        assertEquals("4600", ((Map<?, ?>) agronomy().get("b1")).get("views"));
        editor = start(editchapter.class, "Cate", "Agronomy", "Key", "b1");
        click(editor, "Delete");
        yes("Are you sure you want to Delete this Data?");
        assertEquals(null, agronomy());
    }

    /**
     * Each of two editors opened on "AAAAANew" adds one entry, taking the category from 1 to 2 to
     * 3.
     */
    @Test
    public void editchapterAddsNewChapters() {
        editchapter first = start(editchapter.class, "Cate", "Agronomy", "Key", "AAAAANew");
        editchapter second = start(editchapter.class, "Cate", "Agronomy", "Key", "AAAAANew");
        int chapters = 1;
        for (editchapter editor : new editchapter[] {first, second}) {
            type(editor, R.id.fname0, "10");
            type(editor, R.id.fname1, "Tillage");
            type(editor, R.id.fname2, "Notes");
            type(editor, R.id.fname4, "https://books-app.example/tillage.png");
            type(editor, R.id.fname5, "0");
            click(editor, "Save");
            assertTrue(editor.isFinishing());
            assertEquals(++chapters, agronomy().size());
        }
    }
}
