package com.zenteno.bscagriculture;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reads a book online: loads the "Link" extra in a WebView with JavaScript on.
 */
public class web extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web);
        // With a client set, links load inside this WebView instead of going to a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is needed by the pages loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("Link"));
    }
}
