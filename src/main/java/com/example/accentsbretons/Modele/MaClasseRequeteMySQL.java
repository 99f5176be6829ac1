/*
 * Runs one HTTP request off the main thread through JSONParser.makeHttpRequest2 and passes the
 * returned JSONArray to a MyAsyncTaskCallBack on the main thread.
 */
package com.example.accentsbretons.Modele;

import android.os.AsyncTask;

import com.example.accentsbretons.Outils.JSONParser;
import com.example.accentsbretons.Vue.MainActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MaClasseRequeteMySQL extends AsyncTask<String, Integer, JSONArray>  // 3ème param = type de retour
{
    public MyAsyncTaskCallBack myAsyncTaskCallBack;


    public MaClasseRequeteMySQL(MyAsyncTaskCallBack myAsyncTaskCallBack, String strRaisonAppel, String strURL, String strMethode, String strReq, String strActionAuRetour)
    {
        this.myAsyncTaskCallBack = myAsyncTaskCallBack;
        // Writes the call reason into a static field of MainActivity, so constructing a second
        // task overwrites the reason recorded for the first.
        MainActivity.strOrigineAppel = strRaisonAppel;
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected JSONArray doInBackground(String... params)
    {
        JSONParser jsonParser = new JSONParser();

        // execute must receive the URL, the method and the query in that order; with fewer than
        // three arguments this throws ArrayIndexOutOfBoundsException. The query is sent under the
        // key Requete.
        String strURL = params[0];
        String strMethode = params[1];
        HashMap<String, String> hmRequeteMySQL = new HashMap<>();
        hmRequeteMySQL.put("Requete", params[2]);

        JSONArray jsonArrayRetourDeHTTPRequest = jsonParser.makeHttpRequest2(strURL, strMethode, hmRequeteMySQL);

    return jsonArrayRetourDeHTTPRequest;
    }

    @Override
    protected void onPostExecute(JSONArray jsonArrayRetourDeHTTPRequest)
    {
        super.onPostExecute(jsonArrayRetourDeHTTPRequest);
        try {
            myAsyncTaskCallBack.onTaskComplete(jsonArrayRetourDeHTTPRequest);
        } catch (JSONException e) {
            // A JSONException thrown by the callback is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
