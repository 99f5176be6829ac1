package com.example.accentsbretons.Outils;

import com.example.accentsbretons.Vue.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GenererNomFichierAudio {
    // Génère le nom du fichier audio au format suivant : resploc ddMMyyyyHHmmss (sans séparateur ni extension)
    // resp => les 3 premières lettres du nom du répondant
    // loc => les 3 premières lettres du nom du locuteur
    // ddMMyyyyHHmmss => date et heure de création

    String strNomFic1;
    String strNomFic2;
    String strNomFicAudio;

    public GenererNomFichierAudio(){
        // The pattern gives 14 digits, and HH is the 24-hour clock (00 to 23).
        SimpleDateFormat dateFormat= new SimpleDateFormat("ddMMyyyyHHmmss");
        String strDate= dateFormat.format(new Date());
        // MainActivity.contributeur and both names must be non-null. Names shorter than three
        // characters are kept whole, so respondent "Le" and speaker "Martin" give "LeMar" followed
        // by the date digits.
        if(MainActivity.contributeur.getStrNameResp().length()>=3){
            strNomFic1 = MainActivity.contributeur.getStrNameResp().substring(0,3);
        }else{
            strNomFic1 = MainActivity.contributeur.getStrNameResp();
        }
        if(MainActivity.contributeur.getStrNameLoc().length()>=3){
            strNomFic2 = MainActivity.contributeur.getStrNameLoc().substring(0,3);
        }else{
            strNomFic2 = MainActivity.contributeur.getStrNameLoc();
        }
        this.strNomFicAudio = strNomFic1.concat(strNomFic2).concat(strDate);
    }

    public String GetStrNomFichierAudio(){
        return this.strNomFicAudio;
    }



}
