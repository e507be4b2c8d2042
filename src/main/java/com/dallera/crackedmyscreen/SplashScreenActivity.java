package com.dallera.crackedmyscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Plays the logo and icon animations for splashTimeOut milliseconds, then opens ActivityAna.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Duration of wait
     **/
    public static int splashTimeOut = 3000;
    Animation up_to_down;
    Animation down_to_up;
    RelativeLayout layout1;
    ImageView image_Logo, image_Icon;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash); /** Splash screen view*/
        image_Logo = (ImageView) findViewById(R.id.img_logo);
        image_Icon = (ImageView) findViewById(R.id.img_icon);
        // The spin lasts splashTimeOut, so the turn ends as the main screen opens.
        image_Logo.animate().rotationY(360).setDuration(splashTimeOut);
        up_to_down = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.uptodown);
        image_Logo.setAnimation(up_to_down);
        down_to_up = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.downtoup);
        image_Icon.setAnimation(down_to_up);
        // Handler() binds to the UI thread's looper, so run() executes on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            /**
             * Showing splash screen with a timer.
             */
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(SplashScreenActivity.this, ActivityAna.class);
                // finish() after startActivity takes the splash off the back stack, so Back from
                // ActivityAna does not return here.
                startActivity(i);
                // close this activity
                finish();
            }

        }, splashTimeOut);
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation during the wait destroys this screen: the pending start goes with it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
