/*
 * Shows an image from a URL full screen, reading the URL and a "time" flag from the launch intent
 * or, after recreation, from saved state. A time of "yes" closes the screen about four seconds
 * after loading starts, and when neither case applies it shows a "No Internet" toast.
 */
package com.bramerex.ananduarkaj.Hey;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class Imageview extends AppCompatActivity {

   private String imageUrl;
   private String time;
   private ImageView imageView;


   @Override
   public void onBackPressed() {

     // Back simply finishes this screen.
     finish();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Read back in onCreate when the activity is recreated.
      outState.putSerializable("image", imageUrl);
      outState.putSerializable("time", time);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      setContentView(R.layout.imageview);

      imageView = (ImageView)findViewById(R.id.widget45);
      // Uses intent extras only on the first creation; a recreated activity takes both values from
      // the bundle saved in onSaveInstanceState.
      if (savedInstanceState == null) {
         Bundle extras = getIntent().getExtras();
         if(extras == null) {
            imageUrl= null;
            time= null;
         } else {
            imageUrl= extras.getString("image");
            time= extras.getString("time");
         }
      } else {
         imageUrl= (String) savedInstanceState.getSerializable("image");
         time= (String) savedInstanceState.getSerializable("time");
      }

      // A URL without a time flag is shown and stays; time "yes" is shown and then closes; any
      // other time value, or no URL and no time, falls through to the toast.
      if (imageUrl != null && this.time == null){

         Picasso.get().load(imageUrl)
                 .placeholder(R.drawable.default_avatar).into(imageView);

      }else if (this.time != null && this.time.equals("yes")) {

         Picasso.get().load(imageUrl)
                 .placeholder(R.drawable.default_avatar).into(imageView);


         // The Handler is created on the main thread inside onCreate, so the runnable finishes the
         // activity on that thread after 4000 ms.
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

               Imageview.this.finish();
            }
         },4000);
      }else {

         Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
      }
   }
}
