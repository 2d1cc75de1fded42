/*
 * Shows how a quiz passed in the intent turned out: the user's and the friend's scores, a won,
 * lost or waiting line, and both avatars. onCreate loads the user's picture from external storage
 * and asks the friend repository for the friend's name, picture and score. It then observes the
 * quiz row by id, so the scores are filled in as they become known. The friend found by that
 * lookup is also what the chat button needs before it opens a chat.
 */
package com.bramerex.ananduarkaj.Quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import app.data.quiz.local.db.Quiz;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class ResultActivity extends AppCompatActivity {
    private Button chatButton;
    private Friend friend;
    private TextView friendScoreText,myScoreText,resultText;
    /**
     * Caption for the friend's score. It stays "Friend Score" until the friend loads, and the quiz
     * observer uses whatever it holds at that moment.
     */
    private String friendLabel = "Friend Score";
    private CircleImageView friendImage,userImage;
    private Quiz quiz;
    private QuizViewModel viewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // As in QuizActivity, the quiz comes from the intent extras, which a recreated screen keeps.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            quiz = null;
        } else {
            quiz = (Quiz) extras.getSerializable("quiz");
        }
        if (quiz == null) { finish(); return; }
        resultText = findViewById(R.id.result);
        friendScoreText = findViewById(R.id.friendsc);
        myScoreText = findViewById(R.id.mysc);
        friendImage = findViewById(R.id.friendimage);
        userImage = findViewById(R.id.userimage);
        chatButton = findViewById(R.id.chat);
        viewModel = ViewModelProviders.of(this).get(QuizViewModel.class);
        // The user's avatar is read from a file named "user" in Hey/User on external storage, and
        // the folder is created if it is missing. Without the file, the view keeps the image from
        // its layout.
        File myDirectory = new File(Environment.getExternalStorageDirectory(), "Hey/User");
        if(!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File f = new File(myDirectory,"user");
        if (f.exists()) {
            RequestCreator requestCreator = Picasso.get().load(f);
            requestCreator.placeholder(R.drawable.default_avatar);
            requestCreator.into(userImage);
        }
        if (quiz!=null)
        {
            viewModel.getFriendRepository().loadFriend(quiz.getFriendId(), new ReceiverCallback() {
                @Override
                public void onAction() {

                }

                @Override
                public void onValue(Object object) {
                    // The cast assumes loadFriend delivers a Friend. Any exception in this block,
                    // such as a score that is not a number, silently skips the rest of it,
                    // including the picture.
                    friend = (Friend) object;
                    try {
                        friendLabel = friend.getName()+" Score";
                        if(quiz.getFriendScore()!=null) {
                            // Parsing turns the stored score into a plain number, so "04" is shown
                            // as 4, out of 5.
                            String res = friendLabel+"\n" + Integer.parseInt(quiz.getFriendScore()) + " / 5\n ";
                            friendScoreText.setText(res);
                        }
                        RequestCreator requestCreator = Picasso.get().load(friend.getPicture());
                        requestCreator.placeholder(R.drawable.default_avatar);
                        requestCreator.into(friendImage);
                    }
                    catch(Exception e){

                    }
                }

                @Override
                public void onFlag(boolean success) {

                }
            });
        }

        // Task 1 is started here as in QuizActivity, with every callback empty.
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
        // Runs on each change to the quiz row. An empty list leaves the screen as it is, and only
        // the first row is used.
        viewModel.getQuiz(quiz.getId()).observe(ResultActivity.this, new Observer<List<Quiz>>() {
            @Override
            public void onChanged(List<Quiz> quizzes) {
                if (!quizzes.isEmpty()) {
                    quiz = quizzes.get(0);
                    if (quiz.getMyScore() != null && quiz.getFriendScore() != null) {
                        // A tie counts as a win: with 3 and 3 the text reads "You Won :) ".
                        if (Integer.parseInt(quiz.getMyScore()) >= Integer.parseInt(quiz.getFriendScore())) {
                            String res = "You Won :) ";
                            resultText.setText(res);
                        } else {
                            String res = "Lost";
                            resultText.setText(res);
                        }
                        String res1 = "My Score\n" + quiz.getMyScore() + " / 5\n ";
                        myScoreText.setText(res1);
                        res1 = friendLabel+"\n" + quiz.getFriendScore() + " / 5\n ";
                        friendScoreText.setText(res1);
                    } else {
                        // Without the friend's score, only the user's score is shown, if there is
                        // one, and the result line waits.
                        if (quiz.getMyScore() != null) {
                            String res1 = "My Score\n" + quiz.getMyScore() + " / 5\n ";
                            myScoreText.setText(res1);
                        }
                        String res = "Waiting For Result..";
                        resultText.setText(res);
                    }
                }
            }
        });
        // Chat opens only once the friend has loaded and is passed to it; before that, a
        // "Loading." toast appears instead.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friend!=null) {
                    Intent intent = new Intent(ResultActivity.this, Chat.class);
                    intent.putExtra("friend", friend);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(ResultActivity.this,"Loading.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
