/*
 * Shows the activity_filtrage_contrib layout and nothing more: onCreate inflates it, registers no
 * listeners and keeps no state.
 */
package com.example.accentsbretons.Vue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

public class FiltrageContrib extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrage_contrib);
    }
}
