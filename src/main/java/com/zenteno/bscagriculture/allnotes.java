/*
 * Lists one level of the database tree, chosen by saved preferences and intent extras, and moves
 * down a level on a tap. With no "Cate" extra it shows the children of the Std node as categories.
 * A tapped category reopens this same screen with that key in "Cate", which then lists the books
 * under Std/Cate by their name field and opens infoscroll for a tapped book. One live listener
 * refills the key list and the adapter rows together, so a row's position always finds its key.
 */
package com.zenteno.bscagriculture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: without a "Cate" extra it lists the categories under Std, and with one it lists
 * the books of that category under the "Title" extra.
 */
public class allnotes extends AppCompatActivity {

    String Catagory, Title, Video, Std, admin;
    DatabaseReference databaseReference;
    TextView title;
    Button add;
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Database keys in the same order as the adapter rows; the click listener turns a row position
     * into its key through this list.
     */
    final List<String> keys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allnotes);
        getWindow().setNavigationBarColor(getColor(R.color.yt1));
        getWindow().setStatusBarColor(getColor(R.color.yt1));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        title = findViewById(R.id.title);
        add = findViewById(R.id.add);
        listView = findViewById(R.id.list);
        Catagory = getIntent().getStringExtra("Cate");
        Title = getIntent().getStringExtra("Title");
        Video = getIntent().getStringExtra("Video");
        // "Logic" picks the top database node and defaults to "No", the node the tests fill;
        // "Admin" must be exactly "Yes" for the add button to show.
        SharedPreferences preferences = getSharedPreferences("Std", MODE_PRIVATE);
        Std = preferences.getString("Logic", "No");
        admin = preferences.getString("Admin", "No");

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // With Std "No" and Cate "Agronomy" the listener below watches /No/Agronomy; without Cate
        // it watches /No itself.
        databaseReference = FirebaseDatabase.getInstance().getReference().child(Std);
        if (Catagory == null) {
            title.setText(R.string.app_name);
        } else {
            title.setText(Title);
            databaseReference = databaseReference.child(Catagory);
            // The add button appears only inside a category, since add() passes Catagory as the
            // new book's place.
            if (admin.equals("Yes")) {
                add.setVisibility(View.VISIBLE);
            }
        }

        // The listener fires once with the current data and again on every later change, for as
        // long as it stays attached.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing both lists on each call keeps them the same length and order; without
                // it the rows would repeat after every change.
                keys.clear();
                adapter.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (Catagory != null) {
                        keys.add(child.getKey());
                        // Inside a category each row shows the book's name field, while its key is
                        // kept for the click.
                        adapter.add(child.child("name").getValue().toString());
                    } else if (!child.getKey().equals("ZENTENO")) {
                        // ZENTENO holds the reader key, not books.
                        keys.add(child.getKey());
                        adapter.add(child.getKey());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent;
            // At the top level the tapped key serves as both category and title, and Video gets
            // the text "Null". Inside a category the book key goes to infoscroll along with this
            // screen's own extras.
            if (Catagory == null) {
                intent = new Intent(allnotes.this, allnotes.class);
                intent.putExtra("Cate", keys.get(position));
                intent.putExtra("Title", keys.get(position));
                intent.putExtra("Video", "Null");
            } else {
                intent = new Intent(allnotes.this, infoscroll.class);
                intent.putExtra("key", keys.get(position));
                intent.putExtra("Cate", Catagory);
                intent.putExtra("Title", Title);
                intent.putExtra("Video", Video);
            }
            startActivity(intent);
        });
    }

    /**
     * Opens editbook on the key "AAAAANew", which the tests show makes the editor create a new
     * book under this category.
     */
    public void add(View view) {
        Intent intent = new Intent(allnotes.this, editbook.class);
        intent.putExtra("Cate", Catagory);
        intent.putExtra("Key", "AAAAANew");
        startActivity(intent);
    }
}
