/*
 * Shows one book's details from Firebase Realtime Database and routes the user to online reading,
 * offline reading, download, delete or edit screens. onCreate checks connectivity, reads flags
 * from SharedPreferences, sets up the WebView and attaches a live listener on Std/Category/Key,
 * whose snapshots fill the title, poster, size, link and formatted view count and refresh the
 * delete button. The name and link TextViews then act as shared state: the click handlers build
 * the local PDF path and intent extras from their text, so these only hold real values after the
 * first snapshot arrives. onDestroy detaches that listener and destroys any loaded native ad.
 */
package com.zenteno.bscagriculture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class infoscroll extends AppCompatActivity {
/**
 * zenteno is filled asynchronously from the database and forwarded as the "ZENTENO" extra to the
 * reader and download screens; admin comes from the "Std" preferences key "Admin" and defaults to
 * "No".
 */
String zenteno,admin;
    DatabaseReference databaseReference,databaseReference1;
    String Key,Catagory,Title,Video,Std;
    ProgressBar progress,progressBar;
    ImageView editButton;
    RecyclerView recyclerView,recyclerView1;
    /**
     * The field AdsView is only assigned in onCreate after the connectivity check, so it is still
     * null when Internet() first runs; Internet() reloads it from preferences for that reason.
     */
    String AdsView,size;
    TextView name;
    CircleImageView circleImageView;
    ImageView poster,pdfIcon;
    TextView views;
    Button buttondelete;
    TextView mb,proname,link,name1;
LinearLayout readoflline,readonline;
    TextView prod;
    String sttopbook;
    RelativeLayout relativeLayout,relativeLayoutdilog,relativeLayoutprog;
    String ans, ansll;
    TextView pdfText;
    private WebView webView;
    /**
     * Kept so onDestroy can remove exactly the listener that was attached.
     */
    ValueEventListener bookListener;
    /**
     * Holds the last loaded native ad so onDestroy can release it.
     */
    NativeAd nativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoscroll);


        getWindow().setNavigationBarColor(getColor(R.color.yt1));
        getWindow().setStatusBarColor(getColor(R.color.yt1));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // If no Wi-Fi or mobile network is active and ads are enabled, Internet() starts the
        // no-internet screen and calls finishAffinity, but the rest of onCreate still runs in this
        // call.
        checkConnection();
        if (Internet!=1){
            Internet();
        }

        editButton=findViewById(R.id.edittt);


        relativeLayout = findViewById(R.id.nativead);
        SharedPreferences prefs1  = getSharedPreferences("Ads", MODE_PRIVATE);
        // This local variable hides the field of the same name, so the field stays null here.
        String AdsView =prefs1.getString("AdsView","Yes");
        SharedPreferences prefer1  = getSharedPreferences("Std", MODE_PRIVATE);
        admin =prefer1.getString("Admin","No");
        // Admins get the edit button and never see the ad; other users see the ad only when
        // AdsView is "Yes", which is also the value when nothing was stored.
        if (admin.equals("Yes")){
            editButton.setVisibility(View.VISIBLE);
        }else {
            if (AdsView.equals("Yes")){
                relativeLayout.setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        }
        progressBar =findViewById(R.id.progressBar);
        relativeLayoutdilog = findViewById(R.id.dilog);
        relativeLayoutprog = findViewById(R.id.reprog);
        readoflline = findViewById(R.id.readoffline);
        readonline=findViewById(R.id.readonline);
        progress =findViewById(R.id.progressBar);
        buttondelete=findViewById(R.id.delete);

        circleImageView = findViewById(R.id.profile);
        link =findViewById(R.id.link);
        name1 =findViewById(R.id.name);
        mb =findViewById(R.id.mb);
        poster = findViewById(R.id.poster);
        proname = findViewById(R.id.proname);
        prod=findViewById(R.id.prod);
        webView=findViewById(R.id.web);

        pdfIcon=findViewById(R.id.pdf);
        pdfText=findViewById(R.id.pdftext);
        views =findViewById(R.id.views);
        SharedPreferences prefs2  = getSharedPreferences("Std", MODE_PRIVATE);
        // Std becomes the root child of the database path, so a user with no stored "Logic" value
        // reads books under "No".
        Std =prefs2.getString("Logic","No");
        SharedPreferences prefs3  = getSharedPreferences("Ads", MODE_PRIVATE);
        AdsView =prefs3.getString("AdsView","Yes");
        Intent intent = getIntent();

        Key = intent.getStringExtra("key");
        Catagory = intent.getStringExtra("Cate");
        Title = intent.getStringExtra("Title");
        Video = intent.getStringExtra("Video");

        webView =findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setKeepScreenOn(true); // keep the screen on while reading



        // Books live at Std/Catagory/Key; the same reference is reused in onDestroy to detach the
        // listener.
        databaseReference= FirebaseDatabase.getInstance().getReference().child(Std).child(Catagory);

         // addValueEventListener delivers the current data and then every later change, so the
         // screen re-renders whenever the book node is edited until the listener is removed.
         bookListener = databaseReference.child(Key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                 // ZENTENO is read once on every book update. Until it delivers a value, zenteno
                 // stays null, and that null is what gets passed on to the reader screens.
                 databaseReference1 = FirebaseDatabase.getInstance().getReference().child(Std);
                 databaseReference1.child("ZENTENO").addListenerForSingleValueEvent(new ValueEventListener() {
                     @Override
                     public void onDataChange(DataSnapshot snapshot) {
                         if (snapshot.exists()){
                             zenteno = snapshot.child("KK").getValue().toString();
                         }
                     }

                     @Override
                     public void onCancelled(DatabaseError error) {

                     }
                 });
                // The node must hold name, dlink, photo, mb and views, because a missing child
                // makes getValue() return null and toString() throw.
                if (snapshot.exists()){

                    String name=snapshot.child("name").getValue().toString();

                    String dlink =snapshot.child("dlink").getValue().toString();
                    String img =snapshot.child("photo").getValue().toString();

                    Picasso.get().load(img).into(poster);
                    String mbb =snapshot.child("mb").getValue().toString();
                    String view =snapshot.child("views").getValue().toString();
                    mb.setText(mbb);
                    link.setText(dlink);



                    name1.setText(name);
                    // size keeps the mb text so download() can pass it on as the "Size" extra.
                    size=mbb;

                    // Runs after name1 is set because the local PDF path is built from the
                    // displayed name.
                    checkdelete();


                    // views must be a numeric string; the trimming helpers below work on its
                    // characters, not on f.
                    float f = Float.parseFloat(view);

                    // Counts are shown in Indian units, chosen by range. Each boundary value
                    // (exactly 1000, 100000 or 10000000) and anything at or above
                    // Integer.MAX_VALUE falls through to the plain "N views" branch.
                    if (f > 10000000 && f<Integer.MAX_VALUE) {
                        // Example: "25000000" loses five characters to "250", and 250 / 100 gives
                        // "2.5 crore views".
                        float value = Float.parseFloat(removeLastChar10000000(view)) / 100;
                        views.setText(value + " crore views");
                    }else if (f > 100000 && f<10000000) {
                        // Example: "250000" loses three characters to "250", and 250 / 100 gives
                        // "2.5 lakh views".
                        float value = Float.parseFloat(removeLastChar100000(view)) / 100;
                        views.setText(value + " lakh views");
                    }else if (f > 1000 && f<100000) {
                        // Example: "12000" loses two characters to "120", and 120 / 10 gives
                        // "12.0k views".
                        float value = Float.parseFloat(removeLastChar1000(view)) / 10;
                        views.setText(value + "k views");
                    }else {
                        views.setText(view + " views");
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    private void checkdelete() {
        // The delete button reflects whether <root dir>/<book name>.pdf exists on the device, the
        // same path the download and offline-reading handlers use.
        File file=new File(editabout.getRootDirPath(getApplicationContext())+"/"+name1.getText().toString()+".pdf");
        if (file.exists()){
            buttondelete.setVisibility(View.VISIBLE);
        }else {
            buttondelete.setVisibility(View.GONE);
        }
    }

    private void loadNativeAd() {
        SharedPreferences prefs = getSharedPreferences("AdID", MODE_PRIVATE);
        // The ad unit id is read from the "AdID" preferences under "Na1", falling back to "0".
        String adid =prefs.getString("Na1","0");



        AdLoader adLoader = new AdLoader.Builder(this, adid)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // A fresh ad view is inflated for each loaded ad and replaces whatever the
                        // frame held before.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ads, null);
                        mapUnifiedNativeAdToLayout(nativeAd, adView);
                        // Storing the ad lets onDestroy destroy it along with the activity.
                        infoscroll.this.nativeAd = nativeAd;
                        FrameLayout frameLayout = findViewById(R.id.id_native_ad);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                        // Display the ad.
                    }

                }).build();


        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    public void mapUnifiedNativeAdToLayout(NativeAd nativeAd, NativeAdView myView) {

        // Each asset view is registered first so the getters below return the views to fill.
        myView.setMediaView(myView.findViewById(R.id.ad_media));
        myView.setHeadlineView(myView.findViewById(R.id.ad_headline));
        myView.setBodyView(myView.findViewById(R.id.ad_body));
        myView.setCallToActionView(myView.findViewById(R.id.ad_call_to_action));
        myView.setIconView(myView.findViewById(R.id.ad_icon));
        myView.setPriceView(myView.findViewById(R.id.ad_price));
        myView.setStarRatingView(myView.findViewById(R.id.ad_rating));
        myView.setStoreView(myView.findViewById(R.id.ad_store));
        myView.setAdvertiserView(myView.findViewById(R.id.ad_advertiser));

        ((TextView) myView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets that the ad does not supply are hidden rather than left empty.
        if (nativeAd.getBody() == null) {
            myView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) myView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            myView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) myView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            myView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) myView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getPrice() == null) {
            myView.getPriceView().setVisibility(View.GONE);
        } else {
            ((TextView) myView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            myView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) myView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }

        if (nativeAd.getStore() == null) {
            myView.getStoreView().setVisibility(View.GONE);
        } else {
            ((TextView) myView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getAdvertiser() == null) {
            myView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) myView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Binding the ad last lets the SDK attach to views that are already populated.
        myView.setNativeAd(nativeAd);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    public void goback(View view) {
        // Behaves the same as the system back button.
        super.onBackPressed();
    }

    public void direct(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The link text set from the snapshot's dlink is opened by whatever app handles that URI.
        intent.setData(Uri.parse(link.getText().toString()));
        startActivity(intent);
    }

    public void download(View view) {
        File file=new File(editabout.getRootDirPath(getApplicationContext())+"/"+name1.getText().toString()+".pdf");
        // An already downloaded PDF opens directly in the offline reader; otherwise this screen
        // closes and editabout is started with the name, size and link needed to fetch the file.
        if (file.exists()){
            Intent intent=new Intent(infoscroll.this, readpdf.class);
            intent.putExtra("Name",editabout.getRootDirPath(getApplicationContext())+"/"+name1.getText().toString()+".pdf");
            intent.putExtra("Offline","Yes");
            intent.putExtra("ZENTENO",zenteno);
            startActivity(intent);
        }else {
            super.onBackPressed();
            Intent intent=new Intent(infoscroll.this, editabout.class);
            intent.putExtra("Name",name1.getText().toString());
            intent.putExtra("Size",size);
            intent.putExtra("Link",link.getText().toString());
            intent.putExtra("ZENTENO",zenteno);

            startActivity(intent);
        }





    }
    public int Internet;
    /**
     * Internet becomes 1 only for an active Wi-Fi or mobile network and 0 when there is none;
     * other network types leave its previous value, which starts at 0.
     */
    public void checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (null != activeNetworkInfo) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                Internet = 1;
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                Internet = 1;
        }else {
            Internet = 0;
        }

    }



    /**
     * Sends the user to the no-internet screen and closes every activity in the task only when ads
     * are enabled; with ads off the user stays on this screen offline.
     */
    public void Internet(){
        if (AdsView == null){
            AdsView = getSharedPreferences("Ads", MODE_PRIVATE).getString("AdsView","Yes");
        }
        if (AdsView.equals("Yes")){
            Intent intent=new Intent(infoscroll.this, nointernet.class);
            startActivity(intent);
            finishAffinity();
        }
    }


    private static String removeLastChar(String str) {
        // The string must have at least five characters or substring throws.
        return str.substring(0, str.length() - 5);
    }

    // --- drops the first 32 characters from the string ---
    public String removeFirstChar(String str)
    {

        return str.substring(32);
    }
    /**
     * The three toast methods share one custom layout and differ only in the message text.
     */
    private void showToastNott(){

        // inflate the custom toast layout
        View view = getLayoutInflater().inflate(R.layout.toast_layout,
                findViewById(R.id.lit));

        TextView textView = view.findViewById(R.id.tvt);
        textView.setText("Give permission to download Book");
        textView.setTextColor(getColor(R.color.white));

        // we are using toast instance to display our custom toast.
        Toast toast = new Toast(getApplicationContext());
        // Shows the toast at the top of the screen, 140 pixels down.
        toast.setGravity(Gravity.TOP, 0, 140);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        toast.show();
    }

    private void showToast(){

        // inflate the custom toast layout
        View view = getLayoutInflater().inflate(R.layout.toast_layout,
                findViewById(R.id.lit));

        TextView textView = view.findViewById(R.id.tvt);
        textView.setText("File not Deleted!");
        textView.setTextColor(getColor(R.color.white));

        // we are using toast instance to display our custom toast.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 140);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        toast.show();
    }

    private void showToastDeleted(){

        // inflate the custom toast layout
        View view = getLayoutInflater().inflate(R.layout.toast_layout,
                findViewById(R.id.lit));

        TextView textView = view.findViewById(R.id.tvt);
        textView.setText("File Deleted successfully!");
        textView.setTextColor(getColor(R.color.white));

        // we are using toast instance to display our custom toast.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 140);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        toast.show();
    }

    public void recent(View view){
        // Lists other books of the same category under the heading "Similar books".
        Intent intent=new Intent(infoscroll.this,allnotes.class);
        intent.putExtra("Cate",Catagory);
        intent.putExtra("Video","Null");
        intent.putExtra("Title","Similar books");
        startActivity(intent);
    }
    public void menu(View view) {
        // Inflates the share menu into a popup anchored to the tapped view.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.sharemenu, popup.getMenu());
        popup.show();
    }

    public void readbook(View view) {
        // Opens the online reader on the book's link, together with the Ans and AnsLink values.
        Intent intent=new Intent(infoscroll.this, web.class);
        intent.putExtra("Link",link.getText().toString());
        intent.putExtra("AnsLink",ansll);
        intent.putExtra("Ans",ans);
        startActivity(intent);
    }

    public void nothing(View view) {
    }

    @Override
    protected void onDestroy() {
        // Removes the listener before the activity goes away so database updates no longer reach
        // its views.
        databaseReference.child(Key).removeEventListener(bookListener);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void feedback(MenuItem item) {
        Intent intent = new Intent(this, webview.class);
        intent.putExtra("Link","https://books-app.example/feedback");
        startActivity(intent);
    }

    public void share(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link is built from this app's own package name.
        String shareBody = getString(R.string.app_name) +"\n\n *Play Store Link* : https://play.google.com/store/apps/details?id="+getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share App Link to Your friends to Get benefits of our Application"));

    }

    private static String removeLastChar1000(String str) {
        // Each trimming helper pairs with a divisor in onDataChange: 2 characters and /10 for
        // thousands, 3 and /100 for lakhs, 5 and /100 for crores.
        return str.substring(0, str.length() - 2);
    }

    private static String removeLastChar100000(String str) {
        return str.substring(0,str.length()-3);
    }

    private static String removeLastChar10000000(String str) {
        return str.substring(0,str.length()-5);
    }

    public void edittt(View view) {
        // Opens the editor for this book, identified by its category and key.
        Intent intent=new Intent(infoscroll.this,editbook.class);
        intent.putExtra("Cate",Catagory);
        intent.putExtra("Key",Key);
        startActivity(intent);
    }

    public void readoffline(View view) {
        // Unlike download(), this does not check that the file exists before opening the offline
        // reader.
        Intent intent=new Intent(infoscroll.this, readpdf.class);
        intent.putExtra("Name",editabout.getRootDirPath(getApplicationContext())+"/"+name1.getText().toString()+".pdf");
        intent.putExtra("Offline","Yes");
        intent.putExtra("ZENTENO",zenteno);
        startActivity(intent);
    }

    public void deleteee(View view) {
        // Deletion is confirmed in a dialog; choosing "No" only closes the dialog, and a missing
        // file just hides the button.
        final File file=new File(editabout.getRootDirPath(getApplicationContext())+"/"+name1.getText().toString()+".pdf");
        if (file.exists()){
            new AlertDialog.Builder(this).setIcon(R.drawable.info).setTitle("Delete file!").setMessage("Are you sure you want to Delete this file?")

                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            file.delete();
                            buttondelete.setVisibility(View.GONE);
                            // Existence is checked again after delete() to decide which toast to
                            // show, so the message reflects what actually happened on disk.
                            if (file.exists()){

                                showToast();
                            }else {
                                showToastDeleted();
                            }
                        }
                    }).setNeutralButton("No", null).show();
        }else {
            buttondelete.setVisibility(View.GONE);
        }

    }
}
