/*
 * Form for adding or editing one book record at Std/Catagory/Key in Firebase Realtime Database,
 * where Std comes from the stored Logic preference and the category and key from the intent. A key
 * of "AAAAANew" starts a new record with a time-based key and a prefilled photo link and size
 * text; any other key loads the record once into the fields. save checks four fields, writes name,
 * views, mb, photo and dlink as separate children plus the priority from f0, then closes; delete
 * removes the whole record after a prompt. Leaving by the back button or the close handler goes
 * through a confirmation dialog.
 */
package com.zenteno.bscagriculture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class editbook extends AppCompatActivity {

    EditText f0,f1,f2,f3,f4,f5,f6,f7,f8,f9,f10;
    Switch aSwitch;
    String Key,Catagory,Std;
    String Ans = "No";
    /**
     * Views value written back by save; it stays "0" for a new record or one without a views
     * child, so an existing count is carried over without appearing in the form.
     */
    String viewCount = "0";
    TextView email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editbook);
        getWindow().setNavigationBarColor(getColor(R.color.white));
        getWindow().setStatusBarColor(getColor(R.color.nightWhite));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        f0 = findViewById(R.id.fname0);
        f1 = findViewById(R.id.fname1);
        f2 = findViewById(R.id.fname2);
        f3 = findViewById(R.id.fname3);
        f4 = findViewById(R.id.fname4);
        f5 = findViewById(R.id.fname5);
        f6 = findViewById(R.id.fname6);
        f7= findViewById(R.id.fname7);
        f10 = findViewById(R.id.fname10);
        aSwitch = findViewById(R.id.swit);
        Key = getIntent().getStringExtra("Key");
        Catagory = getIntent().getStringExtra("Cate");
        SharedPreferences preferences = getSharedPreferences("Std", Context.MODE_PRIVATE);
        // A missing Logic preference makes the top path level the literal text "No".
        Std = preferences.getString("Logic", "No");

        // A new record gets a key made from the current date and time, down to the millisecond.
        if (Key.equals("AAAAANew")){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            Key = simpleDateFormat.format(new Date());
            // A new book starts with a fixed cover image link and the unit " MB", so the user
            // types the size number in front of it.
            f6.setText("https://lh3.googleusercontent.com/-ms5iF5z35Ng/X8KNGnJHo4I/AAAAAAAAVgA/fGMlsYKNHQ8EEz2OASWYkaDzhTWQ8s2lACLcBGAsYHQ/pape.png");
            f5.setText(" MB");
        }else {
            LoadData();
        }


    }

    private void LoadData() {


        DatabaseReference ref = FirebaseDatabase.getInstance().getReference()
                .child(Std)
                .child(Catagory).child(Key);

        // The record is read once, so later changes to it in the database don't overwrite what is
        // typed in the form fields.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {

                    // name, dlink, mb and photo must all exist, since a missing child's getValue()
                    // is null and toString() throws; views alone is checked first and may be
                    // absent.
                    String name = snapshot.child("name").getValue().toString();
                    String dlink = snapshot.child("dlink").getValue().toString();
                    String mb = snapshot.child("mb").getValue().toString();
                    String photo = snapshot.child("photo").getValue().toString();
                    String priority = snapshot.getPriority().toString();
                    if (snapshot.child("views").exists()){
                        viewCount = snapshot.child("views").getValue().toString();
                    }

                    // f0 shows the priority, which save writes back as the record's priority.
                    f0.setText(priority);
                    f1.setText(name);
                    f5.setText(mb);
                    f6.setText(photo);
                    f7.setText(dlink);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(), "Could not load this record", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Writes only when name, size, photo and link are non-blank; f0 is not checked. Each child is
     * set in its own call, and the toast and finish run right after the writes are issued, without
     * waiting for them to complete.
     */
    public void save(View view) {

        String name = f1.getText().toString();
        String mb = f5.getText().toString();
        String photo = f6.getText().toString();
        String dlink = f7.getText().toString();

        if (name.trim().isEmpty() || mb.trim().isEmpty() || photo.trim().isEmpty() || dlink.trim().isEmpty()){
            showToastNot();
        }else {
            FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = rootNode.getReference().child(Std).child(Catagory).child(Key);
            databaseReference.child("name").setValue(name);
            databaseReference.child("views").setValue(viewCount);
            databaseReference.child("mb").setValue(mb);
            databaseReference.child("photo").setValue(photo);
            databaseReference.child("dlink").setValue(dlink);
            // The priority is stored as the f0 text, an empty string when f0 is blank.
            databaseReference.setPriority(f0.getText().toString());
            showToast();
            finish();
        }

    }

    /**
     * Custom toast layout shown 50 pixels below the top with "Uploaded" after save issues its
     * writes.
     */
    private void showToast() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.lit));
        TextView tv = layout.findViewById(R.id.tvt);
        tv.setText("Uploaded");
        tv.setTextColor(getColor(R.color.nightWhite));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Same toast layout, with "Enter all value" when a required field in save is blank.
     */
    private void showToastNot() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.lit));
        TextView tv = layout.findViewById(R.id.tvt);
        tv.setText("Enter all value");
        tv.setTextColor(getColor(R.color.nightWhite));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed(){

        // Back shows the exit dialog instead of leaving at once.
        closee();

    }

    /**
     * Click handler for a close control; shows the same dialog as closee, and Yes calls the
     * superclass back handling so the dialog isn't shown a second time.
     */
    public void close(View view) {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info)
                .setTitle("Exit")
                .setMessage("Are you sure you want to Exit?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        editbook.super.onBackPressed();
                    }
                })
                .setNeutralButton("No", null)
                .show();
    }

    public void closee(){
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info)
                .setTitle("Exit")
                .setMessage("Are you sure you want to Exit?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        editbook.super.onBackPressed();
                    }
                })
                .setNeutralButton("No", null)
                .show();
    }

    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 10);
    }

    /**
     * After confirmation removes the record at Std/Catagory/Key with all its children and closes;
     * for a new, unsaved key there is nothing at that path to remove.
     */
    public void delete(View view) {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.delete)
                .setTitle("Delete forever")
                .setMessage("Are you sure you want to Delete this Data?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference databaseReference = firebaseDatabase.getReference()
                                .child(Std).child(Catagory).child(Key);
                        databaseReference.removeValue();
                        finish();
                    }
                })
                .setNeutralButton("No", null)
                .show();
    }

    /**
     * Shows f10 while the switch is on and hides it, taking no space, while off.
     */
    public void check(View view) {
        if (aSwitch.isChecked()){
            f10.setVisibility(View.VISIBLE);
        }else {
            f10.setVisibility(View.GONE);
        }
    }
}
