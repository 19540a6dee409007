/*
 * Runs a ten-question listening quiz over thirty letter IDs. An intro sound plays first; then the
 * rows of answerTable are shuffled, and each question plays the target letter's audio, shows its
 * name and puts four letter images on the answer buttons. checkAnswer scores a tap, and
 * showAnswerFeedback's sound-completion listener either advances questionIndex or, after the tenth
 * answer, opens a result popup where showStarResult turns the score into animated stars. Progress
 * moves through MediaPlayer completion callbacks, which share the fields questionIndex, score and
 * closed; closed keeps sounds from starting after the user leaves.
 */
package com.selronix.hijaiyah.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import config.AdConfig;

public class GameActivity extends Activity {

    /**
     * Maps letter IDs 1 to 30, the same IDs used in answerTable, to their pronunciation clips;
     * showQuestion looks up the correct-answer ID here.
     */
    private static final SparseIntArray letterAudio = new SparseIntArray();

    static {
        letterAudio.put(1, R.raw.h1);
        letterAudio.put(2, R.raw.h2);
        letterAudio.put(3, R.raw.h3);
        letterAudio.put(4, R.raw.h4);
        letterAudio.put(5, R.raw.h5);
        letterAudio.put(6, R.raw.h6);
        letterAudio.put(7, R.raw.h7);
        letterAudio.put(8, R.raw.h8);
        letterAudio.put(9, R.raw.h9);
        letterAudio.put(10, R.raw.h10);
        letterAudio.put(11, R.raw.h11);
        letterAudio.put(12, R.raw.h12);
        letterAudio.put(13, R.raw.h13);
        letterAudio.put(14, R.raw.h14);
        letterAudio.put(15, R.raw.h15);
        letterAudio.put(16, R.raw.h16);
        letterAudio.put(17, R.raw.h17);
        letterAudio.put(18, R.raw.h18);
        letterAudio.put(19, R.raw.h19);
        letterAudio.put(20, R.raw.h20);
        letterAudio.put(21, R.raw.h21);
        letterAudio.put(22, R.raw.h22);
        letterAudio.put(23, R.raw.h23);
        letterAudio.put(24, R.raw.h24);
        letterAudio.put(25, R.raw.h25);
        letterAudio.put(26, R.raw.h26);
        letterAudio.put(27, R.raw.h27);
        letterAudio.put(28, R.raw.h28);
        letterAudio.put(29, R.raw.h29);
        letterAudio.put(30, R.raw.h30);
    }

    // Each row: four answer choices followed by the correct letter ID
    private final int[][] answerTable = {
            {1, 3, 8, 6, 3},
            {2, 5, 7, 11, 2},
            {4, 8, 10, 2, 10},
            {9, 3, 13, 20, 13},
            {12, 5, 7, 8, 5},
            {19, 11, 5, 3, 11},
            {9, 6, 8, 7, 7},
            {6, 3, 8, 11, 8},
            {10, 15, 12, 17, 15},
            {11, 13, 18, 14, 18},
            {17, 10, 16, 13, 10},
            {19, 12, 16, 13, 12},
            {20, 23, 15, 25, 23},
            {26, 21, 25, 13, 25},
            {19, 27, 22, 13, 22},
            {17, 24, 20, 26, 26},
            {23, 26, 10, 28, 28},
            {26, 13, 28, 30, 26},
            {17, 27, 19, 29, 27},
            {10, 20, 30, 5, 30}
    };

    /**
     * Shuffled answerTable row indices from shuffleQuestions. Position questionIndex gives the row
     * now on screen, so the table row and the question number differ.
     */
    private ArrayList<Integer> questionOrder;
    private RelativeLayout mainLayout;
    private ImageView star1, star2, star3;
    private TextView scoreText;
    private MediaPlayer player;
    /**
     * Grows by 10 per correct answer, so ten questions give at most 100, the divisor used in
     * showStarResult.
     */
    private int score = 0;

    /**
     * Indexed by letter ID minus one, so ID 1 is at index 0; showQuestion subtracts one before
     * reading it.
     */
    private String[] letterNames = {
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
            "YA",
    };

    /**
     * Position in questionOrder, from 0 to 9. It is shown as one higher and reset to 0 by
     * restartGame.
     */
    private int questionIndex = 0;
    /**
     * Set by doClose, onBackPressed and the menu button. The completion listeners check it so they
     * stop starting sounds or showing popups once the user leaves.
     */
    private boolean closed = false;

    /**
     * Keys 1 to 4 match the img_benar drawable suffixes, so the same random choice picks both the
     * image and the sound.
     */
    private static final SparseIntArray correctSounds = new SparseIntArray();

    static {
        correctSounds.put(1, R.raw.snd_benar1);
        correctSounds.put(2, R.raw.snd_benar2);
        correctSounds.put(3, R.raw.snd_benar3);
        correctSounds.put(4, R.raw.snd_benar4);
    }

    /**
     * Keys 1 and 2 are picked at random in showAnswerFeedback for a wrong answer.
     */
    private static final SparseIntArray wrongSounds = new SparseIntArray();

    static {
        wrongSounds.put(1, R.raw.snd_salah1);
        wrongSounds.put(2, R.raw.snd_salah2);

    }

    /**
     * Pops a view in from nothing: alpha and both scales go from 0 to 1 together after delay
     * milliseconds. AnimatorSet.setDuration(600) applies to every child, so the fade also lasts
     * 600 ms instead of 100. Callers stagger delays in 600 ms steps so each view starts as the one
     * before finishes.
     */
    private void fadeScaleIn(View view, int delay) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(100);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(fadeIn, objectAnimatorX, objectAnimatorY);
        animSet.setInterpolator(new BounceInterpolator());
        animSet.setStartDelay(delay);
        animSet.setDuration(600);

        // A hardware layer lets the alpha and scale changes be drawn from a cached layer instead
        // of redrawing the view each frame.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animSet.start();
    }

    //Animasi Bintang dan Perhitungan Skor
    private void showStarResult() {

        Log.i("[LOG INFO]-GameActivity", "Animated Star - Quiz Size: " + 100);
        Log.i("[LOG INFO]-GameActivity", "Animated Star - Game Score: " + score);
        // The score becomes a share of three stars. For example, 50 gives 1.5, which rounds to 2;
        // 20 gives 0.6, which rounds to 1; 10 gives 0.3, which rounds to 0.
        float starNilaiFloat = ((float) score / 100) * 3;
        Log.i("[LOG INFO]-GameActivity", "Animated Star - Float Star: " + starNilaiFloat);
        int starNilai = Math.round(starNilaiFloat);
        Log.i("[LOG INFO]-GameActivity", "Animated Star - Game Star: " + starNilai);

        // Each branch shows that many stars one after another, then the score text last. A result
        // of 0 falls to default, which still shows one star and plays the chime once, the same as
        // case 1.
        switch (starNilai) {
            case 1:
                playStarSound(1);
                //star1
                star1.setVisibility(View.INVISIBLE);
                star1.setImageResource(R.drawable.score_star);
                star1.setVisibility(View.VISIBLE);
                // Alpha is set to 0 before the animation starts, so the star does not flash at
                // full opacity during the start delay.
                star1.setAlpha(0f);

                fadeScaleIn(star1, 0);

                //scoreText
                scoreText.setVisibility(View.VISIBLE);
                // Hidden until its delayed animation starts, just after the last star.
                scoreText.setAlpha(0f);
                fadeScaleIn(scoreText, 600);
                break;
            case 2:
                playStarSound(2);

                //star1
                star1.setVisibility(View.INVISIBLE);
                star1.setImageResource(R.drawable.score_star);
                star1.setVisibility(View.VISIBLE);
                star1.setAlpha(0f);

                fadeScaleIn(star1, 0);

                //star2
                star2.setVisibility(View.INVISIBLE);
                star2.setImageResource(R.drawable.score_star);
                star2.setVisibility(View.VISIBLE);
                star2.setAlpha(0f);

                fadeScaleIn(star2, 600);
                //scoreText
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setAlpha(0f);
                fadeScaleIn(scoreText, 1200);
                break;
            case 3:
                playStarSound(3);
                //star1
                star1.setVisibility(View.INVISIBLE);
                star1.setImageResource(R.drawable.score_star);
                star1.setVisibility(View.VISIBLE);
                star1.setAlpha(0f);

                fadeScaleIn(star1, 0);
                //star2
                star2.setVisibility(View.INVISIBLE);
                star2.setImageResource(R.drawable.score_star);
                star2.setVisibility(View.VISIBLE);
                star2.setAlpha(0f);

                fadeScaleIn(star2, 600);
                //star3
                star3.setVisibility(View.INVISIBLE);
                star3.setImageResource(R.drawable.score_star);
                star3.setVisibility(View.VISIBLE);
                star3.setAlpha(0f);

                fadeScaleIn(star3, 1200);

                //scoreText
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setAlpha(0f);
                fadeScaleIn(scoreText, 1800);
                break;
            default:
                playStarSound(1);
                //0 Star
                star1.setVisibility(View.INVISIBLE);
                star1.setImageResource(R.drawable.score_star);
                star1.setVisibility(View.VISIBLE);
                star1.setAlpha(0f);

                fadeScaleIn(star1, 0);
                //scoreText
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setAlpha(0f);
                fadeScaleIn(scoreText, 600);
                break;
        }
    }

    /**
     * Stops repeat taps while feedback plays. It acts on every child of answerLayout, not only the
     * four answer buttons.
     */
    private void disableAnswers() {
        LinearLayout answerLayout = findViewById(R.id.answerLayout);
        for (int index = 0; index < answerLayout.getChildCount(); index++) {
            View view = answerLayout.getChildAt(index);
            view.setEnabled(false);
        }
    }

    /**
     * Takes a row index from answerTable, not the question number. For row {1, 3, 8, 6, 3}, letter
     * 3 is correct, so clip h3 plays and letterNames[2], "TA", is shown.
     */
    private void showQuestion(int index) {
        int letterId = answerTable[index][4];
        //Suara Huruf

        MediaPlayer mediaPlayer = MediaPlayer.create(this, letterAudio.get(letterId));
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(1f, 1f);
        // This player is local, so only its own completion callback frees it after the clip ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        });
        // The player is still created when closed, but it is released instead of started.
        if (!closed) {
            mediaPlayer.start();
        } else {
            mediaPlayer.release();
        }

        TextView quizInfoTextView = findViewById(R.id.quizInfo);
        // The counter uses questionIndex, so it reads 1 to 10 whatever row was drawn.
        quizInfoTextView.setText("Pertanyaan " + (questionIndex + 1) + " dari 10");
        TextView quizTextView = findViewById(R.id.quizText);
        quizTextView.setText("Pilih Huruf: " + letterNames[answerTable[index][4] - 1]);
        TextView scoreInfoTextView = findViewById(R.id.scoreInfo);
        scoreInfoTextView.setText("NILAI : " + score);

        ImageButton answerButton1 = findViewById(R.id.btnAnswer1);
        ImageButton answerButton2 = findViewById(R.id.btnAnswer2);
        ImageButton answerButton3 = findViewById(R.id.btnAnswer3);
        ImageButton answerButton4 = findViewById(R.id.btnAnswer4);

        // The drawable is found by name from the letter ID in columns 0 to 3, for example
        // button_hijaiyah_8 for ID 8. A name with no drawable gives identifier 0.
        answerButton1.setBackgroundResource(getResources().getIdentifier("button_hijaiyah_" + answerTable[index][0], "drawable", getPackageName()));
        answerButton2.setBackgroundResource(getResources().getIdentifier("button_hijaiyah_" + answerTable[index][1], "drawable", getPackageName()));
        answerButton3.setBackgroundResource(getResources().getIdentifier("button_hijaiyah_" + answerTable[index][2], "drawable", getPackageName()));
        answerButton4.setBackgroundResource(getResources().getIdentifier("button_hijaiyah_" + answerTable[index][3], "drawable", getPackageName()));
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.to_middle);
        LinearLayout answer = findViewById(R.id.answerLayout);
        // Runs the to_middle animation on the whole answer row each time a new question appears,
        // then enables the buttons.
        answer.startAnimation(animation);
        enableAnswers();
    }

    private void enableAnswers() {
        LinearLayout answerLayout = findViewById(R.id.answerLayout);
        for (int index = 0; index < answerLayout.getChildCount(); index++) {
            View view = answerLayout.getChildAt(index);
            view.setEnabled(true);
        }
    }

    //Popup yang ditampilkan saat pengguna menyelesaikan game
    private void showWinPopup() {
        TextView quizTextView = findViewById(R.id.quizText);
        quizTextView.setText("Pilih Huruf Yang Sesuai");
        TextView quizInfoTextView = findViewById(R.id.quizInfo);
        quizInfoTextView.setVisibility(View.INVISIBLE);
        LinearLayout answer = findViewById(R.id.answerLayout);
        answer.setVisibility(View.INVISIBLE);
        // The result popup is inflated fresh each time, so the star and score fields are bound
        // again to this new view before showStarResult uses them.
        View view = View.inflate(getApplicationContext(), R.layout.popup_won_view, null);

        star1 = view.findViewById(R.id.star_1);
        star2 = view.findViewById(R.id.star_2);
        star3 = view.findViewById(R.id.star_3);
        scoreText = view.findViewById(R.id.scoreTextView);
        scoreText.setText(String.valueOf(score));

        // Sizes are in dp and converted to pixels, so the popup keeps the same physical size
        // across screen densities.
        final PopupWindow popup = new PopupWindow(view, dpToPx(280), dpToPx(260));
        ImageButton rematchBtn = view.findViewById(R.id.btnRematch);

        rematchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Rematch resets the index and score but keeps the existing questionOrder. Only
                // onCreate shuffles it.
                restartGame();
            }
        });

        ImageButton menuButton = view.findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so any sound still running will not start the next step.
                closed = true;
                popup.dismiss();
                finish();
            }
        });

        popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

        //Menampilkan animasi dengan penambahan delay.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          showStarResult();
                                      }
                                  },
                500);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 140 dp at density 1.5
     * is 210.0, giving 210; 280 dp at 2.0 gives 560.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds indices 0 to 19 for all twenty rows and shuffles them. Only the first ten are used,
     * because the game ends after questionIndex 9.
     */
    private ArrayList<Integer> shuffleQuestions() {
        ArrayList<Integer> askables = new ArrayList<>();
        for (int index = 0; index < answerTable.length; index++) {
            askables.add(index);
        }
        Collections.shuffle(askables);
        return askables;
    }

    //Memuat iklan
    private void loadBannerAd() {
        // This local variable hides the field of the same name; onCreate sets that field only
        // after this method returns.
        RelativeLayout mainLayout = findViewById(R.id.mainRelativeLayout);

        BaseAdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Bundle extras = new Bundle();
        // Asks the ad network to limit ad content to the G rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        bannerAdView.loadAd(adRequest);

        mainLayout.addView(bannerAdView, layoutParams);
    }

    private void initAds() {

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest.Builder adRequest;
        if (AdConfig.testMode) {
            adRequest = new AdRequest.Builder();
        } else {
            adRequest = new AdRequest.Builder();
        }

        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * Shows a 140 dp square image popup and plays a matching sound. The sound's completion
     * listener is the only thing that moves the quiz on, so the next question waits until the clip
     * ends.
     */
    private void showAnswerFeedback(boolean correctAnswer) {

        View view = View.inflate(getApplicationContext(), R.layout.quiz_answer_popup, null);
        final PopupWindow popup = new PopupWindow(view, dpToPx(140), dpToPx(140));

        popup.setAnimationStyle(R.anim.popupanim);

        int imageId;
        final MediaPlayer sound;

        if (correctAnswer) {

            Random random = new Random();
            // nextInt(4) gives 0 to 3; adding one gives 1 to 4, matching both the img_benar
            // suffixes and the correctSounds keys.
            int choice = random.nextInt(4) + 1;

            imageId = getResources().getIdentifier("img_benar" + choice, "drawable", getPackageName());

            sound = MediaPlayer.create(this, correctSounds.get(choice));

        } else {

            Random random = new Random();
            // Gives 1 or 2, the two keys in wrongSounds.
            int choice = random.nextInt(2) + 1;
            sound = MediaPlayer.create(this, wrongSounds.get(choice));

            imageId = R.drawable.img_salah;
        }

        view.setBackgroundResource(imageId);
        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                sound.reset();
                sound.release();

                // Once the user has left, nothing more is shown on the finished screen.
                if (closed) {
                    popup.dismiss();
                    return;
                }
                // After the answers at indices 0 to 8, this moves to the next shuffled row. After
                // the answer at index 9, the tenth, it shows the result popup.
                if (questionIndex < 9) {
                    questionIndex++;
                    popup.dismiss();
                    Log.i("[LOG INFO]-GameActivity", "Random Number: " + questionOrder.get(questionIndex));
                    showQuestion(questionOrder.get(questionIndex));
                } else {
                    popup.dismiss();
                    showWinPopup();
                }
            }
        });

        // If the user has already left, the sound is never started, so its completion listener
        // never runs and nothing further appears.
        if (!closed) {
            sound.start();
        }
        popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Plays the chime starCount times in a row. For example, a value of 3 restarts it twice
     * after the first play. Once the user has left, it neither starts nor restarts.
     */
    private void playStarSound(final int starCount) {
        if (closed) {
            return;
        }
        // A one-element array, because the anonymous listener can only capture an effectively
        // final variable but must change the count.
        final int[] counter = {0};
        MediaPlayer m = MediaPlayer.create(this, R.raw.star_audio);
        m.setLooping(false);
        m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // With starCount 2, the first completion has counter 0, which is less than 1, so
                // it replays once; the second completion frees the player. closed stops further
                // replays.
                if (counter[0] < starCount - 1 && !closed) {
                    counter[0]++;
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } else {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }

            }
        });

        m.start();
    }

    /**
     * Plays the intro sound again, then shows the first question from the same shuffled order once
     * it ends. The answers stay disabled until showQuestion turns them on.
     */
    private void restartGame() {
        disableAnswers();
        questionIndex = 0;
        score = 0;
        // Replaces the player field so doClose and onBackPressed can stop this intro sound.
        player = MediaPlayer.create(this, R.raw.snd_pilih_huruf);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.reset();
                player.release();
                TextView quizInfoTextView = findViewById(R.id.quizInfo);
                quizInfoTextView.setVisibility(View.VISIBLE);
                LinearLayout answer = findViewById(R.id.answerLayout);
                answer.setVisibility(View.VISIBLE);
                Log.i("[LOG INFO]-GameActivity", "Random Number: " + questionOrder.get(questionIndex));
                showQuestion(questionOrder.get(questionIndex));
            }
        });
        if (!closed) {
            player.start();
        }
    }

    /**
     * The tapped view's tag must be a column index from 0 to 3 in the current row. Column 4 holds
     * the correct ID, so a tap is correct when the chosen ID equals it; each correct tap adds 10.
     */
    public void checkAnswer(View view) {
        disableAnswers();

        boolean AnswerIsCorrect = false;
        int answerIndex = Integer.valueOf(view.getTag().toString());
        Log.i("Quiz Answer ID", ": " + answerTable[questionOrder.get(questionIndex)][answerIndex]);
        Log.i("Quiz Correct Answer ID", ": " + answerTable[questionOrder.get(questionIndex)][4]);

        if (answerTable[questionOrder.get(questionIndex)][answerIndex] == answerTable[questionOrder.get(questionIndex)][4]) {
            AnswerIsCorrect = true;
            Log.i("GameActivity", "Answer TRUE");
            score += 10;
        } else {
            Log.i("GameActivity", "WRONG ANSWER");
        }
        showAnswerFeedback(AnswerIsCorrect);
    }

    /**
     * Sets closed first so pending listeners stop. Calling isPlaying on a player its completion
     * listener has already released can throw IllegalStateException; that is caught, and the
     * activity is finished either way.
     */
    public void doClose(View view) {
        closed = true;
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException e) {
            finish();
        } finally {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as doClose, followed by the default back handling.
        closed = true;
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException e) {
            finish();
        } finally {
            finish();
        }
        super.onBackPressed();
    }

    //Main Activity run
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        loadBannerAd();
        initAds();
        // Stored for the popups, which use this layout as their anchor in showAtLocation.
        mainLayout = findViewById(R.id.mainRelativeLayout);

        player = MediaPlayer.create(this, R.raw.snd_pilih_huruf);
        // The shuffle happens only after the intro sound ends, so questionOrder is null until
        // then, and the answers stay hidden.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.reset();
                player.release();
                TextView quizInfoTextView = findViewById(R.id.quizInfo);
                quizInfoTextView.setVisibility(View.VISIBLE);
                LinearLayout answer = findViewById(R.id.answerLayout);
                answer.setVisibility(View.VISIBLE);
                questionOrder = shuffleQuestions();
                showQuestion(questionOrder.get(questionIndex));
            }
        });
        if (!closed) {
            player.start();
        }
    }
}
