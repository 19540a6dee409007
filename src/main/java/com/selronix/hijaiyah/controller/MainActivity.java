/*
 * Main menu that animates the title and menu into view, runs background music through a service
 * that is both bound and started, and opens the app's other activities. pendingReturn records
 * which activity was launched, so onResume can restart the music after the music screen (5) or
 * stop it after the writer (2) or Iqra (4) screens. The bound musicService reference drives pause,
 * resume and release, and isServiceBound guards unbinding. The remaining handlers share a store
 * link, open the store page, and show an exit popup.
 */
package com.selronix.hijaiyah.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.MusicService;

public class MainActivity extends Activity {
    private ImageView titleView;
    private MusicService musicService;
    private Intent serviceIntent;
    /**
     * Codes: 1 reader, 2 writer, 4 Iqra, 5 music, 0 nothing pending. onResume resets 2, 4 and 5 to
     * 0. Code 1 has no branch in onResume and stays set until another launch overwrites it.
     */
    public int pendingReturn = 0;
    /**
     * Set as soon as bindService is called, not when the connection completes. It makes
     * unbindMusic a no-op when called twice in a row.
     */
    private boolean isServiceBound = false;

    /**
     * musicService stays null until the bind completes and again after a disconnect; changeSound
     * and the exit button check for it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast only succeeds for the LocalBinder that MusicService returns from binding.
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };



    /**
     * Slides a view from 1000 px right of its place to 10 px right over 700 ms.
     */
    private void slideIn(View view){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 1000, 10);
        animatorSet.play(new AnimatorSet()).with(xAnimator);

        animatorSet.setDuration(700);
        animatorSet.start();
    }

    /**
     * Rounds to the nearest pixel; for example, density 2.0 turns 300 dp into 600.5, which
     * truncates to 600, and density 1.5 turns 230 dp into 345.5, which truncates to 345.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        titleView = findViewById(R.id.titleView);

        RelativeLayout mainRL = findViewById(R.id.mainMenu);

        ImageView iv = findViewById(R.id.sunView);
        // Decodes the sun image at 81 by 85 px, fitted to the centre, instead of at its full
        // source size.
        RequestOptions options = new RequestOptions().override(81, 85).fitCenter();
        Glide.with(getApplicationContext()).load(R.drawable.sun).apply(options).into(iv);

        slideIn(titleView);

        //slide the menu up from below the screen
        DisplayMetrics dm = new DisplayMetrics();
        // The menu starts one full screen height below its place and rises over 1000 ms.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        mainRL.setTranslationY(height);
        mainRL.animate().setDuration(1000).translationY(0);

        // sway the title back and forth
        ObjectAnimator anim = ObjectAnimator.ofFloat(titleView, "rotation", 2);
        anim.setDuration(1000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();

        //Start Background Music
        bindMusic();
        serviceIntent = new Intent();
        serviceIntent.setClass(this, MusicService.class);
        startService(serviceIntent);

    }

    @Override
    protected void onDestroy() {
        // Unbinding alone does not stop a service that was also started, so the music outlives
        // this method unless stopService is called.
        unbindMusic();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //check if user return back when running or start from other window
        //if it's MusicActivity(5), background music will restart again
        if(pendingReturn == 5)
            try {
                bindMusic();
                startService(serviceIntent);
                pendingReturn = 0;
            } catch (IllegalStateException ise) {
                // service could not be started; ignore
            }

        //if it's Writer(2) or Iqra(4), background music will be stopped
        if(pendingReturn == 2 || pendingReturn == 4) {
            try {
                unbindMusic();
                stopService(serviceIntent);
            } catch (IllegalStateException ise) {
                // service could not be stopped; ignore
            }

            pendingReturn = 0;
        }
    }

    /**
     * Uses BIND_AUTO_CREATE, so binding creates the service if it is not running. musicService is
     * filled in later, in onServiceConnected.
     */
    void bindMusic() {
        Intent i = new Intent(this, MusicService.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        isServiceBound = true;
    }

    void unbindMusic() {
        if(isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Leaves pendingReturn as it is, so the music is unchanged when the game closes.
     */
    public void playGame(View view){
        Intent i = new Intent(this, GameActivity.class);
        startActivity(i);
    }

    public void writeAlphabet(View view){
        pendingReturn = 2;
        Intent i = new Intent(this, AlphabetWriterActivity.class);
        startActivity(i);
    }

    public void displayAlphabet(View view){
        pendingReturn = 1;

        Intent i = new Intent(this, AlphabetReaderActivity.class);
        startActivity(i);
    }

    public void learnIqra(View view){
        pendingReturn = 4;
        Intent i = new Intent(this, IqraActivity.class);
        startActivity(i);
    }

    /**
     * Music is stopped before opening the music screen so the two do not overlap; onResume
     * restarts it through code 5.
     */
    public void playMusic(View view){
        pendingReturn = 5;
        try {
            unbindMusic();
            stopService(serviceIntent);
        } catch (IllegalStateException ise) {
            // service could not be stopped; ignore
        }
        Intent i = new Intent(this, MusicActivity.class);
        startActivity(i);
    }

    /**
     * Toggles music based on the button's tag: "audio_on" pauses and switches to the off art, and
     * any other tag resumes and switches to the on art. Taps before the bind completes are
     * ignored.
     */
    public void changeSound(View view){
        if(musicService == null)
            return;
        if(view.getTag().equals("audio_on"))
        {
            musicService.pausePlayback();
            view.setBackgroundResource(R.drawable.audio_off_button);
            view.setTag("audio_off");
        } else {
            view.setBackgroundResource(R.drawable.audio_on_button);
            view.setTag("audio_on");
            musicService.resumePlayback();
        }
    }

    /**
     * Shares a store link built from this app's package name as plain text.
     */
    public void doShare(View view){
            String appPackageName = getApplicationContext().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Belajar Huruf Hijaiyah dan IQRA di " + "https://play.google.com/store/apps/details?id="+appPackageName);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
    }

    /**
     * Shows a 300 by 230 dp popup centred over the main layout. It closes on an outside touch or a
     * tap on its own background, and its buttons rate the app or quit.
     */
    public void getExitWindow(View view){

        titleView = findViewById(R.id.titleView);
        RelativeLayout mainRL = findViewById(R.id.mainLayout);

        //get LayoutInflater service in the current window activity
        LayoutInflater in = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        //Inflate the layout that will be use to display in the PopupWindow
        final View exitView = in.inflate(R.layout.thanks_window, null);
        // Set the layout Width and height of the PopUp window
        final PopupWindow exitPopup = new PopupWindow(exitView, dpToPx(300), dpToPx(230));
        // Closes the PopUp window when obtain a touch event outside its bounds
        exitPopup.setOutsideTouchable(true);
        //Allows window to take focus of the touch screen
        exitPopup.setFocusable(true);

        Button btnRate = exitView.findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme opens the store app; if no app handles it, a toast is
                    // shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Unable to find app in playstore", Toast.LENGTH_LONG).show();

                }
            }
        });

        Button btnExit = exitView.findViewById(R.id.btnExitFinal);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Music is released, stopped and unbound before the app closes. API 16 to 20
                // finishes the task's activities and ends the process; API 21 and up finishes and
                // removes the task; below 16 neither branch runs.
                exitPopup.dismiss();
                if(musicService != null)
                    musicService.releasePlayer();
                stopService(serviceIntent);
                unbindMusic();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    finishAffinity();
                    System.exit(0);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    finishAndRemoveTask();
                }


            }
        });
        exitView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                exitPopup.dismiss();
            }
        });

        // mainRL is used only to supply the window token and parent for placing the popup.
        exitPopup.showAtLocation(mainRL, Gravity.CENTER, 0, 0);

    }

    /**
     * Same store launch as the popup's rate button, with the same toast if no store app can handle
     * it.
     */
    public void getInfo(View view){

        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(MainActivity.this, "Unable to find app in playstore", Toast.LENGTH_LONG).show();

        }
    }
}
