/*
 * Single-method callback that receives the JSONArray a background request returns and may throw
 * JSONException.
 */
package com.example.accentsbretons.Modele;

import org.json.JSONArray;
import org.json.JSONException;

public interface MyAsyncTaskCallBack
{
    void onTaskComplete(JSONArray result) throws JSONException;

}
