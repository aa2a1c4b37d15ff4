/*
 * Downloads one PDF named by the intent extras and, once the file is saved, hands its local path
 * to the readpdf screen. onCreate reads the name, size label, link and a pass-through value, fixes
 * the storage folder and initializes PRDownloader. For users whose stored Admin flag is not "Yes"
 * it also loads a native ad, then it calls downloadstart. downloadstart cuts a file id from the
 * link, builds the download URL and feeds progress into the bar and three labels; on completion
 * checkisDownloaded closes this screen and opens the reader, and on error the screen closes with a
 * toast. The back button asks first and cancels the download by the stored downloadId.
 */
package com.zenteno.bscagriculture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DatabaseReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Locale;

public class editabout extends AppCompatActivity {

    /**
     * Folder that downloads are saved to and that checkisDownloaded looks in; set in onCreate from
     * getRootDirPath, and static, so it is shared by every instance of this screen.
     */
    private static String dirPath;
    String admin;
    DatabaseReference databaseReference1;
    CircleImageView circleImageView;
    String Key,AdsView,Email,ans,Std;
    DatabaseReference databaseReference;
    public int Internet;
    LinearLayout readoflline,downloadlayout,progressLayout;
    String sname,smb,slink,zenteno;
    TextView name,mb,progressText,ofProgressText,progressPercentText;
    /**
     * PRDownloader id of the current download; it holds the int default 0 until downloadstart
     * assigns it, and onBackPressed cancels by it.
     */
    int downloadId;
    String sttopbook;
    RecyclerView recyclerView,recyclerView1;
    ProgressBar progressBar;
    RelativeLayout relativeLayout;
    private WebView webView;
    /**
     * Last loaded native ad, kept so onDestroy can release it; stays null when no ad arrived or
     * the user is admin.
     */
    NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editabout);
        getWindow().setNavigationBarColor(getColor(R.color.white));
        getWindow().setStatusBarColor(getColor(R.color.nightWhite));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        name = findViewById(R.id.name);
        mb = findViewById(R.id.size);
        relativeLayout = findViewById(R.id.nativead);
        progressBar = findViewById(R.id.progressBar);
        progressLayout = findViewById(R.id.progress);
        downloadlayout = findViewById(R.id.down);
        progressText = findViewById(R.id.progressText);
        progressPercentText = findViewById(R.id.progressper);
        ofProgressText = findViewById(R.id.ofprogressText);
        // Name becomes the saved file name plus ".pdf", Size is the label shown and parsed as a
        // fallback total, Link is the source the file id is cut from, and ZENTENO is only passed
        // on to readpdf.
        sname = getIntent().getStringExtra("Name");
        smb = getIntent().getStringExtra("Size");
        slink = getIntent().getStringExtra("Link");
        zenteno = getIntent().getStringExtra("ZENTENO");
        name.setText(sname);
        mb.setText(smb);
        // dirPath must be set and PRDownloader initialized before downloadstart runs at the end of
        // onCreate, since the download request uses both.
        this.dirPath = getRootDirPath(getApplicationContext());
        PRDownloader.initialize(getApplicationContext());

        SharedPreferences preferences4 = getSharedPreferences("Std", Context.MODE_PRIVATE);
        // A missing preference counts as "No", so the ad is shown unless the flag was stored as
        // exactly "Yes".
        admin = preferences4.getString("Admin", "No");
        if (!admin.equals("Yes")){

            relativeLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        }

        downloadstart();
    }

    /**
     * Returns the absolute path of the first app-specific external files folder when external
     * storage is mounted, otherwise of the internal files folder; checkisDownloaded rebuilds the
     * reader's path through this method, so both paths agree.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public void onBackPressed() {
        // Only Yes cancels the download and closes the screen; No just dismisses the dialog and
        // the download keeps running.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info)
                .setTitle("Exit")
                .setMessage("Are you sure you want to Exit?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling a download
                        PRDownloader.cancel(downloadId);
                        // Calls the superclass back handling directly, since calling this class's
                        // onBackPressed would show the dialog again.
                        editabout.super.onBackPressed();
                    }
                })
                .setNeutralButton("No", null)
                .show();
    }

    /**
     * Shows a loading toast, then either resumes a paused download or starts a new one. The new
     * request saves to dirPath as sname plus ".pdf"; progress goes to onProgress, completion to
     * checkisDownloaded, and a failure closes the screen.
     */
    public void downloadstart(){

        showToastYes();

        // A size label of two characters or fewer besides spaces, including an empty one or the
        // book editor's " MB", is replaced with "10 Mb". This keeps the fallback size parse in
        // onProgress from running on a string with no number in it.
        if (smb.trim().length() <= 2){
            smb = "10 Mb";
        }

        // removeFirstChar drops the first 32 characters of the link and removeLastChar the last
        // five, leaving what lies between as the file id; a link shorter than 37 characters makes
        // substring throw.
        String fileid = removeLastChar(removeFirstChar(slink));
        progressBar.setEnabled(false);
        // The bar spins black with no percentage until the first progress callback turns
        // indeterminate mode off.
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // Only a download already paused under downloadId is resumed; the return skips building a
        // second request for the same file.
        if (Status.PAUSED == PRDownloader.getStatus(downloadId)) {
            PRDownloader.resume(downloadId);
            return;
        }

        // The file name comes straight from sname, so two books with the same name share one file
        // path.
        downloadId = PRDownloader.download("https://drive.google.com/uc?id="+fileid+"&export=download", dirPath, sname +".pdf")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                        // A total of -1 means the download length is unknown, so the size label
                        // stands in as the total: "12.5 MB" loses its last two characters,
                        // parseFloat trims the trailing space and reads 12.5, and 12.5 × 1048576 =
                        // 13107200 bytes, so 6553600 bytes read shows 50%.
                        if (progress.totalBytes == -1){

                            float size = Float.parseFloat(smb.substring(0,smb.length()-2));
                            long data = (long) (size * 1048576f);
                            // Multiplying by 100 before dividing keeps a whole-number percent from
                            // being lost to long division, e.g. 655360 × 100 / 13107200 = 5, where
                            // dividing first would give 0.
                            long progressPercent = (progress.currentBytes * 100) / data;
                            progressBar.setProgress((int)progressPercent);

                            progressPercentText.setText(progressPercent + "%");
                            progressText.setText(getBytesToMBString(progress.currentBytes));
                            ofProgressText.setText("of " + getBytesToMBString(data));

                            progressBar.setIndeterminate(false);
                        }else {

                            // With a known length the same formula uses the real total, e.g.
                            // 3145728 of 12582912 bytes gives 25%.
                            long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
                            progressBar.setProgress((int)progressPercent);

                            progressPercentText.setText(progressPercent + "%");
                            progressText.setText(getBytesToMBString(progress.currentBytes));
                            ofProgressText.setText("of " + getBytesToMBString(progress.totalBytes));

                            progressBar.setIndeterminate(false);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The file is on disk at this point; checkisDownloaded closes this screen
                        // and opens the reader on it.
                        checkisDownloaded();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Any download error ends the screen with a toast; no retry is made.
                        Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

    }

    /**
     * Joins two sizes as "x.xxMb of y.yyMb"; onProgress writes the two parts to separate labels
     * instead.
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + " of " + getBytesToMBString(totalBytes);
    }


    /**
     * Divides by 1024 × 1024 and keeps two decimals, e.g. 1572864 bytes gives "1.50Mb";
     * Locale.ENGLISH keeps the decimal point a dot whatever the device language.
     */
    private static String getBytesToMBString(long bytes){
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
    }

    /**
     * Drops the last five characters of s; input shorter than five characters throws.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 5);
    }

    /**
     * Drops the first 32 characters of s; input shorter than 32 characters throws.
     */
    public String removeFirstChar(String s) {
        return s.substring(32);
    }

    /**
     * Shows the custom toast layout 140 pixels below the top with the text "Loading..." while the
     * download is set up.
     */
    private void showToastYes() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.lit));
        TextView tv = layout.findViewById(R.id.tvt);
        tv.setText("Loading...");
        tv.setTextColor(getColor(R.color.white));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 140);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Finishes this activity first, without the exit dialog, then opens readpdf only if the
     * expected file exists; when it does not, the user is simply back on the previous screen.
     */
    private void checkisDownloaded(){

        super.onBackPressed();

        File file = new File(dirPath + "/" + sname +".pdf");

        if (file.exists()){

            Intent in = new Intent(editabout.this,readpdf.class);
            // The reader gets the full local path under Name and Offline set to "Yes", the path
            // rebuilt through getRootDirPath so it matches dirPath.
            in.putExtra("Name", getRootDirPath(getApplicationContext())+ "/" +sname +".pdf");
            in.putExtra("Offline","Yes");
            in.putExtra("ZENTENO",zenteno);
            startActivity(in);

        }
    }

    /**
     * Loads one native ad with the unit id stored under "Na1" in the AdID preferences, falling
     * back to "0" when none is stored; the frame gets content only when a load succeeds.
     */
    private void loadNativeAd() {

        SharedPreferences preferences = getSharedPreferences("AdID", Context.MODE_PRIVATE);
        String ids = preferences.getString("Na1","0");

        AdLoader.Builder builder = new AdLoader.Builder(this, ids);

        // On load, the ad is bound to a fresh native_ads view, kept in the field for onDestroy,
        // and swapped into the id_native_ad frame after any earlier view there is removed.
        builder.forNativeAd(nativeAd -> {
            NativeAdView view = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ads, null);
            mapUnifiedNativeAdToLayout(nativeAd, view);
            this.nativeAd = nativeAd;
            FrameLayout frameLayout = findViewById(R.id.id_native_ad);
            frameLayout.removeAllViews();
            frameLayout.addView(view);
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the NativeAdView, fills the headline, and for each other
     * asset either fills its view or hides it when the ad lacks that asset, so empty views don't
     * show; setNativeAd runs only after every view is registered and filled.
     */
    public void mapUnifiedNativeAdToLayout(NativeAd nativeAd, NativeAdView myView) {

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

        myView.setNativeAd(nativeAd);

    }

    public void nothing(View view) {
    }

    @Override
    protected void onDestroy() {
        // Releases the ad when the screen ends; the check covers the case where no ad loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
