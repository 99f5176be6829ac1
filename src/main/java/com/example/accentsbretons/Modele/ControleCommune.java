/*
 * Watches an input field and, on each change, shows in a second view the first commune name from
 * the shared list whose start equals the typed text in upper case. On every keystroke it reads
 * MainActivity.bAffiche, MainActivity.nNbCommunes and MainActivity.tabstrCommune, so these must be
 * loaded before typing starts.
 */
package com.example.accentsbretons.Modele;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.example.accentsbretons.Vue.MainActivity;

public class ControleCommune implements TextWatcher {
    private EditText editText;
    private TextView txtCommuneSug;
    /**
     * Static copy of the activity flag, refreshed at the start of each onTextChanged; while it is
     * false the suggestion view is left untouched.
     */
    public static boolean bAffiche;

    String strCommune;

    private String currentText ="";


    public ControleCommune(EditText editText, TextView txtCommuneSug)

    {
        this.editText = editText;
        this.txtCommuneSug = txtCommuneSug;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        bAffiche = MainActivity.bAffiche;

        // Propose la première commune dont le nom commence par le texte saisi
        String strChaine = s.toString();
        int nLong = strChaine.length();
        String strFinal = strChaine.toUpperCase();
        if (bAffiche) {
            // aucune suggestion tant qu'aucune commune ne correspond
            txtCommuneSug.setEnabled(false);
            txtCommuneSug.setText("");
        }
        for (int nBoucle = 0; nBoucle < MainActivity.nNbCommunes; nBoucle++)
        {
            strCommune = MainActivity.tabstrCommune[nBoucle];
            if (strCommune.length() >= nLong)
            {
                String strSubChaine = strCommune.substring(0, nLong);
                // equals is case-sensitive, so a stored name matches only if its prefix is already
                // upper case; typing qu gives QU, a stored QUIMPER matches and is shown as
                // quimper. Empty text has length 0 and matches the first entry, and the scan stops
                // at the first match in array order.
                if (strFinal.equals(strSubChaine)) {

                    if (bAffiche) {

                        txtCommuneSug.setEnabled(true);
                        txtCommuneSug.setText(strCommune.toLowerCase());

                    }
                    break;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
