/*
 * Splash screen that plays two animations while a background thread waits about two seconds, then
 * opens Usermain if a user is signed in or Register if not, and finishes itself in every case,
 * including when the wait is interrupted.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainActivity extends Activity {

    private Thread splashThread;
    private com.bramerex.ananduarkaj.Hey.App app;

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        Window window = getWindow();
        // Sets the window to 32-bit RGBA pixels.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept in a field so the splash thread can check the signed-in user when its wait ends.
        app = (App) getApplicationContext();

        showSplash();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back, or a rotation that starts a new one) stops its wait, so no
        // screen opens from it.
        splashThread.interrupt();
        super.onDestroy();
    }

    private void showSplash(){

        Animation alphaanim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        alphaanim.reset();
        LinearLayout view = findViewById(R.id.lin_lay);
        view.clearAnimation();
        view.startAnimation(alphaanim);

        Animation translateanim = AnimationUtils.loadAnimation(this, R.anim.translate);
        translateanim.reset();
        ImageView imageView = findViewById(R.id.splash);
        imageView.clearAnimation();
        imageView.startAnimation(translateanim);

        splashThread = new Thread(){
            @Override
            public void run() {

                try{
                    // Twenty sleeps of 100 ms give 2000 ms; an interrupt during any sleep jumps
                    // straight to the catch, so no screen opens.
                    int waited = 0;
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }

                    if (app.getCurrentUser() != null) {
                        Intent intent = new Intent(MainActivity.this, Usermain.class);
                        // NEW_TASK with CLEAR_TASK starts Usermain as the root of a fresh task, so
                        // back cannot return to the splash.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {

                        Intent intent = new Intent(MainActivity.this, Register.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }catch (InterruptedException e){
                    // DO NOTHING
                }finally {

                    // Runs on every path, including after an interrupt, so the splash always
                    // closes.
                    finish();
                }
            }
        };

        splashThread.start();
    }
}
