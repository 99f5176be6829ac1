/*
 * Activity that only displays its layout, with no data loading, menus or event handling of its
 * own.
 */
package com.example.accentsbretons.Vue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

public class VoirLesContributionsParListe extends AppCompatActivity {

    //________________________________________________________________________________________________
    //________________________ONCREATE()______________________________________________________________
    //________________________________________________________________________________________________

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything shown on this screen comes from activity_voir_les_contributions_par_liste; no
        // view is looked up or bound here.
        setContentView(R.layout.activity_voir_les_contributions_par_liste);

    } // OnCreate()
    //________________________________________________________________________________________________
    //________________________END______ON-CREATE_______________________________________________________
    //________________________________________________________________________________________________

} // class VoirLesContributionsParListe()
