package com.zenteno.bscagriculture;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that there is no internet connection.
 */
public class nointernet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It only shows the layout; nothing here checks the connection again.
        setContentView(R.layout.activity_nointernet);
    }
}
