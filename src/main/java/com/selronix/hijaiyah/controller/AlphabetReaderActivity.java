/*
 * Shows the hijaiyah letters either as a grid of three thumbnail rows or as a single-letter board
 * with prev and next buttons and a horizontal strip, and can play them in order automatically.
 * Letter number i (1 to 30) uses letterNames[i - 1], soundIds key i, drawable "alphabet_i" and
 * thumbnail view "thumbnailAlphabet" + i. autoPlay starts a chain with playThumbnail(1) or
 * playAlphabetStep(1). Each sound's completion listener posts a task that calls the next step
 * until letterNames.length is reached or autoPlayStopped is set; tasks from an older autoPlayRun
 * do nothing. Most handlers are click targets that take the tapped View.
 */
package com.selronix.hijaiyah.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selronix.hijaiyah.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import config.AdConfig;

public class AlphabetReaderActivity extends Activity {


    /**
     * Both are assigned in onCreate and dereferenced by every display method, so onCreate must
     * have run first.
     */
    private ImageView alphabetImage;
    private TextView alphabetText;
    private String logTag = getClass().getSimpleName();
    /**
     * One-based letter number; the prev and next buttons keep it within 1 to letterNames.length.
     */
    private int currentIndex = 1;
    /**
     * Starts true, so the first autoPlay plays thumbnails; displayHijaiyah and displayOneHijaiyah
     * switch it.
     */
    private boolean thumbnailMode = true;
    /**
     * Read by the auto-advance tasks before each step. A stop press, a view switch, back or
     * destroy sets it, and autoPlay clears it on each press.
     */
    boolean autoPlayStopped = false;
    /**
     * Counts the auto-play starts. A task whose chain began under an older count does nothing, so
     * a chain started again never runs beside the one it replaced.
     */
    int autoPlayRun = 0;
    /**
     * Thirty names. Its length is both the last letter the auto-advance tasks reach and the limit
     * for the next button.
     */
    String[] letterNames = {
            "ALIF",
            "BA",
            "TA",
            "TSA",
            "JIM",
            "KHA",
            "KHO",
            "DAL",
            "DZAL",
            "RO",
            "ZAI",
            "SIN",
            "SYIN",
            "SHOD",
            "DHOD",
            "THO",
            "ZHO",
            "'AIN",
            "GHOIN",
            "FA",
            "QOF",
            "KAF",
            "LAM",
            "MIM",
            "NUN",
            "WAU",
            "HA",
            "LAM ALIF",
            "HAMZAH",
            "YA"};

    /**
     * Static, so every instance shares one map keyed 1 to 30, matching letter numbers.
     */
    private static SparseIntArray soundIds = new SparseIntArray();
    static
    {
        soundIds.put(1, R.raw.h1);
        soundIds.put(2, R.raw.h2);
        soundIds.put(3, R.raw.h3);
        soundIds.put(4, R.raw.h4);
        soundIds.put(5, R.raw.h5);
        soundIds.put(6, R.raw.h6);
        soundIds.put(7, R.raw.h7);
        soundIds.put(8, R.raw.h8);
        soundIds.put(9, R.raw.h9);
        soundIds.put(10, R.raw.h10);
        soundIds.put(11, R.raw.h11);
        soundIds.put(12, R.raw.h12);
        soundIds.put(13, R.raw.h13);
        soundIds.put(14, R.raw.h14);
        soundIds.put(15, R.raw.h15);
        soundIds.put(16, R.raw.h16);
        soundIds.put(17, R.raw.h17);
        soundIds.put(18, R.raw.h18);
        soundIds.put(19, R.raw.h19);
        soundIds.put(20, R.raw.h20);
        soundIds.put(21, R.raw.h21);
        soundIds.put(22, R.raw.h22);
        soundIds.put(23, R.raw.h23);
        soundIds.put(24, R.raw.h24);
        soundIds.put(25, R.raw.h25);
        soundIds.put(26, R.raw.h26);
        soundIds.put(27, R.raw.h27);
        soundIds.put(28, R.raw.h28);
        soundIds.put(29, R.raw.h29);
        soundIds.put(30, R.raw.h30);
    }

    /**
     * The two animators start back to back, so X and Y grow together from 70% to full size over
     * 500 ms.
     */
    private void animatePulse(View v)
    {
        ObjectAnimator pulseAnimation = ObjectAnimator.ofFloat(v, "scaleX", 0.7f, 1.0f);
        pulseAnimation.setDuration(500);
        pulseAnimation.start();
        pulseAnimation = ObjectAnimator.ofFloat(v, "scaleY", 0.7f, 1.0f);
        pulseAnimation.setDuration(500);
        pulseAnimation.start();
    }
    /**
     * Locks the strip children and the prev and next buttons while an alphabet chain runs;
     * AlphabetAutoAdvanceTask unlocks them when the chain ends.
     */
    private void disableAlphabetButtons()
    {
        LinearLayout layout = findViewById(R.id.alphabetScrollLayout);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(false);
        }
        ImageButton nextBtn = findViewById(R.id.nextButton);
        ImageButton prevBtn = findViewById(R.id.prevButton);
        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);
    }
    /**
     * Locks the children of all three thumbnail rows while a thumbnail chain runs;
     * ThumbnailAutoAdvanceTask unlocks them.
     */
    private void disableThumbnailRows()
    {
        LinearLayout layout = findViewById(R.id.thumbnailRow1);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(false);
        }
        layout = findViewById(R.id.thumbnailRow2);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(false);
        }
        layout = findViewById(R.id.thumbnailRow3);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(false);
        }

    }
    final void enableAlphabetButtons()
    {
        LinearLayout layout = findViewById(R.id.alphabetScrollLayout);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(true);
        }
        ImageButton nextBtn = findViewById(R.id.nextButton);
        ImageButton prevBtn = findViewById(R.id.prevButton);
        nextBtn.setEnabled(true);
        prevBtn.setEnabled(true);
    }
    final void enableThumbnailRows()
    {
        LinearLayout layout = findViewById(R.id.thumbnailRow1);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(true);
        }
        layout = findViewById(R.id.thumbnailRow2);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(true);
        }
        layout = findViewById(R.id.thumbnailRow3);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setEnabled(true);
        }
    }
    /**
     * Builds a banner pinned to the bottom centre of mainRelativeLayout and adds it to the layout
     * after starting its request, which carries an extras bundle for the AdMob adapter.
     */
    private void loadBannerAd()
    {
        RelativeLayout r = findViewById(R.id.mainRelativeLayout);
        BaseAdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        r.addView(adView, adParams);
    }
    private void loadInterstitialAd()
    {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
    /**
     * Creates a new player on each call and releases it in its completion listener, so quick
     * repeated taps play over each other. Any exception, including the NullPointerException that
     * follows when MediaPlayer.create returns null, is shown as a toast instead of being thrown.
     */
    private void playSound(int id)
    {
        try
        {
            MediaPlayer soundPlayer = MediaPlayer.create(getApplicationContext(), soundIds.get(id));
            soundPlayer.setLooping(false);
            soundPlayer.setVolume(1, 1);
            soundPlayer.start();
            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    mp.reset();
                    mp.release();
                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(this, "Error Message: " + e.getMessage() + " with audioID=" + soundIds.get(id), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The thumbnail is found by name; for i = 5 that is thumbnailAlphabet5. There is no try block
     * here, so a failure to create the player is thrown to the caller.
     */
    final void playThumbnail(int i)
    {
        ImageButton v = findViewById(getResources().getIdentifier("thumbnailAlphabet" + i, "id", getPackageName()));
        animatePulse(v);

        MediaPlayer soundPlayer = MediaPlayer.create(this, soundIds.get(i));
        soundPlayer.setLooping(false);
        soundPlayer.setVolume(1, 1);
        soundPlayer.start();
        // The listener records the current autoPlayRun, which ties this step to the chain that
        // started it.
        soundPlayer.setOnCompletionListener(new ThumbnailAutoAdvanceListener(this, i));
    }
    /**
     * Two players start for the letter: the one from playSound at full volume, and this one at 0.7
     * volume, whose completion advances the chain.
     */
    final void playAlphabetStep(int i)
    {
        alphabetText.setText(letterNames[i - 1]);
        currentIndex = i;
        playSound(i);

        int id = getResources().getIdentifier("alphabet_" + i, "drawable", getPackageName());
        alphabetImage.setBackgroundResource(id);

        MediaPlayer soundPlayer = MediaPlayer.create(this, soundIds.get(i));
        soundPlayer.setLooping(false);
        soundPlayer.setVolume(0.7f, 0.7f);
        soundPlayer.start();
        soundPlayer.setOnCompletionListener(new AlphabetAutoAdvanceListener(this, i));
    }
    /**
     * A "play" tag starts a new chain; any other tag only asks the running chain to stop.
     */
    public void autoPlay(View v)
    {
        autoPlayStopped = false;
        if (v.getTag().equals("play"))
        {
            // A chain this start replaces ends silently, so the other view's controls that it may
            // have locked are unlocked here.
            autoPlayRun++;
            if (thumbnailMode)
            {
                enableAlphabetButtons();
                disableThumbnailRows();
                playThumbnail(1);
            }
            else
            {
                enableThumbnailRows();
                disableAlphabetButtons();
                playAlphabetStep(1);
            }
            v.setBackgroundResource(R.drawable.auto_stop_button);
            v.setTag("stop");
        }
        else
        {
            // Only sets the flag. The button is reset here, and the next pending task resets it
            // again and unlocks the controls.
            autoPlayStopped = true;
            v.setBackgroundResource(R.drawable.auto_play_button);
            v.setTag("play");
        }
    }
    /**
     * The tag is parsed as a letter number, so tag "12" sets currentIndex to 12 and shows "SIN"
     * (letterNames[11]). A null tag replays the current letter.
     */
    public void displayAlphabet(View v)
    {
        Log.i(this.logTag, "TAG Value:" + v.getTag());
        if (v.getTag() != null)
        {
            currentIndex = Integer.valueOf(v.getTag().toString());
        }
        playSound(currentIndex);

        int id = getResources().getIdentifier("alphabet_" + currentIndex, "drawable", getPackageName());
        alphabetImage.setBackgroundResource(id);
        alphabetText.setText(letterNames[currentIndex - 1]);
    }
    /**
     * Clamped: next at 30 stays at 30 and prev at 1 stays at 1. Any other view just redisplays and
     * replays the current letter.
     */
    public void displayAlphabetByIndex(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.nextButton)
        {
            if (currentIndex != letterNames.length)
            {
                currentIndex++;
            }
        }
        else if (viewId == R.id.prevButton)
        {
            if (currentIndex != 1)
            {
                currentIndex--;
            }
        }
        alphabetText.setText(letterNames[currentIndex - 1]);
        playSound(currentIndex);
        int id = getResources().getIdentifier("alphabet_" + currentIndex, "drawable", getPackageName());
        alphabetImage.setBackgroundResource(id);
    }
    /**
     * The view's own tag chooses the branch and is flipped at its end, alternating between
     * "displayThumbnail" and "displayOne"; any tag other than "displayThumbnail" takes the board
     * branch. Both branches stop auto-play and reset the play button.
     */
    public void displayHijaiyah(View v)
    {
        final ImageButton playBtn = findViewById(R.id.playButton);
        if (v.getTag().equals("displayThumbnail"))
        {
            thumbnailMode = true;
            autoPlayStopped = true;
            playBtn.setBackgroundResource(R.drawable.auto_play_button);
            playBtn.setTag("play");
            v.setBackgroundResource(R.drawable.one_button);
            LinearLayout boardLayout = findViewById(R.id.boardLayout);
            RelativeLayout bottomMenu = findViewById(R.id.bottomHijayahMenu);
            boardLayout.setVisibility(View.INVISIBLE);
            bottomMenu.setVisibility(View.INVISIBLE);
            RelativeLayout thumbnailMenu = findViewById(R.id.thumbnailMenu);
            thumbnailMenu.setVisibility(View.VISIBLE);
            v.setTag("displayOne");
        }
        else
        {
            currentIndex = 1;
            thumbnailMode = false;
            autoPlayStopped = true;
            playBtn.setBackgroundResource(R.drawable.auto_play_button);
            playBtn.setTag("play");
            v.setBackgroundResource(R.drawable.thumbnail_button);
            LinearLayout boardLayout = findViewById(R.id.boardLayout);
            RelativeLayout bottomMenu = findViewById(R.id.bottomHijayahMenu);
            RelativeLayout thumbnailMenu = findViewById(R.id.thumbnailMenu);
            thumbnailMenu.setVisibility(View.INVISIBLE);
            final HorizontalScrollView scrollView = findViewById(R.id.horizontalScrollView);
            // The scroll to the right end is queued on the view to run 10 ms later instead of
            // running now.
            scrollView.postDelayed(new Runnable()
            {
                public void run()
                {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 10L);
            alphabetText.setText(letterNames[currentIndex - 1]);
            int id = getResources().getIdentifier("alphabet_" + currentIndex, "drawable", getPackageName());
            alphabetImage.setBackgroundResource(id);
            boardLayout.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
            v.setTag("displayThumbnail");
        }
    }
    /**
     * Works like the board branch of displayHijaiyah but leaves the play button and toggle tag as
     * they are, and also plays letter 1.
     */
    public void displayOneHijaiyah(View v)
    {
        currentIndex = 1;
        thumbnailMode = false;
        autoPlayStopped = true;
        LinearLayout boardLayout = findViewById(R.id.boardLayout);
        RelativeLayout bottomMenu = findViewById(R.id.bottomHijayahMenu);
        RelativeLayout thumbnailMenu = findViewById(R.id.thumbnailMenu);
        thumbnailMenu.setVisibility(View.INVISIBLE);
        final HorizontalScrollView scrollView = findViewById(R.id.horizontalScrollView);
        scrollView.postDelayed(new Runnable()
        {
            public void run()
            {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 10L);
        alphabetText.setText(letterNames[currentIndex - 1]);
        int id = getResources().getIdentifier("alphabet_" + currentIndex, "drawable", getPackageName());
        alphabetImage.setBackgroundResource(id);
        boardLayout.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);

        playSound(currentIndex);
    }
    public void displayWriteView(View v)
    {
        Intent nextView = new Intent(this, AlphabetWriterActivity.class);
        startActivity(nextView);
        // Finishing means back from the writer does not return to this activity.
        finish();
    }
    public void doClose(View v)
    {
        finish();
    }
    public void onBackPressed()
    {
        super.onBackPressed();
        // A task already posted sees the flag and ends the chain instead of advancing.
        this.autoPlayStopped = true;
    }
    /**
     * Sets up the view references that every display method needs, the title font at 18 sp bold,
     * and the banner.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_reader);
        this.alphabetImage = findViewById(R.id.alphabetView);
        this.alphabetText = findViewById(R.id.alphabetTextView);
        Typeface font = Typeface.createFromAsset(getAssets(), "carteroneregular.ttf");
        alphabetText.setTypeface(font, Typeface.BOLD);
        alphabetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        loadBannerAd();
        loadInterstitialAd();
    }
    protected void onDestroy()
    {
        super.onDestroy();
        // A chain step already posted sees the flag and stops instead of playing on.
        this.autoPlayStopped = true;
    }
    public void playAudioByTag(View v)
    {
        Log.i(this.logTag, "TAG Value:" + v.getTag());
        animatePulse(v);
        // Defaults to letter 1 when the view has no tag.
        int tag = 1;
        if (v.getTag() != null)
        {
            tag = Integer.valueOf(v.getTag().toString());
        }
        playSound(tag);
    }
}
