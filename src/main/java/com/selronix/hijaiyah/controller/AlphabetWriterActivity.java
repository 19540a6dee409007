/*
 * Runs a screen for practising one of thirty letters at a time: it shows the letter's name, a
 * round sample image and a tracing background, plays its sound, and lets the user draw over it on
 * a DrawingView. The shared field currentIndex, counted from 1, drives every lookup:
 * audioResourceIds, imageResourceIds, letterNames (at currentIndex-1) and a drawable named
 * "write_hijaiyah_" plus the index. The public methods that take a View change that index, pen
 * colour or canvas. Each letter change replays the sound and starts a fresh drawing.
 */
package com.selronix.hijaiyah.controller;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.view.DrawingView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.BaseAdView;

import com.bumptech.glide.request.RequestOptions;

import config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AlphabetWriterActivity extends Activity {

    /**
     * Used only as the log tag in displayAlphabet.
     */
    private String logTag = this.getClass().getSimpleName();

    private DrawingView drawingView;

    /**
     * One width shared by the initial pen, the pen after each colour change and the eraser, so all
     * three draw the same stroke width.
     */
    private float penSize = 35.0f;

    private ImageView alphabetView;

    private ImageView sampleAlphabetView;

    private TextView alphabetTextView;

    //the index value of huruf hijaiyah to be pronounced.
    private int currentIndex = 1;

    /**
     * Keys run from 1 to 30 so currentIndex can be used directly; SparseIntArray.get returns 0 for
     * a key that was never put.
     */
    private static SparseIntArray audioResourceIds;

    /**
     * Uses the same 1-to-30 keys as audioResourceIds, so a given index selects a sound and an
     * image for the same letter.
     */
    private static SparseIntArray imageResourceIds;

    static {
        // Static initialisers run once per class load, so both maps are filled before any instance
        // exists and are shared by all of them.
        audioResourceIds = new SparseIntArray();
        audioResourceIds.put(1, R.raw.h1);
        audioResourceIds.put(2, R.raw.h2);
        audioResourceIds.put(3, R.raw.h3);
        audioResourceIds.put(4, R.raw.h4);
        audioResourceIds.put(5, R.raw.h5);
        audioResourceIds.put(6, R.raw.h6);
        audioResourceIds.put(7, R.raw.h7);
        audioResourceIds.put(8, R.raw.h8);
        audioResourceIds.put(9, R.raw.h9);
        audioResourceIds.put(10, R.raw.h10);
        audioResourceIds.put(11, R.raw.h11);
        audioResourceIds.put(12, R.raw.h12);
        audioResourceIds.put(13, R.raw.h13);
        audioResourceIds.put(14, R.raw.h14);
        audioResourceIds.put(15, R.raw.h15);
        audioResourceIds.put(16, R.raw.h16);
        audioResourceIds.put(17, R.raw.h17);
        audioResourceIds.put(18, R.raw.h18);
        audioResourceIds.put(19, R.raw.h19);
        audioResourceIds.put(20, R.raw.h20);
        audioResourceIds.put(21, R.raw.h21);
        audioResourceIds.put(22, R.raw.h22);
        audioResourceIds.put(23, R.raw.h23);
        audioResourceIds.put(24, R.raw.h24);
        audioResourceIds.put(25, R.raw.h25);
        audioResourceIds.put(26, R.raw.h26);
        audioResourceIds.put(27, R.raw.h27);
        audioResourceIds.put(28, R.raw.h28);
        audioResourceIds.put(29, R.raw.h29);
        audioResourceIds.put(30, R.raw.h30);

    }

    static {

        imageResourceIds = new SparseIntArray();
        imageResourceIds.put(1, R.drawable.h1);
        imageResourceIds.put(2, R.drawable.h2);
        imageResourceIds.put(3, R.drawable.h3);
        imageResourceIds.put(4, R.drawable.h4);
        imageResourceIds.put(5, R.drawable.h5);
        imageResourceIds.put(6, R.drawable.h6);
        imageResourceIds.put(7, R.drawable.h7);
        imageResourceIds.put(8, R.drawable.h8);
        imageResourceIds.put(9, R.drawable.h9);
        imageResourceIds.put(10, R.drawable.h10);
        imageResourceIds.put(11, R.drawable.h11);
        imageResourceIds.put(12, R.drawable.h12);
        imageResourceIds.put(13, R.drawable.h13);
        imageResourceIds.put(14, R.drawable.h14);
        imageResourceIds.put(15, R.drawable.h15);
        imageResourceIds.put(16, R.drawable.h16);
        imageResourceIds.put(17, R.drawable.h17);
        imageResourceIds.put(18, R.drawable.h18);
        imageResourceIds.put(19, R.drawable.h19);
        imageResourceIds.put(20, R.drawable.h20);
        imageResourceIds.put(21, R.drawable.h21);
        imageResourceIds.put(22, R.drawable.h22);
        imageResourceIds.put(23, R.drawable.h23);
        imageResourceIds.put(24, R.drawable.h24);
        imageResourceIds.put(25, R.drawable.h25);
        imageResourceIds.put(26, R.drawable.h26);
        imageResourceIds.put(27, R.drawable.h27);
        imageResourceIds.put(28, R.drawable.h28);
        imageResourceIds.put(29, R.drawable.h29);
        imageResourceIds.put(30, R.drawable.h30);

    }

    /**
     * Indexed from 0, so the 30 names line up with map keys 1 to 30 through currentIndex-1; its
     * length is also the upper bound used by the next button.
     */
    private String[] letterNames = {"ALIF", "BA", "TA", "TSA", "JIM", "KHA", "KHO", "DAL",
            "DZAL", "RO", "ZAI",  "SIN", "SYIN", "SHOD", "DHOD",
            "THO", "ZHO", "'AIN", "GHOIN", "FA", "QOF", "KAF", "LAM",
            "MIM", "NUN", "WAU", "HA", "LAM ALIF", "HAMZAH", "YA"};

    /**
     * Built once in onCreate and reused by every Glide load: the image is limited to 350x350,
     * fitted, then cropped to a circle.
     */
    private RequestOptions requestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_writer);

        alphabetTextView = findViewById(R.id.alphabetTextView);
        alphabetView = findViewById(R.id.alphabetView);

        // The font is loaded from the app's assets and applied bold at 18sp to the letter name.
        Typeface carteroneFontFamily = Typeface.createFromAsset(getAssets(), "carteroneregular.ttf");
        alphabetTextView.setTypeface(carteroneFontFamily, Typeface.BOLD);
        alphabetTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        sampleAlphabetView = findViewById(R.id.sampleAlphabetView);

        requestOptions = new RequestOptions()
                .override(350,350)
                .fitCenter()
                .circleCrop();

        // The pad is set up before any handler can call resetPen, startNew or useEraser on
        // drawingView.
        initDrawingPad();

        // Loads h1 directly, which matches the starting value of currentIndex.
        Glide.with(this.getApplicationContext()).load(R.drawable.h1).apply(requestOptions).into(sampleAlphabetView);
        addBannerAd();

        final HorizontalScrollView hscroll = findViewById(R.id.horizontalScrollView);
        // Deferred through the view's message queue so the scroll view has been laid out before
        // fullScroll moves it to its right end; the first letter's sound plays in the same step.
        hscroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                hscroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                playSound(currentIndex);
            }
        }, 10);

    }

    /**
     * Clears the pad and sets the starting width and purple colour, the same colour btnColorPurple
     * selects later.
     */
    private void initDrawingPad(){
        //scratchpad custom-view
        drawingView = findViewById(R.id.scratchPad);
        drawingView.startNew();    // start it afresh
        drawingView.setPenSize(penSize);
        drawingView.setPenColor(getResources().getColor(R.color.pickColorPurple));
    }

    /**
     * Creates the banner in code, adds it bottom-centre of mainRelativeLayout, and asks for ads
     * rated no higher than "G" through the AdMob network extras bundle.
     */
    private void addBannerAd(){

        RelativeLayout.LayoutParams params;
        RelativeLayout mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        BaseAdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);
        params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adView.loadAd(adRequest);

        mainRelativeLayout.addView(adView, params);
    }

    /**
     * Creates a new MediaPlayer on each call, so quick repeated calls can play overlapping sounds.
     * A missing key gives id 0, and any exception from create or from a null player is caught and
     * shown as a long toast with that id.
     */
    private void playSound(int index){
        try {
            MediaPlayer mp = MediaPlayer.create(this, audioResourceIds.get(index));
            mp.setLooping(false);
            mp.setVolume(1.0f, 1.0f);
            mp.start();

            // Each player frees itself when playback ends, so the method keeps no reference to it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            });

        }catch (Exception e){
            Toast.makeText(this, "Error Message: "+e.getMessage()+ " with audioID="+ audioResourceIds.get(index), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A view id not in the switch leaves the colour unchanged. startNew still runs afterwards, so
     * picking any colour also begins a fresh drawing, and penSize is applied again.
     */
    public void changeColor(View view) {
        drawingView.resetPen();

        switch (view.getId()){
            case R.id.btnColorBlack:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorBlack));
                break;
            case R.id.btnColorYellow:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorYellow));
                break;
            case R.id.btnColorGreen:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorGreen));
                break;
            case R.id.btnColorRed:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorRed));
                break;
            case R.id.btnColorPurple:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorPurple));
                break;
            case R.id.btnColorBlue:
                drawingView.setPenColor(getResources().getColor(R.color.pickColorBlue));
                break;
        }
        drawingView.startNew();
        drawingView.setPenSize(penSize);
    }

    /**
     * Same reset-then-start sequence used after each letter change.
     */
    public void clearCanvas(View view) {
        drawingView.resetPen();
        drawingView.startNew();
    }

    /**
     * A view with a tag sets the letter. For example, tag "3" gives index 3: image h3, sound h3,
     * background write_hijaiyah_3 and the name letterNames[2], "TA". A view with no tag just
     * redraws the current letter.
     */
    public void displayAlphabet(View view) {
        Log.i(logTag, "TAG Value:"+String.valueOf(view.getTag()));
        if(view.getTag() != null) {
            currentIndex = Integer.valueOf(view.getTag().toString());
        }

        Glide.with(this.getApplicationContext()).load(imageResourceIds.get(currentIndex)).apply(requestOptions).into(sampleAlphabetView);
        playSound(currentIndex);

        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then removes the background.
        int resourceId = getResources().getIdentifier("write_hijaiyah_"+currentIndex, "drawable",
                getPackageName());


        alphabetView.setBackgroundResource(resourceId);
        alphabetTextView.setText(letterNames[currentIndex-1]);

        drawingView.resetPen();
        drawingView.startNew();
    }

    /**
     * Keeps the index within 1 to letterNames.length: next at 30 and previous at 1 leave it
     * unchanged, yet the letter is still reloaded and its sound replayed.
     */
    public void displayAlphabetByIndex(View v){
        switch (v.getId()){
            case R.id.nextButton:
                if(currentIndex != letterNames.length) {
                    currentIndex += 1;
                }
                break;
            case R.id.prevButton:
                if(currentIndex != 1) {
                    currentIndex -= 1;
                }
                break;
        }
        alphabetTextView.setText(letterNames[currentIndex-1]);
        Glide.with(this.getApplicationContext()).load(imageResourceIds.get(currentIndex)).apply(requestOptions).into(sampleAlphabetView);
        playSound(currentIndex);

        int resourceId = getResources().getIdentifier("write_hijaiyah_"+currentIndex, "drawable",
                getPackageName());
        alphabetView.setBackgroundResource(resourceId);

        drawingView.resetPen();
        drawingView.startNew();
    }

    /**
     * Ends this screen.
     */
    public void doClose(View view) {
        finish();
    }

    /**
     * Switches the pad to erasing at the pen width. resetPen in changeColor, clearCanvas and the
     * letter changes runs before those methods start a new drawing.
     */
    public void eraseCanvas(View view) {
        drawingView.useEraser(penSize);
    }
}
