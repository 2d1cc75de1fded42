/*
 * Shows one gift image chosen by the integer "id" extra and offers a button that opens
 * ProfileActivity for the user named by the "user" extra.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class GiftShow extends AppCompatActivity {

    private ImageView giftImage;
    private Button playButton;
    private int giftId;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftshow);

        giftImage = findViewById(R.id.image);
        playButton = findViewById(R.id.bt_playbutton);

        // Both extras are required; if either is missing, giftId stays 0 and userId stays null.
        if (getIntent().getSerializableExtra("id") != null && getIntent().getSerializableExtra("user") != null)
        {
           userId = (String) getIntent().getSerializableExtra("user");
           giftId =  (Integer) getIntent().getSerializableExtra("id");
        }

        // An id of 0 means no gift was given, so no image is loaded.
        if (giftId != 0){

            Picasso.get().load(AvatarImages.getDrawableRes(giftId)).into(giftImage);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GiftShow.this, ProfileActivity.class);
                // userId is passed as "userid" even when it is still null.
                intent.putExtra("userid",userId);
                startActivity(intent);
            }
        });

    }
}
