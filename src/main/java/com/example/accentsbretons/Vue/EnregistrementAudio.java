/*
 * Records a spoken testimony from the microphone into one file on external storage, lets the user
 * play it back, then collects a contact e-mail before handing over to InitFamille. Start, Stop and
 * Play are image buttons whose click listeners are attached once in setAudioRecorder; each click
 * switches which buttons are enabled and whether the e-mail field and submit button are shown. A
 * CountDownTimer drives the elapsed-time text while recording, and a Handler loop moves the seek
 * bar during playback. The file path and the contact data go to static fields of MainActivity, and
 * the clock length of the last recording decides the recording type stored on submission.
 */
package com.example.accentsbretons.Vue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.accentsbretons.R;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnregistrementAudio extends AppCompatActivity {
    private EditText editTextMailContact;
    private String strAdresseMailDeContact;
    private static final int MY_REQUEST_CODE = 1000;
    /**
     * Key of the extra that names this screen when InitFamille is started; InitFamille declares
     * the same string as its own key.
     */
    public final static String EXTRA_MESSAGE = "com.ltm.ltmactionbar.MESSAGE";
    private TextView txtMailContact;
    private TextView statusEnreg;
    /**
     * Full path of the recording, rebuilt on every Start click; it is static, so it outlives this
     * instance, and it is also copied to MainActivity.mFileName.
     */
    private static String mFileName = null;

    private String strNomDuDossier;
    private String strNomDuFichierAudio;

    private ImageView imgStart, imgStop, imgPlay;
    private MediaRecorder mediaRecorder;
    private TextView textViewTimer;
    CountDownTimer countDownTimer;
    int nMinute, nSeconde;
    private TextView timeCurrent, timeTotal;
    private SeekBar seekBar;
    private Button btnSoumettreTemoignage;
    double dCurrent_pos, dTotal_duration;
    private MediaPlayer mPlayer = null;
    boolean bPlayeron= false;
    /**
     * Milliseconds between the start of the last recording and its successful stop, measured with
     * the system clock rather than read from the file.
     */
    private long lDureeRecordAudio;
    private long lTimeStart, lTimeStop;
    /**
     * Tenths of a second in the current second; it starts at -1 because each tick increments
     * before formatting, so the first tick displays 00:00:00.
     */
    int nDixiemeSeconde=-1;
    /**
     * True when the next Play click must build a new MediaPlayer from the file; false while a
     * player exists that Play only pauses or resumes.
     */
    boolean bPremiereFois = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enregistrement_audio);
        txtMailContact = findViewById(R.id.lblMailDeContact);
        editTextMailContact = findViewById(R.id.editTextMailDeContact);
        btnSoumettreTemoignage = findViewById(R.id.btnContinuer);
        btnSoumettreTemoignage.setVisibility(View.INVISIBLE);
        txtMailContact.setVisibility(View.INVISIBLE);
        editTextMailContact.setVisibility(View.INVISIBLE);
        // All three MainActivity flags must be true; otherwise the screen closes without wiring
        // any button.
        if (MainActivity.bRecord && MainActivity.bStorage && MainActivity.bLocalisation) {
            setAudioRecorder();

        } else
            finish();
    }

    public void setAudioRecorder() {
        textViewTimer = findViewById(R.id.txtTimer);
        imgStart = findViewById(R.id.imgStart);
        imgStop = findViewById(R.id.imgPlayAudio);
        imgPlay = findViewById(R.id.imgContinueLoc);
        // Until a recording exists, only Start is usable: Stop, Play, both time labels and the
        // seek bar start disabled.
        imgStop.setEnabled(false);
        imgStop.setBackgroundResource(R.drawable.normal_background);
        imgStop.setImageResource(R.drawable.normal_stop);
        imgPlay.setBackgroundResource(R.drawable.normal_background);
        imgPlay.setImageResource(R.drawable.ic_normal_play_arrow_35dp);
        statusEnreg = findViewById(R.id.idTVstatus);
        strNomDuFichierAudio = "temoignage.mp3";
        timeCurrent = findViewById(R.id.timePlaying);
        timeTotal = findViewById(R.id.timePlayingTotal);
        seekBar = findViewById(R.id.seekbar);
        timeCurrent.setEnabled(false);
        timeTotal.setEnabled(false);
        imgPlay.setEnabled(false);
        seekBar.setEnabled(false);
        // These three calls only attach click listeners; nothing records or plays until a button
        // is clicked.
        Recording();
        stopRecording();
        playRecording();
    }

    public void Recording() {
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSoumettreTemoignage.setVisibility(View.INVISIBLE);
                txtMailContact.setVisibility(View.INVISIBLE);
                editTextMailContact.setVisibility(View.INVISIBLE);
                // Start is disabled while recording so no second recorder is built over the
                // running one, and Play is disabled while the file is being written.
                imgStart.setEnabled(false);
                imgPlay.setEnabled(false);
                imgStop.setEnabled(true);
                imgStop.setBackgroundResource(R.drawable.round_shape);
                imgStop.setImageResource(R.drawable.ic_stop_black_35dp);
                imgPlay.setBackgroundResource(R.drawable.normal_background);
                imgPlay.setImageResource(R.drawable.ic_normal_play_arrow_35dp);

                try {
                    // Every recording uses the same name at the root of external storage, so each
                    // Start overwrites the previous testimony.
                    mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                    MainActivity.strNomFicAudio = strNomDuFichierAudio;
                    mFileName += "/";
                    mFileName += strNomDuFichierAudio;
                    MainActivity.mFileName = mFileName;
                    startAudioRecorder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timer starts only when the recorder started: on failure startAudioRecorder
                // leaves mediaRecorder null.
                if (mediaRecorder != null) showTimer();
            }
        });
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, output format, encoder,
     * output file, then prepare and start.
     */
    public void startAudioRecorder() {
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(mFileName);
            mediaRecorder.prepare();
            mediaRecorder.start();
            statusEnreg.setText("D\u00e9marrage de l'enregistrement");
            // The start time is read only after start() returned, so a failed start leaves the
            // earlier value in place.
            Date dateDepartEnreg = new Date();
            lTimeStart = dateDepartEnreg.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "Initialisation mediaRecorder en erreur");
            // rien n'est enregistré : l'enregistreur est libéré et seul Start reste actif
            mediaRecorder.release();
            mediaRecorder = null;
            imgStart.setEnabled(true);
            imgStop.setEnabled(false);
            imgStop.setBackgroundResource(R.drawable.normal_background);
            imgStop.setImageResource(R.drawable.normal_stop);
            Toast.makeText(getApplicationContext(), "Enregistrement impossible", Toast.LENGTH_LONG).show();
        }
    }

    public void showTimer() {
        // Long.MAX_VALUE as the total makes the countdown effectively endless, ticking every 100
        // ms; it ends only through cancel() on Stop or in onDestroy, which is why onFinish is
        // empty.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 100) {
            public void onTick(long millisUntilFinished) {
               ++nDixiemeSeconde;
               textViewTimer.setText(recorderTime());
                }

            public void onFinish() {

           }
        };
        countDownTimer.start();
    }

    /**
     * Carries tenths into seconds and seconds into minutes before formatting; the third field is
     * tenths times ten, so it only shows 00, 10 up to 90. Example: on the eleventh tick
     * nDixiemeSeconde reaches 10, becomes 0 and nSeconde becomes 1, giving 00:01:00; seven tenths
     * later the text reads 00:01:70.
     */
    public String recorderTime() {

        if (nDixiemeSeconde == 10) {
            ++nSeconde;
            nDixiemeSeconde = 0;
        }
        if (nSeconde == 60) {
            ++nMinute;
            nSeconde = 0;
        }

        return String.format("%02d:%02d:%02d", nMinute, nSeconde, nDixiemeSeconde*10);
    }
    public void stopRecording() {

        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSoumettreTemoignage.setVisibility(View.VISIBLE);
                txtMailContact.setVisibility(View.VISIBLE);
                editTextMailContact.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                imgStart.setEnabled(true);
                imgPlay.setEnabled(true);
                imgStop.setEnabled(false);
                imgStop.setBackgroundResource(R.drawable.normal_background);
                imgStop.setImageResource(R.drawable.normal_stop);
                imgPlay.setBackgroundResource(R.drawable.round_shape);
                imgPlay.setImageResource(R.drawable.ic_play_arrow_black_35dp);
                // Puts the counters back to what showTimer expects, with tenths at -1, so the next
                // recording's display starts from 00:00:00.
                nDixiemeSeconde = -1; nSeconde = 0; nMinute = 0;
                textViewTimer.setText("00:00:00");
                // A new file exists, so the next Play click must build a fresh player instead of
                // resuming the previous one.
                bPremiereFois = true;

                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.stop();
                        statusEnreg.setText("Enregistrement arr\u00eat\u00e9");
                        mediaRecorder.reset();
                        Date dateArretEnreg = new Date();
                        lTimeStop = dateArretEnreg.getTime();
                        // Set only when stop() succeeded; for example a start at t and a stop at
                        // t+4200 gives 4200 ms, which btnContinuerClicked later turns into type 2.
                        lDureeRecordAudio = lTimeStop - lTimeStart;
                    } catch (RuntimeException e) {
                        // stop() échoue si rien n'a encore été capté (Stop juste après Start) : le
                        // fichier ne contient pas de témoignage, il ne peut pas être soumis
                        e.printStackTrace();
                        btnSoumettreTemoignage.setVisibility(View.INVISIBLE);
                        txtMailContact.setVisibility(View.INVISIBLE);
                        editTextMailContact.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Enregistrement trop court", Toast.LENGTH_LONG).show();
                    }
                    // Released on both paths; null tells Start's listener and onDestroy that no
                    // recorder is held.
                    mediaRecorder.release();
                    mediaRecorder = null;


                }
            }
        });
    }

    /**
     * Play works as a small state machine on bPremiereFois and isPlaying: the first click builds
     * and starts a player, later clicks pause or resume it, and completion or a new recording
     * brings back the first state.
     */
    public void playRecording() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSoumettreTemoignage.setVisibility(View.INVISIBLE);
                txtMailContact.setVisibility(View.INVISIBLE);
                editTextMailContact.setVisibility(View.INVISIBLE);

            if (bPremiereFois) {
//premiere lecture : creation du player et demarrage
                    bPremiereFois = false;

                    timeCurrent.setEnabled(true);
                    timeTotal.setEnabled(true);
                    seekBar.setEnabled(true);
                    // le player de l'écoute précédente est libéré avant d'être remplacé
                    if (mPlayer != null) mPlayer.release();
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(mFileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        imgPlay.setBackgroundResource(R.drawable.normal_background);
                        imgPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_35dp);
                        statusEnreg.setText("D\u00e9but d'\u00e9coute de l'enregistrement");
                    } catch (IOException e) {
                        Log.e("TAG", "prepare () a \u00e9chou\u00e9 ");
                        // fichier illisible : le player non préparé est libéré, le clic suivant réessaie
                        mPlayer.release();
                        mPlayer = null;
                        bPremiereFois = true;
                        return;
                    }
                    // Reached only when prepare and start succeeded, because the IOException
                    // branch returns first.
                    setAudioProgress();
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Back to the first state: the next click releases this player and
                            // builds a new one from the file rather than restarting it.
                            bPremiereFois = true;
                            imgPlay.setBackgroundResource(R.drawable.round_shape);
                            imgPlay.setImageResource(R.drawable.ic_play_arrow_black_35dp);
                            btnSoumettreTemoignage.setVisibility(View.VISIBLE);
                            txtMailContact.setVisibility(View.VISIBLE);
                            editTextMailContact.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
//je rentre après une premiere fois
                    if (mPlayer.isPlaying()) {
//  si je suis en lecture je met en pause
                        mPlayer.pause();
                        imgPlay.setBackgroundResource(R.drawable.round_shape);
                        imgPlay.setImageResource(R.drawable.ic_play_arrow_black_35dp);
                        btnSoumettreTemoignage.setVisibility(View.VISIBLE);
                        txtMailContact.setVisibility(View.VISIBLE);
                        editTextMailContact.setVisibility(View.VISIBLE);
                        bPlayeron = false;

                    } else {
                        mPlayer.start();
                        imgPlay.setBackgroundResource(R.drawable.normal_background);
                        imgPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_35dp);
                        // Resuming shows the submit controls, whereas the first start hides them.
                        btnSoumettreTemoignage.setVisibility(View.VISIBLE);
                        txtMailContact.setVisibility(View.VISIBLE);
                        editTextMailContact.setVisibility(View.VISIBLE);
                        bPlayeron = true;

                    }
                }

            }
        });


    }

    /**
     * Sizes the seek bar in milliseconds so the playback position maps one to one onto progress; a
     * 95000 ms file gives a maximum of 95000 and a total text of 01:35.
     */
    public void setAudioProgress() {

            //since we have set our seekbarmax value equal to audiofile total duration
            //so set current progress to seekbar will responsible to maintain audio file
            //current duration to its song duration
            dCurrent_pos = mPlayer.getCurrentPosition();
            //here getDuration is totalduration of audile file
            dTotal_duration = mPlayer.getDuration();
            //display the current progress of song in
            String strTotalDuration = timeConversion((long) dTotal_duration);
            timeTotal.setText(strTotalDuration);
            timeCurrent.setText(timeConversion((long) dCurrent_pos));
            //pour le seek bar
            seekBar.setMax((int) dTotal_duration); //valeur max de la progression
            final Handler handler = new Handler();
            // Copied into a final local so the polling loop keeps reading the player it was
            // started for, even after mPlayer points to a newer one.
            final MediaPlayer player = mPlayer;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
            //mettre a jours la progression du play sur le seekbar
                    try {
                        dCurrent_pos = player.getCurrentPosition();
                        timeCurrent.setText(timeConversion((long) dCurrent_pos));
                        seekBar.setProgress((int) dCurrent_pos); //valeur de la position
                        // The runnable reschedules itself every second. The loop ends only when
                        // getCurrentPosition throws IllegalStateException, once this runnable's own
                        // player is released (by the next listening or when the screen goes).
                        handler.postDelayed(this, 1000);

                    } catch (IllegalStateException ed) {
                        ed.printStackTrace();
                    }

                }
            };
            handler.postDelayed(runnable, 1000);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hour field when it is
     * zero: 125000 gives 02:05, and 3725000 gives 01:02:05. The int cast limits the input to about
     * 24 days of milliseconds.
     */
    public String timeConversion(long value) {
        String audioTime;
        int dur = (int) value;
        int hrs = (dur / 3600000);
        int mns = (dur / 60000) % 60;
        int scs = dur % 60000 / 1000;
        if (hrs > 0) {
            audioTime = String.format("%02d:%02d:%02d", hrs, mns, scs);
        } else {
            audioTime = String.format("%02d:%02d", mns, scs);
        }
        return audioTime;
    }

    /**
     * Checks first that the e-mail is not empty, then that it passes isEmailAdress; either failure
     * shows a toast and stays on this screen, and a valid address is stored on
     * MainActivity.contributeur before InitFamille starts.
     */
    public void btnContinuerClicked(View view) {
        strAdresseMailDeContact = editTextMailContact.getText().toString();
        if (strAdresseMailDeContact.length() == 0)
            Toast.makeText(getApplicationContext(), "Votre mail svp", Toast.LENGTH_LONG).show();
        else if (!isEmailAdress(strAdresseMailDeContact))
            Toast.makeText(getApplicationContext(), "Adresse mail non valide", Toast.LENGTH_LONG).show();
        else {

            MainActivity.contributeur.setStrAdresseMailResp(strAdresseMailDeContact);
         //je calcule le type d'élement d'ordre vocal en fonction de sa durée
            int nTypeEnregistrement;
            // Strictly more than 3000 ms gives type 2; exactly 3000 ms or less gives type 1.
            if (lDureeRecordAudio > 3000)
                nTypeEnregistrement = 2;
            else nTypeEnregistrement = 1;
            MainActivity.contributeur.setnTypeEnregistrement(nTypeEnregistrement);
            Intent intentFamille = new Intent(this, InitFamille.class);
            intentFamille.putExtra(EXTRA_MESSAGE, "EnregistrementAudio");
            startActivityForResult(intentFamille, MY_REQUEST_CODE);
            // This screen closes as soon as InitFamille is launched, so Back does not return to
            // it.
            finish();
        }
    }

    private boolean isEmailAdress(String stremail) {
        //permet de tester la validité de l'adresse mail
        Pattern p = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$");
        Matcher m = p.matcher(stremail.toUpperCase());
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        // The player still held (playing, paused or completed) is stopped and released here.
        // onPause sets it to null after its own release so the player is not stopped twice.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        // un enregistrement en cours s'arrête avec l'écran
        if (countDownTimer != null) countDownTimer.cancel();
        if (mediaRecorder != null) mediaRecorder.release();
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Only a finishing screen with a playing player is handled here; a paused or completed
        // player is left for onDestroy.
        if (this.isFinishing()){
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                //le player est libere, onDestroy ne doit plus l'arreter
                mPlayer = null;
                bPlayeron = false;
            }
        }
        super.onPause();
    }
}
