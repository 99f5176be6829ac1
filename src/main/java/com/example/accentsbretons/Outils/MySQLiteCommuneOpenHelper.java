/*
 * Gives access to a bundled SQLite database of Breton communes, which is copied from the app
 * assets into the app's databases folder on first construction. getInstance shares one helper.
 * Every query scans the whole Bret_Comm_Dept table and reads columns by index: 1 latitude, 2
 * longitude, 3 department, 4 name. Results are written into static fields of MainActivity
 * (tabstrCommune, nNbCommunes, commune) rather than returned, except for the name found by
 * findCommuneLocalisation.
 */
package com.example.accentsbretons.Outils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.example.accentsbretons.Modele.Commune;
import com.example.accentsbretons.Vue.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MySQLiteCommuneOpenHelper extends SQLiteOpenHelper {

    private static MySQLiteCommuneOpenHelper sInstance = null;
    // Database Name
    private static final String DATABASE_NAME = "communes_bretagnej.sqlite";

    private final Context mycontext;
    private String DATABASE_PATH;

    /**
     * Synchronized so that concurrent first calls build only one helper. The context of the first
     * call is the one kept, and later contexts are ignored.
     */
    public static synchronized MySQLiteCommuneOpenHelper getInstance(Context context){
        if(sInstance == null){
            sInstance = new MySQLiteCommuneOpenHelper(context);
        }
        return sInstance;
    }

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Table Name
    //maintenant il s'agit de la table des communes dans la base de la Bretagne
    private static final String TABLE_COMMUNE = "Bret_Comm_Dept";
    /**
     * Scratch field shared by all callers, holding the last name read by getAllCommune.
     */
    private static String strCommune;

    // Noms des colonnes de la table des communes
    private static final String COLUMN_CODE_INSEE = "Code_commune_INSEE";
    private static final String COLUMN_NOM_COMMUNE = "Nom_commune";

    public MySQLiteCommuneOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mycontext = context;
        int nPos;
        // Derives the databases folder from the parent of the files folder, for example
        // "/x/app/files" becomes "/x/app/databases/".
        String strdbPath = context.getFilesDir().getPath();
        nPos = strdbPath.lastIndexOf("/");
        strdbPath = strdbPath.substring(0,nPos);
        this.DATABASE_PATH = strdbPath.concat("/databases/");
        // Only the file's existence is tested, so an already copied database is kept as is and
        // never overwritten here.
        if (!checkdatabase()){
            copydatabase();
        }

    }


    private boolean checkdatabase() {
        boolean bCheckDb;
        File dbfile = new File(DATABASE_PATH + DATABASE_NAME);
        bCheckDb = dbfile.exists();
        return bCheckDb;

    }

    // Copie la base fournie dans les assets vers le dossier des bases de l'application
    private void copydatabase() {

        String outFileName = DATABASE_PATH + DATABASE_NAME;
        try {

            InputStream myInput = mycontext.getAssets().open(DATABASE_NAME);
            File pathFile = new File(DATABASE_PATH);
            // The empty branch means the copy goes on when the folder already exists or has just
            // been created; otherwise a toast is shown and nothing is written.
            if (pathFile.exists() || pathFile.mkdirs()) {
            }else{
                Toast.makeText(mycontext, "Erreur : copydatabase(), pathFile.mkdirs()", Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
            // bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mycontext, "Erreur : copydatabase()", Toast.LENGTH_SHORT).show();
        }
        try {

            // Stamps the copied file with DATABASE_VERSION so that SQLiteOpenHelper finds version
            // 1 and does not treat it as new. A SQLiteException here is ignored.
            SQLiteDatabase checkdb = SQLiteDatabase.openDatabase(
                    DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            checkdb.setVersion(DATABASE_VERSION);
            checkdb.close();

        } catch (SQLiteException e) {
        }
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A higher version replaces the database with a fresh copy of the asset.
        if (oldVersion < newVersion) {
            mycontext.deleteDatabase(DATABASE_NAME);
            copydatabase();
        }
    }

    // Remplit MainActivity.tabstrCommune avec les noms de toutes les communes
    public void getAllCommune() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_COMMUNE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        int numcommune = 0;
        if (cursor.moveToFirst()) {
            do {
                strCommune = cursor.getString(4);
                // Each name goes to the next index, so tabstrCommune must be large enough for
                // every row of the table.
                MainActivity.tabstrCommune[numcommune] = strCommune;
                numcommune++;
            } while (cursor.moveToNext());
            // Set only when at least one row exists, so an empty table leaves the previous count
            // unchanged.
            MainActivity.nNbCommunes = numcommune;
        }
        cursor.close();
    }


    //Renseigne MainActivity.commune avec la latitude, la longitude et le département de la commune
    public void findCommune(String strNomCommune){
        float lat;
        float longit;
        Commune commune;
        int nDep;
        String strCommuneBase;
        // The comparison with equals is exact and case-sensitive, so "Quimper" matches only if the
        // stored name is "QUIMPER".
        String strCommuneCherchee = strNomCommune.toUpperCase();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_COMMUNE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor.moveToFirst()) {
            // Every row is scanned without stopping. If several rows match, the last one wins; if
            // none match, MainActivity.commune keeps its previous value.
            do {
                commune = new Commune();
                strCommuneBase = cursor.getString(4);
                if(strCommuneBase.equals(strCommuneCherchee)) {
                    lat = cursor.getFloat(1);
                    longit=cursor.getFloat(2);
                    nDep = cursor.getInt(3);
                    commune.setfLatitude(lat);
                    commune.setfLongitude(longit);
                    commune.setnDepartement(nDep);
                    MainActivity.commune = commune;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return;
    }

    // Retourne la première commune située à moins de 0.02 degré en latitude et en longitude du point donné
    public String findCommuneLocalisation(float fLat, float fLong){
        float lat;
        float longit;
        float fDiffLat;
        float fDiffLong;
        Commune commune;
        int nDep;
        String strCommune = "";

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_COMMUNE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor.moveToFirst()) {
            // A row matches when both its latitude and its longitude differ by less than 0.02. For
            // the point 48.00, -4.10, a row at 48.01, -4.115 gives differences of 0.01 and 0.015
            // and therefore matches.
            do {
                lat = cursor.getFloat(1);
                fDiffLat = Math.abs(lat-fLat);
                if(fDiffLat < 0.02){
                    longit=cursor.getFloat(2);
                    fDiffLong = Math.abs(longit-fLong);
                    if(fDiffLong < 0.02) {
                        strCommune = cursor.getString(4);
                        nDep = cursor.getInt(3);
                        commune = new Commune();
                        commune.setfLatitude(lat);
                        commune.setfLongitude(longit);
                        commune.setnDepartement(nDep);
                        MainActivity.commune = commune;
                        // The first match in cursor order wins: the cursor is closed before the
                        // early return.
                        cursor.close();
                        return strCommune;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // With no match, the empty name is returned and MainActivity.commune is left unchanged.
        return strCommune;
    }
}
