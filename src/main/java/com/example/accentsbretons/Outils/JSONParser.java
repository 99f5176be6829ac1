package com.example.accentsbretons.Outils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envoie une requête HTTP aux scripts PHP du site et garde la réponse brute.
 * En "GET" les paramètres partent dans l'URL, en "POST" comme un formulaire.
 */
public class JSONParser {

    private StringBuilder result = new StringBuilder();

    // Réponse lue comme un objet JSON, null si elle n'en est pas un
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            return new JSONObject(envoyer(url, method, params));
        } catch (JSONException e) {
            return null;
        }
    }

    // Réponse lue comme un tableau JSON, null si elle n'en est pas un
    public JSONArray makeHttpRequest2(String url, String method, HashMap<String, String> params) {
        try {
            return new JSONArray(envoyer(url, method, params));
        } catch (JSONException e) {
            return null;
        }
    }

    // Réponse brute de la dernière requête
    public StringBuilder getResult() {
        return result;
    }

    private String envoyer(String url, String method, HashMap<String, String> params) {
        result = new StringBuilder();
        HttpURLConnection connexion = null;
        try {
            StringBuilder donnees = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) continue;
                if (donnees.length() > 0) donnees.append('&');
                donnees.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            if (method.equals("GET")) {
                connexion = (HttpURLConnection) new URL(donnees.length() == 0 ? url : url + "?" + donnees).openConnection();
            } else {
                connexion = (HttpURLConnection) new URL(url).openConnection();
                connexion.setRequestMethod("POST");
                connexion.setDoOutput(true);
                connexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = connexion.getOutputStream()) {
                    os.write(donnees.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(connexion.getInputStream(), StandardCharsets.UTF_8))) {
                String ligne;
                while ((ligne = lecteur.readLine()) != null) {
                    result.append(ligne).append('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connexion != null) connexion.disconnect();
        }
        return result.toString();
    }
}
