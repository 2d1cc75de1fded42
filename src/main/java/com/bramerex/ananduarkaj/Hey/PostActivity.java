/*
 * Lets the user compose a post from a description, a category and an optional square image, then
 * hands it to AppBackgroundTask. Tapping the preview opens the cropper, and onActivityResult
 * stores the crop's Uri in imageUri and shows it. On post, the description and category id go into
 * a map. If imageUri is set, the image is also scaled to fit 720 by 720, JPEG-encoded at quality
 * 50 and added as Base64. The button stays unclickable from the tap until a callback or the
 * validation failure turns it back on.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostActivity extends AppCompatActivity {

    private ImageView imagePreview;
    private EditText descriptionInput;
    private Button postButton;
    /**
     * Stays null until a crop succeeds, and only its presence decides whether an "image" entry is
     * sent.
     */
    private Uri imageUri = null;
    private Bitmap selectedBitmap;
    private ProgressBar progressBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's result is handled; a cancelled crop keeps the previous image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                imagePreview.setImageURI(imageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpost);

        imagePreview = findViewById(R.id.new_post_image);
        descriptionInput = findViewById(R.id.new_post_desc);
        postButton = findViewById(R.id.post_btn);
        App app = (App) getApplicationContext();
        progressBar = findViewById(R.id.new_post_progress);

        Spinner spinner = findViewById(R.id.community);
        // The order of this list matters, because the posted community id is derived from the
        // chosen position.
        List<String> categories = new ArrayList<>();
        categories.add("Films");
        categories.add("Music");
        categories.add("Photography");
        categories.add("LifeStyle");
        categories.add("Pets");
        categories.add("Travel");
        categories.add("Meetup");
        categories.add("People");
        categories.add("News");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no source Uri the cropper asks the user for the picture itself, and the 1:1
                // ratio keeps it square.
                CropImage.ActivityBuilder builder = CropImage.activity();
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.b(512, 512);
                builder.setAspectRatio(1, 1);
                builder.start(PostActivity.this);
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps while the post is built and sent.
                postButton.setClickable(false);
                final String description = descriptionInput.getText().toString();
                // An empty description and a missing category both fall to the else branch, which
                // shows a toast.
                if (!TextUtils.isEmpty(description) && spinner.getSelectedItem() != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    // ArrayAdapter ids equal positions, so the id is the position plus two. For
                    // example, Films gives 2, Music gives 3 and News gives 10, and the id is sent
                    // as a string.
                    final long communityId = spinner.getSelectedItemId() + 2L;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("desc", description);
                    hashMap.put("id", String.valueOf(communityId));
                    if (imageUri != null) {
                        // The cropper's output is opened through its path, so this expects a file
                        // Uri.
                        File file = new File(imageUri.getPath());
                        id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(PostActivity.this);
                        compressor.setMaxWidth(720);
                        compressor.setMaxHeight(720);
                        // The compressor's bitmap is encoded once more at quality 50 below, and
                        // that second encoding is what gets sent.
                        compressor.setQuality(50);
                        try { selectedBitmap = compressor.compressToBitmap(file); } catch (java.io.IOException e) { throw new RuntimeException(e); }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        final String base64 = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
                        hashMap.put("image", base64);
                    }
                    // Action code 7 goes to AppBackgroundTask with this activity, the callback and
                    // the map. Each callback turns the button back on, but only onAction hides the
                    // progress bar and closes the screen.
                    new AppBackgroundTask().execute(7, PostActivity.this, new ReceiverCallback() {
                        @Override
                        public void onAction() {
                            postButton.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }

                        @Override
                        public void onValue(Object obj) {
                            postButton.setClickable(true);
                        }

                        @Override
                        public void onFlag(boolean flag) {
                            postButton.setClickable(true);
                        }
                    }, hashMap);
                } else {
                    postButton.setClickable(true);
                    Toast.makeText(PostActivity.this, getString(R.string.post), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
