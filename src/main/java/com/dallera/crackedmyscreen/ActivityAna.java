/*
 * Shows the main screen, where the user picks a cracked-glass image and a trigger mode (timer,
 * shake or touch), then starts or stops ActivityEkranServisi, passing the image index and mode
 * number as extras. A color menu view changes the background color and also offers rate, share and
 * mail actions, while banner and interstitial ads load during onCreate. The image index and mode
 * are written to preferences in onDestroy and read back in onCreate by LoadSetting, which has to
 * run after the views it touches are looked up. The mode number in indexRadioButtonCheck (1 timer,
 * 2 shake, 3 touch) is shared by the radio listener, LoadSetting, SaveSetting and the start
 * button.
 */
package com.dallera.crackedmyscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

public class ActivityAna extends AppCompatActivity implements View.OnClickListener {
    private static final String REKLAM_ID = "ca-app-pub-0000000000000000/0000000000";
    private  ImageView imgSelectImage;
    private SharedPreferences mSharedPreferences;
    /**
     * Position of the chosen image, used both for the thumbnail array here and for the glass image
     * array in the service, so the two arrays are read with the same index.
     */
    private int indexImage;
    private  ActivitySallama mSallama;
    private SensorManager mSensorManager;
    //Timer butonu tanımlama
    private RadioGroup radioGroup;
    private RadioButton rbTimer;
    private RadioButton rbShake;
    private RadioButton rbTouch;
    /**
     * Mode number sent to the service as the EFFECTS extra: 1 timer, 2 shake, 3 touch; stays 0
     * until LoadSetting or the radio listener sets it, and in that state Start only stops the
     * service.
     */
    private int indexRadioButtonCheck;
    private NumberPicker numberPicker;
    /**
     * Delay in seconds for timer mode, taken from the number picker and multiplied by 1000 when
     * Start is pressed.
     */
    private int timer;
    private Button btnStart;
    private Button btnStop;
    private int effect;
    //tema seçeneği
    private ActivityColor colorActivity;
    /**
     * Static, so other classes read the last chosen background number (1 black, 2 white, 3 blue, 4
     * red, 5 green) without a reference to this activity; 2 matches the white default.
     */
    public static int tema=2;
    RelativeLayout theme;
    private AdView mAdViewBottom;
    private AdView mAdViewTop;
    private AdRequest adRequest;

    /**
     * Preference and intent-extra keys; INDEX_IMAGE and EFFECTS are the names the service reads
     * its image and mode from.
     */
    public final static String MAIN_ACTION=".crackedmyscreen";
    public static final String INDEX_IMAGE="indexImage";
    public static final String EFFECTS="effects";
    public static final String TAG="ActivityAna";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature is requested before setContentView, which is required for window
        // features, and then hidden at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.ana_main_activity);

        //Tema görünümü ayarları
        theme= (RelativeLayout) findViewById(R.id.dis_cerceve);
        colorActivity= (ActivityColor) findViewById(R.id.color_id_view);

        //temaları ekle
        colorActivity.setMainMenu(Color.parseColor("#FF00FF"),R.drawable.icon_menu,R.drawable.icon_cancel)
                .addSubMenu(Color.parseColor("#000000"),R.drawable.icon_colors)
                .addSubMenu(Color.parseColor("#FFFFFF"),R.drawable.icon_colors)
                .addSubMenu(Color.parseColor("#0000CD"),R.drawable.icon_colors)
                .addSubMenu(Color.parseColor("#2FFCEE"),R.drawable.icon_stars)
                .addSubMenu(Color.parseColor("#2FFCEE"),R.drawable.icon_share)
                .addSubMenu(Color.parseColor("#2FFCEE"),R.drawable.icon_sent_mail)
                .addSubMenu(Color.parseColor("#FF0000"),R.drawable.icon_colors)
                .addSubMenu(Color.parseColor("#32CD32"),R.drawable.icon_colors);

        // Item numbers follow the order of the addSubMenu calls above, so item 0 is the first
        // (black) entry and item 7 the last (green); reordering those calls changes which case
        // runs.
        colorActivity.setOnMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(int item) {
                switch (item) {

                    case 0:
                        tema = 1;
                        theme.setBackgroundColor(Color.parseColor("#000000"));
                        break;
                    case 1:
                        tema = 2;
                        theme.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 2:
                        tema = 3;
                        theme.setBackgroundColor(Color.parseColor("#0000CD"));
                        break;
                    // Tries the store app's market URI first and falls back to the web page when
                    // no activity handles it.
                    case 3:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dallera.crackedmyscreen")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dallera.crackedmyscreen")));
                        }

                        break;
                    case 4:
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, "Cracked Screen");
                            String sAux = "\nLet me recommend you this application\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=com.dallera.crackedmyscreen\n\n";
                            i.putExtra(Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                            e.toString();
                        }
                        break;
                    // The message/rfc822 type limits the chooser to mail apps; if none is
                    // installed the toast is shown instead of a crash.
                    case 5:
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        //Add the recepients
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        //Add the subject
                        email.putExtra(Intent.EXTRA_SUBJECT, "About Application:Cracked Screen");
                        //Add the message
                        email.putExtra(Intent.EXTRA_TEXT, " ");
                        try {
                            startActivity(Intent.createChooser(email, "Send mail..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(ActivityAna.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
                        tema = 4;
                        theme.setBackgroundColor(Color.parseColor("#FF0000"));
                        break;
                    case 7:
                        tema = 5;
                        theme.setBackgroundColor(Color.parseColor("#32CD32"));
                        break;
                }
            }
        });
        //ADMOB AYARLARI//
            // Reklam nesnesini oluşturma
            mAdViewTop =(AdView) findViewById(R.id.adViewTop);
            mAdViewBottom = (AdView) findViewById(R.id.adViewBottom);
            // One request object is shared by both banners; a banner that fails to load is retried
            // by the listener that ReloadAdmob attaches.
            adRequest = new AdRequest.Builder().build();
            mAdViewBottom.loadAd(adRequest);
            mAdViewTop.loadAd(adRequest);
        ReloadAdmob(mAdViewBottom);
        ReloadAdmob(mAdViewTop);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd .setAdUnitId(getString(R.string.interstitial_ad_unit_id_seldom));

        AdRequest adRequest2 = new AdRequest.Builder().build();

        mInterstitialAd .loadAd(adRequest2);

        // The interstitial is shown as soon as it finishes loading, so it appears on the main
        // screen shortly after startup.
        mInterstitialAd .setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();

            }
        });

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSallama = new ActivitySallama();
        imgSelectImage = (ImageView) findViewById(R.id.img_select_image);
        //kayıt etme
        mSharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        imgSelectImage.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rdGroup);
        rbTimer = (RadioButton) findViewById(R.id.rbTimer);
        rbShake = (RadioButton) findViewById(R.id.rbShake);
        rbTouch = (RadioButton)findViewById(R.id.rbTouch);
        numberPicker =(NumberPicker)findViewById(R.id.numberPicker);
        // Range 1 to 10 seconds, so the timer mode never waits less than one second; the picker
        // starts hidden and only the timer mode shows it.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setVisibility(View.INVISIBLE);
        //dosyadan effect değerini oku
                LoadSetting();
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timer = newVal;
            }
        });
        //Radiobuton işlemleri
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Each case sets the mode number that the Start button reads; choosing timer also
                // copies the picker's current value so Start works without moving the picker.
                switch (checkedId){
                    case R.id.rbTimer:
                        mSensorManager.unregisterListener(mSallama);
                        numberPicker.setVisibility(View.VISIBLE);
                        indexRadioButtonCheck=1;
                        timer = numberPicker.getValue();
                        break;
                    case R.id.rbTouch:
                        mSensorManager.unregisterListener(mSallama);
                        indexRadioButtonCheck=3;
                        numberPicker.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rbShake:
                        numberPicker.setVisibility(View.INVISIBLE);
                        indexRadioButtonCheck=2;
                        break;
                }
            }
        });



        //android 6 için izin ayarları
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkPermission();
        }
        //start button
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);
    }
    /**
     * Attaches a listener that builds a new request and loads again each time a load fails, so a
     * banner keeps retrying for as long as failures continue.
     */
    private void ReloadAdmob(final AdView adView) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                Log.d("Reload", "Load");
            }
        });
    }
    private InterstitialAd mInterstitialAd ;
    private void showInterstitial() {

        // Showing is only attempted once the ad has loaded; the load listener is the only caller.
        if(mInterstitialAd  .isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_select_image:
                Intent intent =new Intent(this,ActivityGorev.class);
                startActivityForResult(intent,ActivityGorev.REQ_CODE);
                break;
            case R.id.btnStart:
                // Stopping first makes a running service's onDestroy remove its windows and reset
                // drawed, so the newly chosen image and mode start from a fresh service.
                Intent intent1=new Intent(getApplication(),ActivityEkranServisi.class);
                stopService(intent1);
                switch(indexRadioButtonCheck){
                    //Servis çalıştır
                    case 1:
                        // The activity is closed right away and the Handler posts the start after
                        // timer seconds; for a timer of 5 the service starts 5000 ms later, using
                        // the application context rather than the finished activity.
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplication(), ActivityEkranServisi.class);
                                intent.putExtra(INDEX_IMAGE, indexImage);
                                intent.putExtra(EFFECTS, 1);
                                startService(intent);
                            }
                        },timer*1000);

                        break;
                    case 2:
                        finish();
                        Intent intent3 = new Intent(getApplication(), ActivityEkranServisi.class);
                        intent3.putExtra(INDEX_IMAGE,indexImage);
                        intent3.putExtra(EFFECTS,2);
                        startService(intent3);

                        break;
                    // The service is started before finish here; in touch mode it only adds an
                    // invisible catcher window until the screen is touched.
                    case 3:
                        Intent service = new Intent(getApplication(),ActivityEkranServisi.class);
                        service.putExtra(INDEX_IMAGE,indexImage);
                        service.putExtra(EFFECTS,3);
                        startService(service);
                        finish();
                        break;
                }
                break;
            case R.id.btnStop:
                Intent intentStop = new Intent(getApplication(),ActivityEkranServisi.class);
                stopService(intentStop);
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ActivityGorev.REQ_CODE:
                //Başarılı ise
                if (resultCode ==Activity.RESULT_OK)
                {
                    // The picker result carries the position under "index"; 0 is used when it is
                    // missing, so the first image is chosen.
                    indexImage = data.getIntExtra("index",0);
                    Log.d("indexImage",indexImage+"");
                    Picasso.with(this).load(ActivityTanimlama.thumpIDs[indexImage]).into(imgSelectImage);
                }
                break;
            case OVERLAY_PERMISSION_REQ_CODE:
                Settings.canDrawOverlays(this);
                break;

        }
    }
    /**
     * Request code for the overlay settings screen. It has to differ from
     * ActivityGorev.REQ_CODE, which onActivityResult uses for the image picker.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE =1000;
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission(){
        // The settings screen only opens when permission is not already granted, so a user who has
        // granted it is not sent there again.
        if (!Settings.canDrawOverlays(this)){
            Intent intent= new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
            startActivityForResult(intent,OVERLAY_PERMISSION_REQ_CODE);
        }
    }
    /**
     * Stores the mode number itself (1 to 3) under "effect", which is what LoadSetting's switch
     * expects on the next start.
     */
    protected  void SaveSetting(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("indexImage",indexImage);
        editor.putInt("effect",indexRadioButtonCheck);
        editor.apply();
    }
    protected void LoadSetting(){
        if(mSharedPreferences != null) {
            indexImage = mSharedPreferences.getInt("indexImage", 0);
            // Defaults to 1, so a first run starts in timer mode; a stored 0 is handled the same
            // way as 1.
            effect = mSharedPreferences.getInt("effect", 1);
            // The thumbnail loads before the switch so the saved image is visible even when the
            // stored effect matches no case.
            Picasso.with(this).load(ActivityTanimlama.thumpIDs[indexImage]).into(imgSelectImage);
            switch(effect){
                case 0:
                    rbTimer.setChecked(true);
                    indexRadioButtonCheck=1;
                    numberPicker.setVisibility(View.VISIBLE);
                    // Set to 1 because the picker's minimum is 1 and it shows that value until the
                    // user moves it.
                    timer =1;
                    break;
                case 1:
                    numberPicker.setVisibility(View.VISIBLE);
                    rbTimer.setChecked(true);
                    indexRadioButtonCheck=1;
                    timer = 1;
                    break;
                case 2:
                    rbShake.setChecked(true);
                    indexRadioButtonCheck=2;
                    break;
                case 3:
                    rbTouch.setChecked(true);
                    indexRadioButtonCheck=3;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saving happens here rather than on each change, so the choice is kept only when the
        // activity is destroyed; the Start button's finish leads here.
        SaveSetting();
        // The null checks guard the ad views, which onCreate assigns, before the banners are
        // released.
        if (mAdViewBottom != null) {
            mAdViewBottom.destroy();
        }
        if (mAdViewTop != null) {
            mAdViewTop.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAdViewBottom != null) {
            mAdViewBottom.resume();
        }
        if (mAdViewTop != null) {
            mAdViewTop.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        // Banners are paused before super.onPause and resumed after super.onResume, pairing with
        // the calls in onResume.
        if (mAdViewBottom != null) {
            mAdViewBottom.pause();
        }
        if (mAdViewTop != null) {
            mAdViewTop.pause();
        }
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open color menu and only closes the activity when the menu is
        // already shut.
        if(colorActivity.isOpened()){
            colorActivity.closeMenu();
        }
        else {
            finish();
        }
    }
}
