/*
 * Callback contract for a network download: the receiver supplies network state and is given
 * progress codes, the text result and a completion signal.
 */
package com.example.accentsbretons.Modele;

import android.net.NetworkInfo;

import org.json.JSONException;

public interface DownloadCallback
{
    void updateFromDownload(String result) throws JSONException;

    NetworkInfo getActiveNetworkInfo();

    void finishDownloading();

    void onProgressUpdate(int progressCode, int percentComplete);

    interface Progress
    {
        /**
         * Progress codes run from -1 for an error to 3 once the input stream has been processed.
         */
        int ERROR = -1;
        int CONNECT_SUCCESS = 0;
        int GET_INPUT_STREAM_SUCCESS = 1;
        int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
        int PROCESS_INPUT_STREAM_SUCCESS = 3;
    }
}
