/*
 * Runs a foreground service that draws a full-screen cracked-glass window over other apps and
 * plays a breaking sound. This happens at once in mode 1, on each shake reported by
 * ActivitySallama from the accelerometer in mode 2, or on the first touch of an invisible catcher
 * window in mode 3. Draw adds the window only once while the static drawed flag is false; later
 * calls only replace it when the image index has changed. The first Draw also registers
 * stopServiceReceiver and posts an ongoing notification whose tap broadcasts "myFilter" and stops
 * the service, and onDestroy then removes whichever windows exist and resets drawed.
 */
package com.dallera.crackedmyscreen;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ActivityEkranServisi extends Service{

      private View view,viewTransparent;
      private ActivitySallama mSallama;
      private SensorManager mSensorManager;
      private WindowManager windowManager,windowManagerTransp;
      private ImageView imageView;
      private Vibrator mVibrator;
      private int imageIndex;
      private MediaPlayer mediaPlayer;
      /**
       * Index of the image currently on screen, set on the first draw and compared on later draws
       * to skip redrawing the same image.
       */
      private Integer indexPreviousDrawerd;
      /**
       * Static and reset only in onDestroy, so it tells whether the overlay, receiver and
       * notification currently exist.
       */
      static boolean drawed=false;
      /**
       * Counts catcher touches and is only written to the log.
       */
      private static int touchCount=0;
      @Override
    public void onCreate() {
        super.onCreate();
          mSensorManager =(SensorManager)getSystemService(Context.SENSOR_SERVICE);
          mVibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
          mSallama = new ActivitySallama();
          // One player is created per service and started again for each draw, so repeated shakes
          // replay the same sound.
          mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.kirilma_sesi);
    }
      @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
          Log.d("ServiceIndexImage","indexImage");
          // A sticky restart after the process was killed brings a null intent, and with it no
          // image or mode to draw.
          if (intent == null) {
              return START_STICKY;
          }
          // Missing extras give 0 for both, and an effect of 0 matches no case, so nothing is
          // drawn.
          imageIndex = intent.getIntExtra(ActivityAna.INDEX_IMAGE,0);
          int effect = intent.getIntExtra(ActivityAna.EFFECTS,0);
          switch (effect){
              case 1:
                  mediaPlayer.start();
                  Draw(imageIndex);
                  break;
              case 2:
                  // Shake mode only listens here; every reported shake vibrates, plays the sound
                  // and calls Draw, which after the first time changes nothing unless the image
                  // index differs.
                  mSensorManager.registerListener(mSallama,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
                  mSallama.setOnShakeListener(new ActivitySallama.OnShakeListener() {
                      @Override
                      public void onShake() {
                          mVibrator.vibrate(ActivityTanimlama.VIBRATOR);
                          mediaPlayer.start();
                          Draw(imageIndex);
                      }
                  });
                  break;
              case 3:
                  DrawTransparentImage(imageIndex);
                  break;
          }
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      public void Draw(int imageIndex){
              LayoutInflater  layoutInflater =LayoutInflater.from(this);
              // Full-screen, non-focusable system overlay laid out over the whole screen, so the
              // glass image covers other apps while input still goes to them.
              WindowManager.LayoutParams windowManagerParams =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                      WindowManager.LayoutParams.MATCH_PARENT,
                      WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                      WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
                      WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,PixelFormat.TRANSLUCENT);
              windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
              if (!drawed) {
                  drawed = true;
                  view = layoutInflater.inflate(R.layout.activity_servis, null);
                  imageView = (ImageView) view.findViewById(R.id.img_crackd_image);
                  Picasso.with(getApplicationContext()).load(ActivityTanimlama.imgGlassIDs[imageIndex]).into(imageView);
                  this.indexPreviousDrawerd = imageIndex;
                  windowManager.addView(view, windowManagerParams);
                  //İnteri Filter ekleme
                  registerReceiver(stopServiceReceiver, new IntentFilter("myFilter"));
                  //Notification Paramaters
                  PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("myFilter"), PendingIntent.FLAG_UPDATE_CURRENT);
                  Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                  // The launcher icon is scaled to 128 by 128 pixels for the notification's large
                  // icon.
                  largeIcon = Bitmap.createScaledBitmap(largeIcon, 128, 128, false);
                  Notification notif = new Notification.Builder(this)
                          .setContentTitle("Delete Cracked Screen")
                          .setTicker("Ticket")
                          .setContentIntent(pendingIntent)
                          .setSmallIcon(R.mipmap.ic_launcher)
                          .setLargeIcon(largeIcon)
                          .setOngoing(true)
                          .build();
                  // Running in the foreground keeps the service and its overlay alive; the ongoing
                  // notification it shows is the way to remove the cracked screen.
                  startForeground(101, notif);
              }
                              else if (drawed){
                                  // Equal indexes leave the current view in place; a different
                                  // index swaps in a new view with the new image under the same
                                  // parameters.
                                  if (!indexPreviousDrawerd.equals(imageIndex)){
                                      windowManager.removeView(view);
                                      view = layoutInflater.inflate(R.layout.activity_servis, null);
                                      imageView = (ImageView) view.findViewById(R.id.img_crackd_image);
                                      Picasso.with(getBaseContext()).load(ActivityTanimlama.imgGlassIDs[imageIndex]).into(imageView);
                                      indexPreviousDrawerd = imageIndex;
                                      windowManager.addView(view, windowManagerParams);
                                  }
                              }
          }
         public void DrawTransparentImage(final int imageIndex){
             final LayoutInflater  layoutInflaterTransp =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
             // No size is given, so the layout params use their default size; the catcher window
             // is non-focusable and not touch-modal so touches outside it go to the app
             // underneath.
             final WindowManager.LayoutParams windowManagerParamsTransparent =new WindowManager.LayoutParams(
                     WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                             WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                             | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,PixelFormat.TRANSLUCENT);
             windowManagerTransp = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
             viewTransparent = layoutInflaterTransp.inflate(R.layout.kirilmis_ekran,null);
                     viewTransparent.setOnTouchListener(new View.OnTouchListener() {
                         @Override
                         public boolean onTouch(View view, MotionEvent motionEvent) {
                             switch (motionEvent.getAction()){
                                 // Only the first press is acted on: it draws the glass, plays the
                                 // sound and removes the catcher, setting it to null so onDestroy
                                 // does not remove it a second time.
                                 case MotionEvent.ACTION_DOWN:
                                     Log.d("ServiceTouch",""+ActivityEkranServisi.touchCount++);
                                     Draw(imageIndex);
                                     mediaPlayer.start();
                                     windowManagerTransp.removeView(viewTransparent);
                                     viewTransparent = null;
                                     break;
                                     default:
                                         break;
                             }
                             // Returning true consumes every event that reaches the catcher, so it
                             // is not passed through to the app beneath.
                             return true;
                     }
             });
             windowManagerTransp.addView(viewTransparent,windowManagerParamsTransparent);
         }
      @Override
      public void onDestroy() {
          // The player is released and cleared so it is not used after the service ends.
          if (mediaPlayer != null) {
              mediaPlayer.release();
              mediaPlayer = null;
          }
          // The receiver, overlay and foreground state only exist once Draw ran
          if (drawed) {
              unregisterReceiver(stopServiceReceiver);
          }
          super.onDestroy();
          if (drawed) {
              windowManager.removeView(view);
          }
          // The touch catcher is still there when the service stops before the first touch.
          if (viewTransparent != null) {
              windowManagerTransp.removeView(viewTransparent);
          }
          // Stopping the foreground state with true also removes the notification, and clearing
          // drawed lets the next service start draw from scratch.
          stopForeground(true);
          drawed = false;
          mSensorManager.unregisterListener(mSallama);
      }
      /**
       * Any broadcast with the "myFilter" action, such as a tap on the notification, stops the
       * service, which then goes through onDestroy.
       */
      protected BroadcastReceiver stopServiceReceiver= new BroadcastReceiver() {
          @Override
          public void onReceive(final Context context, final Intent intent) {
              ActivityEkranServisi.this.stopSelf();
          }
      };
}
