package com.example.accentsbretons.Outils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Lecture et écriture du fichier de l'identifiant dans un dossier du stockage de l'application.
 */
public class StorageUtils {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // Contenu du fichier, chaque ligne suivie d'un saut de ligne ; null s'il n'y a pas de fichier
    public static String getTextFromStorage(File dossier, Context context, String fileName, String folderName) {
        File fichier = new File(new File(dossier, folderName), fileName);
        if (!fichier.exists()) return null;
        StringBuilder texte = new StringBuilder();
        try (BufferedReader lecteur = new BufferedReader(new FileReader(fichier))) {
            String ligne;
            while ((ligne = lecteur.readLine()) != null) {
                texte.append(ligne).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return texte.toString();
    }

    // Ecrit l'identifiant dans dossier/folderName/fileName
    public static void setIdentifiantInStorage(File dossier, Context context, String fileName, String folderName, String libelle, String identifiant) {
        File rep = new File(dossier, folderName);
        rep.mkdirs();
        try (FileWriter ecrivain = new FileWriter(new File(rep, fileName))) {
            ecrivain.write(identifiant);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
