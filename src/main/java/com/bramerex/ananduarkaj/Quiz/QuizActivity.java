/*
 * Runs a timed quiz with four options per question, taken from the quiz in the launching intent,
 * and sends the chosen answers away for scoring. onCreate reads the quiz, binds the views and
 * calls loadQuestions, which leads through setupOptions into showNextQuestion. Each Confirm stores
 * the checked option in the shared answers map and calls showNextQuestion again. One countdown
 * covers the whole quiz; finishing the last question and running out of time both call
 * submitAnswers and, 2000 ms later, openResult. Alongside, the friend named by the quiz is looked
 * up and, through background task 3, stored in the friend repository.
 */
package com.bramerex.ananduarkaj.Quiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.Model.Questions;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import app.data.quiz.local.db.Quiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class QuizActivity extends AppCompatActivity {
    /**
     * Number of questions, set in setupOptions before the first showNextQuestion compares against
     * it.
     */
    private int questionCount;
    /**
     * Count of questions already shown; showNextQuestion raises it right after displaying one, so
     * while a question is on screen this is that question's 1-based number.
     */
    private int questionIndex;
    private Questions currentQuestion;
    private ArrayList<Questions> questions;
    /**
     * Payload for background task 20: key "id" holds the quiz id, and each "answerN" key holds the
     * chosen option's 1-based position as a string.
     */
    private HashMap<String, Object> answers;
    /**
     * When true, Confirm clicks do nothing; it is cleared for each new question and set once time
     * runs out.
     */
    private boolean answerLocked;
    /**
     * Created only for the first question, so a single countdown spans the whole quiz rather than
     * each question.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left, refreshed on every tick and read by updateTimerText.
     */
    private long timeLeftMillis;
    /**
     * Created with the activity on the main thread, so the delayed openResult calls posted to it
     * run there.
     */
    private final Handler handler = new Handler();
    private TextView questionText, timerText, progressText;
    private RadioGroup optionGroup;
    private RadioButton option1,option2,option3,option4;
    private Button confirmButton;
    /**
     * Quiz read from the intent; its id, friend id and question list drive this screen, and the
     * same object is passed on to ResultActivity.
     */
    private Quiz quizHolder;
    private QuizViewModel viewModel;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        answers = new HashMap<>();
        MobileAds.initialize(this, getString(R.string.app_id_Admob));
        adView = findViewById(R.id.adView5);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The quiz comes from the launching intent's extras, which a recreated screen keeps too
        // (its saved state holds no quiz).
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            quizHolder = null;
        } else {
            quizHolder = (Quiz) extras.getSerializable("quiz");
        }
        // The quiz id goes into the answers map before any answer, so every submission carries it.
        answers.put("id",quizHolder.getId());
        bindViews();
        viewModel = ViewModelProviders.of(this).get(QuizViewModel.class);
        // Shows the first question and starts the timer, so bindViews must have run first.
        loadQuestions();
        // Background task 1 is started here, but its results are not used: every callback is
        // empty.
        new AppBackgroundTask().execute(1,getBaseContext(), new ReceiverCallback() {
            @Override
            public void onAction() {

            }

            @Override
            public void onValue(Object object) {

            }

            @Override
            public void onFlag(boolean success) {

            }
        });


        // When loadFriend reports through onAction, task 3 is run with the friend id to fetch a
        // profile. Values and flags from loadFriend itself are ignored.
        viewModel.getFriendRepository().loadFriend(quizHolder.getFriendId(), new ReceiverCallback() {
            @Override
            public void onAction() {
                new AppBackgroundTask().execute(3, QuizActivity.this, new ReceiverCallback() {
                    @Override
                    public void onAction() {

                    }

                    @Override
                    public void onValue(Object object) {
                        // The cast assumes task 3 delivers a UserModal; the new Friend row starts
                        // with an empty last message and zero messages.
                        UserModal userModal = (UserModal) object;
                        Friend friend = new Friend(quizHolder.getFriendId());
                        friend.setName(userModal.getname());
                        friend.setPicture(userModal.getimage());
                        friend.setLastMessage("");
                        friend.setNoOfMessages(0);
                        viewModel.getFriendRepository().insertFriend(friend);
                    }

                    @Override
                    public void onFlag(boolean success) {

                    }
                }, quizHolder.getFriendId());
            }

            @Override
            public void onValue(Object object) {

            }

            @Override
            public void onFlag(boolean success) {

            }
        });


    }


    /**
     * Looks up every view the quiz uses; all later methods rely on these fields being set.
     */
    private void bindViews(){
        questionText = findViewById(R.id.txtQuestionContainer);
        progressText = findViewById(R.id.txtTotalQuestion);
        timerText = findViewById(R.id.txtViewTimer);
        optionGroup = findViewById(R.id.radio_group);
        option1 = findViewById(R.id.radio_button1);
        option2 = findViewById(R.id.radio_button2);
        option3 = findViewById(R.id.radio_button3);
        option4 = findViewById(R.id.radio_button4);
        confirmButton = findViewById(R.id.button);
    }

    /**
     * Back presses only show a reminder: super is not called, so this key does not leave the quiz.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please Complete :) ", Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starting ResultActivity stops this screen too, so this is also what closes the quiz once the
     * result opens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the quiz
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void loadQuestions() {
        // The question list must be set before setupOptions, which derives questionCount from it.
        questions = quizHolder.getQuestions();
        setupOptions();

    }

    /**
     * Resets all four options to the default look, then either shows the question at questionIndex
     * or, once every question has been confirmed, ends the quiz. With an empty question list, the
     * first call already ends it.
     */
    public void showNextQuestion() {
        // clearCheck also fires the checked-change listener with -1, which matches no case, so the
        // resets below stand.
        optionGroup.clearCheck();
        option1.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
        option2.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
        option3.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
        option4.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
        option1.setTextColor(Color.BLACK);
        option2.setTextColor(Color.BLACK);
        option3.setTextColor(Color.BLACK);
        option4.setTextColor(Color.BLACK);
        if (questionIndex < questionCount) {
            currentQuestion = questions.get(questionIndex);

            questionText.setText(currentQuestion.getQuestion());
            // Each question needs at least four answers; entries 0 to 3 fill the four options in
            // order.
            option1.setText(currentQuestion.getAnswer()[0]);
            option2.setText(currentQuestion.getAnswer()[1]);
            option3.setText(currentQuestion.getAnswer()[2]);
            option4.setText(currentQuestion.getAnswer()[3]);

            // Raised after the question is read, so it now points at the next question to show.
            questionIndex++;
            answerLocked = false;
            confirmButton.setText("Confirm");
            // Example: when the second of five questions is shown, questionIndex is 2 and the text
            // reads "Questions: 2/5".
            progressText.setText("Questions: " + questionIndex + "/" + questionCount);
            if (countDownTimer == null)
            {
                // 120000 ms, two minutes for the whole quiz.
                timeLeftMillis = 120000;
                startTimer();
            }
        } else {
            // Reached on the Confirm after the last question. Making the options and Confirm
            // unclickable stops any further input on this screen.
            submitAnswers();
            Toast.makeText(this, "Quiz Finshed", Toast.LENGTH_SHORT).show();
            option1.setClickable(false);
            option2.setClickable(false);
            option3.setClickable(false);
            option4.setClickable(false);
            confirmButton.setClickable(false);
            // The timer stops, so running out meanwhile sends nothing and opens no result again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // ResultActivity opens 2000 ms later on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openResult();
                }
            },2000);
        }
    }


    /**
     * Sets questionCount, shows the first question and only then attaches the listeners, so the
     * first clearCheck runs with no listener in place.
     */
    public void setupOptions() {
        questionCount = questions.size();
        showNextQuestion();
        // Gives the checked option white text and the selected background, and returns the other
        // three to the default look.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radio_button1:
                        option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        option2.setTextColor(Color.BLACK);
                        option3.setTextColor(Color.BLACK);
                        option4.setTextColor(Color.BLACK);
                        option1.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.when_answer_selected));
                        option2.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option3.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option4.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        break;

                    case R.id.radio_button2:
                        option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        option1.setTextColor(Color.BLACK);
                        option3.setTextColor(Color.BLACK);
                        option4.setTextColor(Color.BLACK);
                        option2.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.when_answer_selected));
                        option1.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option3.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option4.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        break;

                    case R.id.radio_button3:
                        option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        option2.setTextColor(Color.BLACK);
                        option1.setTextColor(Color.BLACK);
                        option4.setTextColor(Color.BLACK);
                        option3.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.when_answer_selected));
                        option2.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option4.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option1.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        break;

                    case R.id.radio_button4:
                        option4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        option2.setTextColor(Color.BLACK);
                        option3.setTextColor(Color.BLACK);
                        option1.setTextColor(Color.BLACK);
                        option4.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.when_answer_selected));
                        option2.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option3.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        option1.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.option_default_background));
                        break;
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After time is up this does nothing. Otherwise an option must be checked, which
                // also keeps getCheckedRadioButtonId from returning -1 below.
                if (!answerLocked) {
                    if (option1.isChecked()||option2.isChecked()||option3.isChecked()||option4.isChecked()) {
                        RadioButton answerRadioButton = findViewById(optionGroup.getCheckedRadioButtonId());
                        // questionIndex already counts the shown question, so the first question
                        // is stored under "answer1". The value is the checked button's position in
                        // the group plus one, so the third option stores "3".
                        answers.put(String.valueOf("answer" + questionIndex), String.valueOf(optionGroup.indexOfChild(answerRadioButton) + 1));
                        // Advancing also clears answerLocked and, after the last question, submits
                        // and ends the quiz.
                        showNextQuestion();
                    } else {
                       Toast.makeText(QuizActivity.this, "Please Select the Answer ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void startTimer() {
        // Counts down from timeLeftMillis in 1000 ms steps. onFinish forces the value to 0 so that
        // updateTimerText takes its timeout branch.
        countDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftMillis = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {
                timeLeftMillis = 0;
                updateTimerText();
            }
        }.start();
    }

    private void updateTimerText() {
        // Example: 75400 ms gives 75 s, so 1 minute and 15 seconds, shown as 01:15.
        int minutes = (int) (timeLeftMillis / 1000) / 60;
        int seconds = (int) (timeLeftMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timerText.setText(timeFormatted);

        // Red below 10000 ms, that is from 00:09 down.
        if (timeLeftMillis < 10000) {
            timerText.setTextColor(Color.RED);
        } else {
            timerText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // Opens the result 2 s after time runs out, with the questions answered until then.
        if (timeLeftMillis == 0) {
            // The answers given so far are sent; task 20 marks the unanswered ones "no". Confirm
            // is locked, so the quiz cannot be finished, sent and its result opened a second time.
            answerLocked = true;
            submitAnswers();
            Toast.makeText(this, "Times Up!", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openResult();
                }
            },2000);
        }
    }

    private void openResult() {
        // Passes the same quiz object on, so the result screen can look up its scores by its id.
        Intent intent = new Intent(QuizActivity.this, ResultActivity.class);
        intent.putExtra("quiz",quizHolder);
        startActivity(intent);
    }


    private void submitAnswers()
    {
        // Hands the whole answers map, quiz id included, to background task 20. Its callbacks are
        // empty, so nothing here waits for or reacts to the outcome.
        new AppBackgroundTask().execute(20, this, new ReceiverCallback() {
            @Override
            public void onAction() {

            }

            @Override
            public void onValue(Object object) {

            }

            @Override
            public void onFlag(boolean success) {

            }
        },answers);
    }

}
