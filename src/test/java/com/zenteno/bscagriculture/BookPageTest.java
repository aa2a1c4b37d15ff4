package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class BookPageTest extends AppTest {

    @Test
    public void showsTheBook() {
        infoscroll page = bookPage();
        assertEquals("Principles of Agronomy", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("2.5 MB", ((TextView) page.findViewById(R.id.mb)).getText().toString());
        assertEquals(LINK, ((TextView) page.findViewById(R.id.link)).getText().toString());
        assertEquals("4.5k views", ((TextView) page.findViewById(R.id.views)).getText().toString());
    }
}
