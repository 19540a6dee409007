/*
 * Teaches one hijaiyah letter at a time with its three vowelled syllables, shown as letter images
 * and Latin text and then spoken as a chained audio lesson. displayIQRA moves a 1-based index
 * through the syllable table and redraws the three images and texts. playIQRA hides the bottom
 * menu and builds one MediaPlayer per step, each started from the previous step's completion
 * callback. Gaps between the three parts come from the helper listener and Runnable classes in
 * this package, which reach the package-private player fields and animateScale directly. isClosing
 * is the shared stop flag that every callback and delayed Runnable checks before starting the next
 * sound.
 */
package com.selronix.hijaiyah.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import config.AdConfig;

public class IqraActivity extends Activity {



    /**
     * 1-based letter index, kept between 1 and syllableTable.length by displayIQRA. It builds
     * resource names and picks table row currentIndex - 1; for example, index 3 gives drawable
     * button_hijaiyah_3, sounds h3 and sound_iqra_31 to sound_iqra_33, and row {"TA", "TI", "TU"}.
     */
    private int currentIndex = 1;
    /**
     * Set to true by doClose and onBackPressed and never reset. Completion callbacks and posted
     * Runnables read it when they fire, so a chain already in progress stops starting sounds once
     * the user leaves.
     */
    boolean isClosing = false;
    // Latin syllables per letter: fathah, kasrah, dammah
    private String[][] syllableTable = {
            {"A", "I", "U"},    //1
            {"BA", "BI", "BU"}, //2
            {"TA", "TI", "TU"}, //3
            {"TSA", "TSI", "TSU"},    //4
            {"JA", "JI", "JU"}, //5
            {"HA", "HI", "HU"}, //6
            {"KHA", "KHI", "KHU"},  //7
            {"DA", "DI", "DU"}, //8
            {"DZA", "DZI", "DZU"},  //9
            {"RHA", "RHI", "RHU"},    //10
            {"ZA", "ZI", "ZU"}, //11
            {"SA", "SI", "SU"},   //12
            {"SYA", "SYI", "SYU"},  //13
            {"SHA", "SHI", "SHU"},  //14
            {"DLA", "DLI", "DLU"},    //15
            {"THA", "THI", "THU"},    //16
            {"DZA", "DZI", "DZU"},  //17
            {"'A", "'I", "'U"},   //18
            {"GHA", "GHI", "GHU"},  //19
            {"FA", "FI", "FU"},   //20
            {"QA", "QI", "QU"},   //21
            {"KA", "KI", "KU"},   //22
            {"LA", "LI", "LU"},   //23
            {"MA", "MI", "MU"},   //24
            {"NA", "NI", "NU"},   //25
            {"WA", "WI", "WU"},   //26
            {"HA", "HI", "HU"},   //27
            {"LA", "LI", "LU"},   //28
            {"A", "I", "U"},  //29
            {"YA", "YI", "YU"}};      //30


    /**
     * Pulses a view from 70% to full size over 500 ms. The X and Y animators are started back to
     * back, so they run together. It is called each time an element is pronounced, so the visual
     * pulse tracks the audio.
     */
    final void animateScale(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.start();

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
        scaleYAnimator.setDuration(500);
        scaleYAnimator.start();
    }


    /**
     * Builds the banner at runtime, not in the layout, and adds it to the main relative layout
     * pinned to the bottom centre. The extras bundle asks AdMob for content rated no higher than
     * G. The load is requested before the view is attached to the hierarchy.
     */
    private void loadAd(){
        // Create ad request.
        RelativeLayout mainRL = findViewById(R.id.mainRelativeLayout);
        BaseAdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // Request for Ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Attach ad request to ad view.
        mAdView.loadAd(adRequest);

        // Add ad view to your view hierarchy.
        mainRL.addView(mAdView, params);
    }

    /**
     * Replay stage, run 800 ms after the third syllable ends. It reads the currentIndex field to
     * resolve sound_iqra_<index>1 to 3. The first syllable plays at once. RepeatFirstTextListener
     * and RepeatSecondTextListener each release the finished player and, 600 ms later, start the
     * next one and pulse its text. The third player's own callback ends the lesson.
     */
    private void playLetterSounds(int ci){
        LinearLayout buttonLayout = findViewById(R.id.bottomMenu);
        TextView latinView1 = findViewById(R.id.latinView1);
        TextView latinView2 = findViewById(R.id.latinView2);
        TextView latinView3 = findViewById(R.id.latinView3);

        String letter1SoundID = "sound_iqra_"+currentIndex+"1";
        int sound_res1 = getResources().getIdentifier(letter1SoundID, "raw", getPackageName());
        String letter2SoundID = "sound_iqra_"+currentIndex+"2";
        int sound_res2 = getResources().getIdentifier(letter2SoundID, "raw", getPackageName());

        String letter3SoundID = "sound_iqra_"+currentIndex+"3";
        int sound_res3 = getResources().getIdentifier(letter3SoundID, "raw", getPackageName());
        // All three players are created before the first one starts, so the fields the helper
        // listeners read are already assigned when their callbacks run.
        repeatThirdIqraPlayer = MediaPlayer.create(this,sound_res3);
        repeatThirdIqraPlayer.setLooping(false);
        repeatThirdIqraPlayer.setVolume(1,1);
        repeatThirdIqraPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                repeatThirdIqraPlayer.reset();
                repeatThirdIqraPlayer.release();

                // The menu is shown again only here, at the very end of the replay. This
                // re-enables the navigation and play buttons that playIQRA hid.
                buttonLayout.setVisibility(View.VISIBLE);

            }
        });

        repeatSecondIqraPlayer = MediaPlayer.create(this,sound_res2);
        repeatSecondIqraPlayer.setLooping(false);
        repeatSecondIqraPlayer.setVolume(1,1);
        repeatSecondIqraPlayer.setOnCompletionListener(new RepeatSecondTextListener(this,latinView3));

        // Pulses the first syllable text as its sound begins; the other two texts are pulsed by
        // the delay Runnables.
        animateScale(latinView1);
        repeatFirstIqraPlayer = MediaPlayer.create(this,sound_res1);
        repeatFirstIqraPlayer.setLooping(false);
        repeatFirstIqraPlayer.setVolume(1,1);
        repeatFirstIqraPlayer.start();
        repeatFirstIqraPlayer.setOnCompletionListener(new RepeatFirstTextListener(this,latinView2));
    }


    /**
     * Each player below is created fresh on every playIQRA call and released in its own completion
     * callback. The players without private are started or released by the helper classes.
     */
    private MediaPlayer firstLetterPlayer;
    MediaPlayer firstIqraPlayer;
    private MediaPlayer fathahPlayer;

    MediaPlayer secondLetterPlayer;
    MediaPlayer secondIqraPlayer;
    private MediaPlayer kasrahPlayer;

    MediaPlayer thirdLetterPlayer;
    private MediaPlayer thirdIqraPlayer;
    private MediaPlayer domahPlayer;

    MediaPlayer repeatFirstIqraPlayer;
    MediaPlayer repeatSecondIqraPlayer;
    MediaPlayer repeatThirdIqraPlayer;

    /**
     * Shared click handler for the prev and next buttons; any other view id only redraws the
     * current letter. The index is clamped, for example prev at 1 stays at 1 and next at 30 stays
     * at 30. All three images get the same letter drawable, and the texts take columns 0, 1 and 2
     * of row currentIndex - 1 (fathah, kasrah, dammah).
     */
    public void displayIQRA(View view){
        switch (view.getId()) {
            case R.id.prevButton:
                if (currentIndex != 1)
                    currentIndex--;
                break;
            case R.id.nextButton:
                if (currentIndex != syllableTable.length)
                    currentIndex++;
                break;
        }
        ImageView hijaiyahView1 = findViewById(R.id.hijaiyahView1);
        TextView latinView1 = findViewById(R.id.latinView1);
        ImageView hijaiyahView2 = findViewById(R.id.hijaiyahView2);
        TextView latinView2 = findViewById(R.id.latinView2);
        ImageView hijaiyahView3 = findViewById(R.id.hijaiyahView3);
        TextView latinView3 = findViewById(R.id.latinView3);
        String letterBGid = "button_hijaiyah_" + currentIndex;
        int resid = getResources().getIdentifier(letterBGid, "drawable", getPackageName());
        hijaiyahView1.setBackgroundResource(resid);
        hijaiyahView2.setBackgroundResource(resid);
        hijaiyahView3.setBackgroundResource(resid);
        latinView1.setText(syllableTable[currentIndex - 1][0]);
        latinView2.setText(syllableTable[currentIndex - 1][1]);
        latinView3.setText(syllableTable[currentIndex - 1][2]);

    }

    /**
     * The flag is set before finish so that pending delays and completion callbacks do not start
     * new sounds after the screen closes.
     */
    public void doClose(View view){
        isClosing = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the same stop flag as doClose, for the system back button.
        isClosing = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iqra);
        // A new banner is requested each time the activity is created.
        loadAd();
    }

    /**
     * Builds the whole lesson chain and then starts it. Part three is built first and part one
     * last, but nothing plays until firstLetterPlayer.start, so every field a callback uses is
     * assigned by then. Full order: letter, fathah, syllable 1, 1000 ms, letter, kasrah, syllable
     * 2, 1000 ms, letter, dammah, syllable 3, 800 ms, replay.
     */
    public void playIQRA(View view){
        //disable button menu when audio playing
        final LinearLayout buttonLayout = findViewById(R.id.bottomMenu);
        // The menu is hidden so prev, next or play cannot be pressed while the chain runs;
        // playLetterSounds shows it again at the end.
        buttonLayout.setVisibility(View.INVISIBLE);
        //soundElement[third element/letter]
        ImageView hijaiyahView3 = findViewById(R.id.hijaiyahView3);
        final ImageView imageDomah = findViewById(R.id.domahView);
        // All three parts play the same letter sound h<index>, but each part has its own player
        // because each is released after one use.
        String letter3SoundID = "h"+currentIndex;
        int sound3_res = getResources().getIdentifier(letter3SoundID, "raw", getPackageName());
        thirdLetterPlayer = MediaPlayer.create(this,sound3_res);
        thirdLetterPlayer.setLooping(false);
        thirdLetterPlayer.setVolume(1,1);
        final TextView latinView3 = findViewById(R.id.latinView3);
        String letterIQRA3SoundID = "sound_iqra_"+currentIndex+"3";
        int soundIqra3_res = getResources().getIdentifier(letterIQRA3SoundID, "raw", getPackageName());
        thirdIqraPlayer = MediaPlayer.create(this,soundIqra3_res);
        thirdIqraPlayer.setLooping(false);
        thirdIqraPlayer.setVolume(1,1);
        // After the last syllable, this waits 800 ms and then starts the replay stage.
        thirdIqraPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                thirdIqraPlayer.reset();
                thirdIqraPlayer.release();

                // cooldown before the syllables are repeated
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked when the Runnable fires, because back may be pressed
                        // during the 800 ms wait.
                        if(!isClosing)
                            playLetterSounds(currentIndex);



                    }
                }, 800); //next audio playing after this value. Note, 1000 = 1 sec.
            }
        });

        domahPlayer = MediaPlayer.create(this,R.raw.sound_domah);
        domahPlayer.setLooping(false);
        domahPlayer.setVolume(1,1);
        domahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                domahPlayer.reset();
                domahPlayer.release();
                // Checked after the release, so the finished player is freed even when the chain
                // stops here.
                if(!isClosing) {
                    animateScale(latinView3);
                    thirdIqraPlayer.start();
                }
            }
        });

        thirdLetterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                thirdLetterPlayer.reset();
                thirdLetterPlayer.release();

                if(!isClosing) {
                    animateScale(imageDomah);
                    domahPlayer.start();
                }
            }
        });

        //soundElement[second element/letter]
        ImageView hijaiyahView2 = findViewById(R.id.hijaiyahView2);
        final ImageView imageKasrah = findViewById(R.id.kasrahView);
        final TextView latinView2 = findViewById(R.id.latinView2);
        String letter2SoundID = "h"+currentIndex;
        int sound2_res = getResources().getIdentifier(letter2SoundID, "raw", getPackageName());
        secondLetterPlayer = MediaPlayer.create(this,sound2_res);
        secondLetterPlayer.setLooping(false);
        secondLetterPlayer.setVolume(1,1);
        String letterIQRA2SoundID = "sound_iqra_"+currentIndex+"2";
        int soundIqra2_res = getResources().getIdentifier(letterIQRA2SoundID, "raw", getPackageName());
        secondIqraPlayer = MediaPlayer.create(this,soundIqra2_res);
        secondIqraPlayer.setLooping(false);
        secondIqraPlayer.setVolume(1,1);
        // Releases the second syllable player and, after 1000 ms, starts thirdLetterPlayer and
        // pulses the third letter image.
        secondIqraPlayer.setOnCompletionListener(new SecondIqraImageListener(this,hijaiyahView3));

        kasrahPlayer = MediaPlayer.create(this,R.raw.sound_kasrah);
        kasrahPlayer.setLooping(false);
        kasrahPlayer.setVolume(1,1);
        kasrahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                kasrahPlayer.reset();
                kasrahPlayer.release();
                if(!isClosing) {
                    animateScale(latinView2);
                    secondIqraPlayer.start();
                }
            }
        });

        secondLetterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                secondLetterPlayer.reset();
                secondLetterPlayer.release();

                if(!isClosing) {
                    animateScale(imageKasrah);
                    kasrahPlayer.start();
                }
            }
        });

        //soundElement[first element/letter]
        ImageView hijaiyahView1 = findViewById(R.id.hijaiyahView1);
        ImageView imageFathah = findViewById(R.id.fathahView);
        final TextView latinView1 = findViewById(R.id.latinView1);
        // Pulses the first letter image as its sound starts.
        animateScale(hijaiyahView1);

        String letterSoundID = "h"+currentIndex;
        int sound1_res = getResources().getIdentifier(letterSoundID, "raw", getPackageName());
        firstLetterPlayer = MediaPlayer.create(this,sound1_res);
        firstLetterPlayer.setLooping(false);
        firstLetterPlayer.setVolume(1,1);
        String letterIQRA1SoundID = "sound_iqra_"+currentIndex+"1";
        int soundIqra1_res = getResources().getIdentifier(letterIQRA1SoundID, "raw", getPackageName());
        firstIqraPlayer = MediaPlayer.create(this,soundIqra1_res);
        firstIqraPlayer.setLooping(false);
        firstIqraPlayer.setVolume(1,1);
        // Releases the first syllable player and, after 1000 ms, starts secondLetterPlayer and
        // pulses the second letter image.
        firstIqraPlayer.setOnCompletionListener(new FirstIqraImageListener(this,hijaiyahView2));

        fathahPlayer = MediaPlayer.create(this,R.raw.sound_fathah);
        fathahPlayer.setLooping(false);
        fathahPlayer.setVolume(1,1);
        fathahPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                fathahPlayer.reset();
                fathahPlayer.release();
                if(!isClosing) {
                    animateScale(latinView1);
                    firstIqraPlayer.start();
                }
            }
        });

        // Starts the whole chain. The completion listener set on the next line is in place long
        // before playback can finish.
        firstLetterPlayer.start();
        firstLetterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer md) {
                firstLetterPlayer.reset();
                firstLetterPlayer.release();

                if(!isClosing) {
                    animateScale(imageFathah);
                    fathahPlayer.start();
                }

            }
        });
    }
}
