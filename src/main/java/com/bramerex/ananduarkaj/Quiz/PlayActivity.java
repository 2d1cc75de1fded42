package com.bramerex.ananduarkaj.Quiz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import app.data.quiz.local.db.Quiz;

/**
 * Starts a quiz and closes. The "id" extra is a quiz from a chat's quiz card, which is played as
 * it is. With "playnow" (a question notification) a random question is fetched first through task
 * 19. Either way the quiz goes to QuizActivity under "quiz".
 */
public class PlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown while task 19 runs.
        setContentView(new ProgressBar(this));
        Quiz quiz = (Quiz) getIntent().getSerializableExtra("id");
        if (quiz != null) {
            play(quiz);
        } else if (getIntent().getBooleanExtra("playnow", false)) {
            // onAction means no question came: the daily limit (task 19 then shows AltertD) or an
            // error.
            new AppBackgroundTask().execute(19, this, new ReceiverCallback() {
                @Override
                public void onAction() {
                    finish();
                }

                @Override
                public void onValue(Object value) {
                    play((Quiz) value);
                }

                @Override
                public void onFlag(boolean flag) {
                }
            });
        } else {
            finish();
        }
    }

    /**
     * QuizActivity ends the quiz when it is left, so a quiz can be played once: it is marked as
     * played here, which hides its play button on the chat's quiz card.
     */
    private void play(Quiz quiz) {
        ViewModelProviders.of(this).get(QuizViewModel.class).markPlayed(quiz.getId());
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("quiz", quiz);
        startActivity(intent);
        finish();
    }
}
