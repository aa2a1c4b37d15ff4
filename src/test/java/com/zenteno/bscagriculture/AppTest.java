package com.zenteno.bscagriculture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** What the tests share: an empty database with one book, and the app's own way of starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String LINK = "https://drive.google.com/file/d/1AgronomyPrinciplesSample01/view";
    final Context context = RuntimeEnvironment.getApplication();
    DatabaseReference root;

    @Before
    public void emptyDatabase() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        root = FirebaseDatabase.getInstance().getReference();
        root.removeValue();
        root.child("No/ZENTENO/KK").setValue("agri2024");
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
        root.child("No/Agronomy").child(key).setValue(book);
        root.child("No/Agronomy").child(key).setPriority(priority);
    }

    void admin(String yes) {
        context.getSharedPreferences("Std", Context.MODE_PRIVATE).edit().putString("Admin", yes).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    infoscroll bookPage() {
        return start(infoscroll.class, "key", "b1", "Cate", "Agronomy", "Title", "Agronomy", "Video", "Null");
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
