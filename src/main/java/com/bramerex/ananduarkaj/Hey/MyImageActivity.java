/*
 * Shows the signed-in user's newest images in a two-column grid and lets them add one. A Firestore
 * snapshot listener on the user's Image subcollection, ordered by time newest first and capped at
 * four documents, edits the shared posts list in place and then refreshes the adapter that reads
 * that list. The floating button opens a source dialog, and the camera or gallery result goes to a
 * square cropper. The crop comes back here to be shrunk, JPEG-encoded, turned into Base64 and
 * handed to AppBackgroundTask under the key "post". The listener registered in onCreate is removed
 * in onDestroy.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.bramerex.ananduarkaj.Hey.Adapters.ImageGalleryAdapter;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyImageActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list, so the listener's inserts and removals show up after
     * notifyDataSetChanged.
     */
    private ArrayList<BlogPost> posts ;
    private ImageGalleryAdapter adapter;
    private App app;
    private ListenerRegistration imagesListener;

    /**
     * The list is created at construction, so it exists before onCreate hands it to the adapter
     * and the listener starts editing it.
     */
    public MyImageActivity() {
        posts = new ArrayList<>();
    }

    /**
     * The cropper needs a Uri, so this inserts the camera bitmap into the device's shared image
     * store under the title "Title" and parses the returned location. Each call adds one more
     * picture to that store.
     */
    private Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    private void showImageSourceDialog() {
        // The click handler compares the chosen label against these same strings, so renaming one
        // means changing both places.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose picture");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 0 marks the camera result in onActivityResult.
                    startActivityForResult(takePicture, 0);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 marks the gallery pick.
                    startActivityForResult(pickPhoto, 1);
                } else {
                    if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Every cancelled result ends here, including a cancelled crop, so nothing is cropped or
        // uploaded.
        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                    // When no output Uri is given, the camera app returns only a small bitmap in
                    // the "data" extra. It is stored first so that the cropper gets a Uri.
                    Uri uri = saveBitmapToUri(this, (Bitmap) imageReturnedIntent.getExtras().get("data"));
                    CropImage.ActivityBuilder builder = CropImage.activity(uri);
                    // A 1:1 ratio keeps the crop square. The cropper reports back under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is handled below.
                    builder.setAspectRatio(1, 1);
                    builder.c(500, 500);
                    builder.start(this);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                    // The gallery already supplies a Uri, so it goes straight to the cropper with
                    // the same settings.
                    Uri uri = imageReturnedIntent.getData();
                    CropImage.ActivityBuilder builder = CropImage.activity(uri);
                    builder.setAspectRatio(1, 1);
                    builder.c(500, 500);
                    builder.start(this);
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImageView.CropResult result = CropImage.getActivityResult(imageReturnedIntent);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Only the Uri's path is used, so this expects a file-backed Uri from the
                    // cropper.
                    File file = new File(resultUri.getPath());
                    id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(this);
                    // The crop is scaled to fit within 200 by 200, so a 1000 by 1000 square comes
                    // out no larger than 200 by 200.
                    compressor.setMaxHeight(200);
                    compressor.setMaxWidth(200);
                    // A read or compress failure is rethrown unchecked, and nothing here catches
                    // it.
                    Bitmap bitmap; try { bitmap = compressor.compressToBitmap(file); } catch (java.io.IOException e) { throw new RuntimeException(e); }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The small bitmap is encoded again at JPEG quality 70, and those bytes become
                    // the Base64 text.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    // DEFAULT Base64 splits the text into lines, so readers of the "post" value
                    // must accept embedded newlines.
                    final String base64 = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("post",base64);
                    final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(this);
                    progressDialog.setTitle(getString(R.string.image_upload));
                    progressDialog.setMessage(getString(R.string.processing));
                    // Tapping outside cannot close the dialog; only onAction below dismisses it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // AppBackgroundTask receives the code 26, this activity, the callback and the
                    // map. onValue and onFlag do nothing here, so the dialog stays up unless
                    // onAction runs.
                    new AppBackgroundTask().execute(26, this, new ReceiverCallback() {
                        @Override
                        public void onAction() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onValue(Object obj) {
                        }

                        @Override
                        public void onFlag(boolean flag) {
                        }
                    }, map);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a cropper error the user is asked to pick again, and no upload starts.
                    Toast.makeText(getApplicationContext(), "Please select once more ", Toast.LENGTH_LONG).show();
                    result.getError();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_myphotos);
        FloatingActionButton fab = findViewById(R.id.fab);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        app = (App) getApplicationContext();
        // The path is the collection named by AppConstant.api2(), then the user's document, then
        // Image. Only the four newest documents by time are watched, and Firestore sends changes
        // whenever that window shifts.
        imagesListener = app.getFirestore().collection(AppConstant.api2())
                .document(app.getCurrentUser().getUid())
                .collection("Image")
                .orderBy("time", Query.Direction.DESCENDING)
                .limit(4L).addSnapshotListener(new EventListener<QuerySnapshot>() {
            // Runs on each delivery. A null snapshot, which comes with an error, or an empty one
            // leaves the list and the grid untouched.
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                // ADDED and REMOVED changes are applied at their positions, so the list keeps the
                // query's newest-first window; edited documents leave it as it was. On the first
                // delivery, every existing document counts as ADDED.
                if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                    for (DocumentChange change : queryDocumentSnapshots.getDocumentChanges()) {
                        if (change.getType() == DocumentChange.Type.ADDED) {
                            BlogPost blogPost = new BlogPost();
                            String blogPostId = change.getDocument().getId();
                            // Documents without a url field are not added to the grid.
                            if (change.getDocument().get("url") != null) {
                                String url = change.getDocument().get("url").toString();
                                blogPost.settime(change.getDocument().getTimestamp("time").toDate());
                                blogPost.setPostid(blogPostId);
                                blogPost.seturl(url);
                                blogPost.setuserid("1");
                                blogPost.setUserimage("2");
                                blogPost.setUserimage("3");
                                blogPost.setDesc("message");
                                blogPost.setuserid("1");
                                posts.add(change.getNewIndex(), blogPost);
                            }
                        } else if (change.getType() == DocumentChange.Type.REMOVED) {
                            posts.remove(change.getOldIndex());
                        }
                    }
                    // One full refresh runs after all of the snapshot's changes have been applied.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Two vertical columns whose cells may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ImageGalleryAdapter(posts, this);
        recyclerView.setAdapter(adapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the Firestore listener so it no longer edits posts or calls the adapter after the
        // screen is gone.
        imagesListener.remove();
        super.onDestroy();
    }
}
