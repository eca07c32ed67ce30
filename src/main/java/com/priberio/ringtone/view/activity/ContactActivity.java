/*
 * Lets the user pick a contact. Once READ_CONTACTS is granted, initView builds a ContactAdapter
 * and wires the search box to the adapter's filter. A tap puts the chosen ItemContact into the
 * result Intent and finishes the screen. Without the grant the list stays empty until the
 * permission answer arrives and initView runs. The caller must start this screen for a result and
 * read the "position" extra as a Parcelable.
 */
package com.priberio.ringtone.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.R;
import com.priberio.ringtone.adapter.ContactAdapter;

/**
 * Lists the phone's contacts, narrowed by the name typed, and returns the one tapped as an
 * ItemContact under the extra "position".
 */
public class ContactActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 1;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // Only READ_CONTACTS is checked here. WRITE_CONTACTS is requested alongside it because
        // setting a contact's ringtone writes to the contacts table.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            initView();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initView();
        }
    }

    private void initView() {
        adapter = new ContactAdapter(this);
        adapter.setOnClickItemContactListener(new ContactAdapter.OnClickItemContactListener() {
            @Override
            public void onClickItemContact(int position) {
                Intent intent = new Intent();
                // Despite the key name, the extra holds the ItemContact itself, not an index.
                intent.putExtra("position", adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        RecyclerView rc_contact = findViewById(R.id.rc_contact);
        rc_contact.setLayoutManager(new LinearLayoutManager(this));
        rc_contact.setAdapter(adapter);

        EditText edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter gets the full current text on every keystroke, not just the change.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
