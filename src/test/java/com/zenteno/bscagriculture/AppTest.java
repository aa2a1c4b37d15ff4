/*
 * Base class for the Robolectric tests. Each test gets a fresh database seeded with the reader key
 * and one book, plus helpers that start screens, click by visible text, answer dialogs and read
 * toasts. Screens hand over only through intents, so a test takes the intent one screen recorded
 * with next and starts the target with startWith, which checks that it is the expected screen.
 * Main-looper work, database callbacks included, runs only when idle is called, and each helper
 * calls it after acting.
 */
package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import java.util.HashMap;
import java.util.Map;

/** What the tests share: an empty database with one book, and the app's own way of starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each book's download link; the link, read-online and download checks compare against it.
     */
    static final String LINK = "https://drive.google.com/file/d/1AgronomyPrinciplesSample01/view";
    final Context context = RuntimeEnvironment.getApplication();
    DatabaseReference root;

    /** Each test is a new process of the app, with a database of its own. */
    @Before
    public void emptyDatabase() throws Exception {
        // PicassoProvider is created by hand so that Picasso has its context before any screen
        // starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Setting the static instance field to null discards the FirebaseDatabase the previous
        // test built, so getInstance below makes a new, empty one.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        root = FirebaseDatabase.getInstance().getReference();
        // "No" is the default Std node in allnotes, and ZENTENO/KK under it is the reader key that
        // pdf() also uses as its user password.
        root.child("No/ZENTENO/KK").setValue("agri2024");
        // Priority "1" is what editbook shows in its first field; views "4500" shows as "4.5k
        // views" on the book page.
        book("b1", "Principles of Agronomy", "4500", "1");
        idle();
    }

    void book(String key, String name, String views, String priority) {
        Map<String, Object> book = new HashMap<>();
        book.put("name", name);
        book.put("dlink", LINK);
        book.put("mb", "2.5 MB");
        book.put("photo", "https://books-app.example/cover.png");
        book.put("views", views);
        // Writing the whole map replaces any earlier book at this key; the priority is set by a
        // second write.
        root.child("No/Agronomy").child(key).setValue(book);
        root.child("No/Agronomy").child(key).setPriority(priority);
    }

    void admin(String yes) {
        // commit writes at once, so a screen started right after this already reads the new value.
        context.getSharedPreferences("Std", Context.MODE_PRIVATE).edit().putString("Admin", yes).commit();
    }

    static void idle() {
        // Runs everything queued on the main looper, where database callbacks and posted work
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        // Extras come as key, value pairs; an odd count runs extras[i + 1] past the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return startWith(screen, intent);
    }

    /** Starts a screen with the intent that its caller sent, after checking that it is that screen's. */
    static <T extends Activity> T startWith(Class<T> screen, Intent intent) {
        // Fails the test when a screen hands over to a different screen than expected; an intent
        // without a component can't be checked here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and the steps between them, so the screen is on show
        // when it returns.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    infoscroll bookPage() {
        return start(infoscroll.class, "key", "b1", "Cate", "Agronomy", "Title", "Agronomy", "Video", "Null");
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view that shows this text, as a user would. */
    static void click(Activity activity, String text) {
        assertTrue(text, click(activity.getWindow().getDecorView(), text));
        idle();
    }

    /**
     * Searches depth-first and the first match in child order wins. performClick returns false for
     * a view with no click listener, so the search then goes on to later views with the same text.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Fits only toasts built from toast_layout with a tvt view; a plain text toast is read
        // with ShadowToast.getTextOfLatestToast instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvt)).getText().toString();
    }

    /** Answers the latest dialog with Yes, after checking what it asks. */
    static void yes(String message) {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A two-page PDF of about 1.5 MB that opens with the reader key as its password. */
    static byte[] pdf() throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage first = new PDPage();
            // 1572864 is 1.5 × 1024 × 1024 spaces, so the saved file is a little over 1.5 MiB and
            // shows as 1.50Mb. Spaces are blank in a content stream, so the page draws nothing.
            byte[] blank = new byte[1572864];
            Arrays.fill(blank, (byte) ' ');
            first.setContents(new PDStream(document, new ByteArrayInputStream(blank)));
            document.addPage(first);
            document.addPage(new PDPage());
            // The user password matches the reader key seeded above, so readpdf opens the file
            // with the ZENTENO extra; the owner password plays no part in the tests.
            document.protect(new StandardProtectionPolicy("owner", "agri2024", new AccessPermission()));
            document.save(out);
            return out.toByteArray();
        }
    }

    static File savedCopy(String name) {
        // Where the tests expect a downloaded book to be saved: the book's name plus ".pdf" under
        // editabout's root directory.
        return new File(editabout.getRootDirPath(RuntimeEnvironment.getApplication()) + "/" + name + ".pdf");
    }
}
