/*
 * Shows one post handed over in the "post" Intent extra together with its comments, and lets the
 * viewer add a comment or delete their own post. onCreate wires the views and the comment button
 * and closes the screen when the extra is missing. It then fills in the image, description and
 * relative time, and sets postId before calling loadComments, which builds its path from that id.
 * The snapshot listener rebuilds the comment list and a new adapter on every delivery, so the
 * screen mirrors the stored Comments subcollection. Comments are stored under the commenter's user
 * id, which allows one document per user per post.
 */
package com.bramerex.ananduarkaj.Hey;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.bramerex.ananduarkaj.Hey.Adapters.CommentAdapter;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Model.Comment;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class PostDetailActivity extends AppCompatActivity {

    private String postId;
    /**
     * Each snapshot replaces this list rather than editing it, and the add-comment handler rebinds
     * whichever list is current.
     */
    private List<Comment> comments;
    private RecyclerView commentsView;
    private CommentAdapter commentAdapter;
    private Button addCommentButton;
    private EditText commentInput;
    private FloatingTextButton deleteButton;
    private ImageView postImage, authorImage, currentUserImage;
    private TextView titleView, descriptionView, dateView;
    private FirebaseFirestore firestore;
    private App app;
    private ListenerRegistration commentsListener;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen edges, under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        commentsView = findViewById(R.id.rv_comment);

        postImage = findViewById(R.id.post_detail_img);
        authorImage = findViewById(R.id.post_detail_user_img);
        currentUserImage = findViewById(R.id.post_detail_currentuser_img);

        titleView = findViewById(R.id.post_detail_title);
        descriptionView = findViewById(R.id.post_detail_desc);
        dateView = findViewById(R.id.post_detail_date_name);

        commentInput = findViewById(R.id.post_detail_comment);
        addCommentButton = findViewById(R.id.post_detail_add_comment_btn);
        deleteButton = findViewById(R.id.delete);
        app = (App) getApplicationContext();
        firestore = app.getFirestore();

        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(getApplicationContext(), comments);
        commentsView.setLayoutManager(new LinearLayoutManager(this));
        commentsView.setAdapter(commentAdapter);

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button prevents a second send until the write finishes; both the
                // success and failure handlers show it again.
                addCommentButton.setVisibility(View.INVISIBLE);
                final String commentText = commentInput.getText().toString();
                String userId = app.getCurrentUser().getUid();

                Map<String, Object> commentMap = new HashMap<>();
                commentMap.put("comment", commentText);
                commentMap.put("time", FieldValue.serverTimestamp());
                // loadComments calls toString on uimg, so the field is always written, with "no"
                // when the user has no photo.
                commentMap.put("uimg",app.getCurrentUser().getPhotoUrl()==null?"no":app.getCurrentUser().getPhotoUrl().toString());

                // The document id is the user id, so each user holds at most one comment per post.
                // postId is read at click time, and by then onCreate has set it.
                firestore.collection(AppConstant.api5() + "/" + postId + "/Comments").document(userId)
                        .set(commentMap).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        showToast("Comment added");
                        Comment comment = new Comment();
                        comment.setContent(commentText);
                        comment.setTimestamp(Calendar.getInstance().getTime());
                        // Not appended: the listener of loadComments has already listed the stored comment.
                        commentAdapter = new CommentAdapter(getApplicationContext(), comments);
                        commentsView.setLayoutManager(new LinearLayoutManager(PostDetailActivity.this));
                        commentsView.setAdapter(commentAdapter);
                        commentInput.setText("");
                        addCommentButton.setVisibility(View.VISIBLE);
                    }
                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Any failure shows this message, not only a repeated comment.
                        showToast(" Already commented ");
                        addCommentButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Without a post there is nothing to show. Returning skips everything below, including
        // loadComments.
        if (getIntent().getSerializableExtra("post") == null) {
            finish();
            return;
        }
        BlogPost blogPost = (BlogPost) getIntent().getSerializableExtra("post");

        // Only the post's owner sees the delete button: the signed-in uid must match the userid
        // stored in the post.
        if (app.getCurrentUser().getUid().equals(blogPost.getuserid())) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes only the post document. Firestore does not remove its Comments
                    // subcollection with it, and the screen stays open afterwards.
                    firestore.collection(AppConstant.api5()).document(postId).delete().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(PostDetailActivity.this, "Deleted", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });
        }

        com.bumptech.glide.Glide.with(PostDetailActivity.this).load(blogPost.geturl()).into(postImage);
        titleView.setVisibility(View.GONE);
        com.bumptech.glide.Glide.with(PostDetailActivity.this).load(blogPost.getUserimage()).into(authorImage);//user
        descriptionView.setText(blogPost.getDesc());
        com.bumptech.glide.Glide.with(PostDetailActivity.this).load(app.getCurrentUser().getPhotoUrl()).into(currentUserImage);//current
        // Must be set before loadComments, which builds the Comments path from it.
        postId = blogPost.getPostid();
        String timeAgo = TimeAgoFormatter.formatTimeAgo(blogPost.gettime().getTime(), this, false);
        dateView.setText(timeAgo);
        loadComments();
    }

    private void loadComments() {
        // There is no orderBy, so comments arrive in Firestore's default document-id order, which
        // here is the order of commenter user ids.
        commentsListener = firestore.collection(AppConstant.api5() + "/" + postId + "/Comments").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
                // A null value comes with a listener error, and the list already shown is then
                // kept.
                if (value != null) {
                    // A fresh list for each delivery means removed or edited comments drop out
                    // without tracking individual document changes.
                    comments = new ArrayList<>();

                    for (DocumentSnapshot document : value.getDocuments()) {
                        Comment comment = new Comment();
                        // These reads expect every comment to have comment and uimg fields, which
                        // the add-comment handler always writes.
                        comment.setContent(document.get("comment").toString());
                        // A comment just added here is first delivered before the server sets its
                        // time, so the local estimate stands in until then.
                        comment.setTimestamp(document.getTimestamp("time", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE).toDate());
                        comment.setUimg(document.get("uimg").toString());
                        comment.setUid(document.getId());
                        comments.add(comment);
                    }
                    // A new adapter and layout manager are set each time instead of notifying the
                    // old adapter.
                    commentAdapter = new CommentAdapter(getApplicationContext(), comments);
                    commentsView.setLayoutManager(new LinearLayoutManager(PostDetailActivity.this));
                    commentsView.setAdapter(commentAdapter);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the screen closed at once for want of a post.
        if (commentsListener != null) {
            commentsListener.remove();
        }
        super.onDestroy();
    }
}
