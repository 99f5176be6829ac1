/*
 * Looks up an illustration for a commune. ComIll asks getImageUrl for an address, passes any
 * non-null result to downloadAndDisplayImage, and otherwise prints a message. getImageUrl queries
 * the Wikidata wbgetentities API with the commune name as page title and parses the reply as JSON.
 * An IOException from either step is caught and printed by ComIll.
 */
package com.example.accentsbretons.Outils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class CommuneIllustrator {

    public static void ComIll(String NomDeLaCommune, String NomDuDépartement){

        String communeName = NomDeLaCommune;
        String department = NomDuDépartement;

        try {
            String imageUrl = getImageUrl(communeName, department);
            if (imageUrl != null) {
                // Téléchargez et affichez l'image
                downloadAndDisplayImage(imageUrl);
            } else {
                System.out.println("Aucune image trouvée pour cette commune.");
            }
        } catch (IOException e) {
            // Gérez les exceptions
            System.out.println("Une erreur s'est produite : " + e.getMessage());
        }
    }

    public static String getImageUrl(String communeName, String department) throws IOException {
        // Construire l'URL de la requête API
        String apiUrl = "https://www.wikidata.org/w/api.php?action=wbgetentities&format=json&props=claims&titles="
                + URLEncoder.encode(String.valueOf(communeName), "UTF-8") + "&languages=fr";

        // Envoyer une requête GET à l'API
        URL url = new URL(apiUrl);
        try (InputStream is = url.openStream();
             Scanner scanner = new Scanner(is)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // response body as a single token.
            String response = scanner.useDelimiter("\\A").next();

            // Analyser la réponse JSON
            new JSONObject(response);
        } catch (JSONException e) {
            // Being unchecked, a JSON parse error passes straight through ComIll, whose catch
            // handles only IOException.
            throw new RuntimeException(e);
        }

        String imageUrl = "aaaaaaaaaaaaaaa"; // URL factice, l'image n'est pas encore extraite de la réponse
        return imageUrl;
    }

    public static void downloadAndDisplayImage(String imageUrl) throws IOException {

        // Building the URL throws MalformedURLException, which is an IOException, when the text is
        // not a valid address.
        new URL(imageUrl);

    }

}
