/*
 * Same add-or-edit flow as the book editor, for a chapter record at Std/Catagory/Key with name,
 * notes, photo and views children and a priority from f0. A key of "AAAAANew" is replaced with a
 * time-based one and the form starts empty; otherwise the record is loaded once into the fields.
 * save requires all four text fields and writes them as separate children, delete removes the
 * record after a prompt, and the back button and close handler ask before leaving.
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

public class editchapter extends AppCompatActivity {

    EditText f0,f1,f2,f4,f5;
    String Key,Catagory,Std;
    String Ans = "No";
    TextView email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editchapter);
        getWindow().setNavigationBarColor(getColor(R.color.white));
        getWindow().setStatusBarColor(getColor(R.color.nightWhite));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        f0 = findViewById(R.id.fname0);
        f1 = findViewById(R.id.fname1);
        f2 = findViewById(R.id.fname2);
        f4 = findViewById(R.id.fname4);
        f5= findViewById(R.id.fname5);
        Key = getIntent().getStringExtra("Key");
        Catagory = getIntent().getStringExtra("Cate");
        SharedPreferences preferences = getSharedPreferences("Std", Context.MODE_PRIVATE);
        // A missing Logic preference makes the top path level the literal text "No", so the record
        // is read and written under that name.
        Std = preferences.getString("Logic", "No");

        // The time-based key is made the same way as in the book editor.
        if (Key.equals("AAAAANew")){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            // No field is prefilled for a new chapter, so all four must be typed before save
            // accepts the form.
            Key = simpleDateFormat.format(new Date());
        }else {
            LoadData();
        }
    }

    private void LoadData() {


        DatabaseReference ref = FirebaseDatabase.getInstance().getReference()
                .child(Std)
                .child(Catagory).child(Key);

        // The record is read once, so later changes to it don't overwrite the form fields.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {

                    // f2 gets "notes", f4 gets "photo" and f5 gets "views", matching what save
                    // writes back. A missing child makes toString() throw.
                    String name = snapshot.child("name").getValue().toString();
                    String photo = snapshot.child("photo").getValue().toString();
                    String views = snapshot.child("views").getValue().toString();
                    String notes = snapshot.child("notes").getValue().toString();
                    // getPriority() is null when the record has no priority, which makes
                    // toString() throw here too.
                    String priority = snapshot.getPriority().toString();

                    // f0 shows the priority so save can write it back unchanged unless it is
                    // edited.
                    f0.setText(priority);
                    f1.setText(name);
                    f2.setText(notes);
                    f4.setText(photo);
                    f5.setText(views);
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
     * Unlike the book editor, views is typed in f5 rather than carried over from the loaded
     * record, and it must be non-blank like name, notes and photo; f0 is not checked.
     */
    public void save(View view) {

        String name = f1.getText().toString();
        String notes = f2.getText().toString();
        String photo = f4.getText().toString();
        String views = f5.getText().toString();

        if (name.trim().isEmpty() || notes.trim().isEmpty() || photo.trim().isEmpty() || views.trim().isEmpty()){
            showToastNot();
        }else {
            FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
            // The path is the same one LoadData read, or the new time-based key, so saving an
            // existing chapter overwrites its children in place.
            DatabaseReference databaseReference = rootNode.getReference().child(Std).child(Catagory).child(Key);
            databaseReference.child("name").setValue(name);
            databaseReference.child("views").setValue(views);
            databaseReference.child("photo").setValue(photo);
            databaseReference.child("notes").setValue(notes);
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
     * superclass back handling so the dialog isn't shown again.
     */
    public void close(View view) {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info)
                .setTitle("Exit")
                .setMessage("Are you sure you want to Exit?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        editchapter.super.onBackPressed();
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

                        editchapter.super.onBackPressed();
                    }
                })
                .setNeutralButton("No", null)
                .show();
    }

    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 10);
    }

    /**
     * After confirmation removes the chapter at Std/Catagory/Key with all its children and closes
     * the screen; No leaves the record and the form as they are.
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

}
