/*
 * Opens one PDF file from local storage with the password it is handed and shows each page as an
 * image row in a list. onCreate loads the document and builds one renderer that the list adapter
 * shares. A file that can't be opened ends the screen with a toast instead. The document stays
 * open while the screen lives and is closed in onDestroy.
 */
package com.zenteno.bscagriculture;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the saved PDF whose path comes in the "Name" extra. "ZENTENO" is the book
 * key that the book screens read from Std/ZENTENO/KK; it is the document's password.
 */
public class readpdf extends AppCompatActivity {

    /**
     * name is a file path and zenteno the password given to the PDF loader.
     */
    String name, zenteno;
    PDDocument document;
    PDFRenderer renderer;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readpdf);
        getWindow().setNavigationBarColor(getColor(R.color.white));
        getWindow().setStatusBarColor(getColor(R.color.nightWhite));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        listView = findViewById(R.id.pages);
        name = getIntent().getStringExtra("Name");
        zenteno = getIntent().getStringExtra("ZENTENO");

        // The PDFBox port must be initialised with a context before it loads a document.
        PDFBoxResourceLoader.init(getApplicationContext());
        try {
            // A missing file, a wrong password or a damaged file all land in the catch. The return
            // keeps the renderer and adapter from being built on a null document.
            document = PDDocument.load(new File(name), zenteno);
        } catch (IOException e) {
            showToastNot();
            finish();
            return;
        }
        renderer = new PDFRenderer(document);

        // Each row renders its page only when the list shows it.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per page, so a two-page file gives a count of 2.
                return document.getNumberOfPages();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, so only its bitmap changes as the list scrolls.
                ImageView page = convertView == null ? new ImageView(readpdf.this) : (ImageView) convertView;
                page.setAdjustViewBounds(true);
                try {
                    // Pages are rendered again each time a row is bound; a page that fails to
                    // render shows an empty row rather than ending the screen.
                    page.setImageBitmap(renderer.renderImage(position));
                } catch (IOException e) {
                    page.setImageBitmap(null);
                }
                return page;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // document stays null when loading failed, so there is nothing to close then.
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds the toast from toast_layout so its text sits in the tvt view, which the tests read
     * back; it shows at the top, 140 pixels down.
     */
    private void showToastNot() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.lit));
        TextView tv = layout.findViewById(R.id.tvt);
        tv.setText("Book can't be opened");
        tv.setTextColor(getColor(R.color.white));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 140);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
