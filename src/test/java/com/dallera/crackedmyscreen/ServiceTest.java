/*
 * Tests the overlay service ActivityEkranServisi in its timer, shake and touch modes and along its
 * stop paths. Most tests press Start on a real main screen, take the service intent it sent from
 * the shadow application and run the service with a ServiceController, because Robolectric records
 * service starts but does not run them. Results are read from the windows held by the shadow
 * window manager, the service's media player state, the vibrator and the foreground notification.
 * The running service is kept in a field so that tearDown runs its onDestroy.
 */
package com.dallera.crackedmyscreen;

import static com.dallera.crackedmyscreen.Pictures.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Application app;
    private ServiceController<ActivityEkranServisi> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The host's part: what the platform knows of the raw sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.kirilma_sesi),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        // Null when no service was run, or when a test already destroyed it and cleared the field.
        if (service != null) {
            service.destroy();
        }
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock on and runs whatever was posted for that span, which is
        // how the timer delay passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen, chooses the mode and presses Start. */
    private void pressStart(int modeId) {
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        ana.findViewById(modeId).performClick();
        ana.findViewById(R.id.btnStart).performClick();
        assertTrue(ana.isFinishing());
    }

    /** The next start of the overlay service; the ads library's own service calls are passed over. */
    private Intent nextServiceStart() {
        Intent intent;
        do {
            // Returns null once the queue is empty, which the timer test reads as "not started
            // yet".
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The platform's part: runs the service with the intent that the main screen sent. */
    private ActivityEkranServisi run(Intent intent) {
        assertEquals(ActivityEkranServisi.class.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1; the controller is kept so that tearDown destroys it.
        service = Robolectric.buildService(ActivityEkranServisi.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    private ActivityEkranServisi startFromMainScreen(int modeId) {
        pressStart(modeId);
        // The callers pass the timer mode and expect its delayed service start to exist within one
        // second of clock.
        idleFor(1000);
        return run(nextServiceStart());
    }

    private static List<View> windows() {
        // The shadow window manager lists the views added to it and not yet removed, which here
        // are the service's overlay windows.
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** The glass window's image view, or null where none is shown. */
    private static ImageView glass() {
        for (View window : windows()) {
            View image = window.findViewById(R.id.img_crackd_image);
            if (image != null) {
                return (ImageView) image;
            }
        }
        return null;
    }

    private static ShadowMediaPlayer.State sound(ActivityEkranServisi running) {
        // Reads the service's private field by name, so renaming that field breaks these tests.
        MediaPlayer player = ReflectionHelpers.getField(running, "mediaPlayer");
        return shadowOf(player).getState();
    }

    private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build();
    }

    @Test
    public void timerModeDrawsGlassAfterTheDelay() {
        // Image 2 is stored before the main screen starts, so the glass must show imgGlassIDs[2].
        app.getSharedPreferences("config", 0).edit().putInt("indexImage", 2).commit();
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        // Timer mode comes first, then the value; setValueInternal with true fires the change
        // listener, which the public setValue leaves silent.
        ana.findViewById(R.id.rbTimer).performClick();
        // As the picker does when the user turns it to 4.
        ReflectionHelpers.callInstanceMethod(ana.findViewById(R.id.numberPicker), "setValueInternal",
                ClassParameter.from(int.class, 4), ClassParameter.from(boolean.class, true));
        ana.findViewById(R.id.btnStart).performClick();
        assertTrue(ana.isFinishing());
        // With the picker at 4 the start waits four seconds: there is none at 3000 ms and one by
        // 4000 ms.
        idleFor(3000);
        assertNull(nextServiceStart());
        idleFor(1000);
        Intent intent = nextServiceStart();
        // EFFECTS carries the mode, as the three mode tests read it: 1 for timer, 2 for shake, 3
        // for touch.
        assertEquals(1, intent.getIntExtra(ActivityAna.EFFECTS, 0));

        ActivityEkranServisi running = run(intent);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(running));
        assertShows(ActivityTanimlama.imgGlassIDs[2], glass());
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals("Delete Cracked Screen", notification.extras.getString(Notification.EXTRA_TITLE));
        // The ongoing flag keeps the notification from being swiped away while the service runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void shakeModeDrawsGlassOnAStrongReading() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The service needs an accelerometer in the sensor manager to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        pressStart(R.id.rbShake);
        Intent intent = nextServiceStart();
        assertEquals(2, intent.getIntExtra(ActivityAna.EFFECTS, 0));
        ActivityEkranServisi running = run(intent);

        // (0, 0, g) is 1 g, under the 2.5 g threshold of ActivitySallama, so nothing is drawn and
        // the sound stays prepared.
        shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 0, 0, SensorManager.GRAVITY_EARTH));
        assertNull(glass());
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(running));

        // (30, 20, g) is about (3.06, 2.04, 1) in g, a force near 3.81 g, which is above 2.5.
        shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 30, 20, SensorManager.GRAVITY_EARTH));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(running));
        // With no stored choice the glass is expected to show image 0.
        assertShows(ActivityTanimlama.imgGlassIDs[0], glass());
        assertEquals(ActivityTanimlama.VIBRATOR, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void detectorCountsShakesCloseTogetherOnce() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ActivitySallama detector = new ActivitySallama();
        final int[] shakes = {0};
        detector.setOnShakeListener(new ActivitySallama.OnShakeListener() {
            @Override
            public void onShake() {
                shakes[0]++;
            }
        });
        // (5, 5, g) is about 1.23 g, under the threshold, so no shake.
        detector.onSensorChanged(reading(accelerometer, 5, 5, SensorManager.GRAVITY_EARTH));
        assertEquals(0, shakes[0]);
        // 30 on x is about 3.06 g; it counts because mShakeTimestamp starts at -500, at least 500
        // ms before any clock value from zero on.
        detector.onSensorChanged(reading(accelerometer, 30, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        // 499 ms after the first shake, and 499 < 500, so this strong reading is dropped.
        detector.onSensorChanged(reading(accelerometer, 0, -30, 0));
        assertEquals(1, shakes[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // At 500 ms the gap is no longer below SHAKE_SLOP_TIME_MS, so the second shake counts.
        detector.onSensorChanged(reading(accelerometer, 0, 0, 30));
        assertEquals(2, shakes[0]);
    }

    @Test
    public void touchModeDrawsGlassOnTheFirstTouch() {
        pressStart(R.id.rbTouch);
        Intent intent = nextServiceStart();
        assertEquals(3, intent.getIntExtra(ActivityAna.EFFECTS, 0));
        // Comparing the window lists before and after the run finds the single window that touch
        // mode adds.
        List<View> before = new ArrayList<>(windows());
        ActivityEkranServisi running = run(intent);
        List<View> added = new ArrayList<>(windows());
        added.removeAll(before);
        assertEquals(1, added.size());
        View catcher = added.get(0);
        // The catcher covers the whole screen, so a touch anywhere reaches it.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, catcher.getLayoutParams().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, catcher.getLayoutParams().height);
        assertNull(glass());

        // One ACTION_DOWN must start the sound, show the glass and take the catcher window away.
        catcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(running));
        assertShows(ActivityTanimlama.imgGlassIDs[0], glass());
        assertFalse(windows().contains(catcher));
    }

    @Test
    public void stopBeforeATouchRemovesTheCatcher() {
        pressStart(R.id.rbTouch);
        // The window list from before the run must be back after onDestroy, so the catcher is
        // removed even when no touch came.
        List<View> before = new ArrayList<>(windows());
        run(nextServiceStart());
        service.destroy();
        service = null;
        assertEquals(before, windows());
    }

    @Test
    public void stickyRestartWithoutAnIntentDrawsNothing() {
        service = Robolectric.buildService(ActivityEkranServisi.class).create();
        // A null intent is what the platform passes on a sticky restart; the service must answer
        // START_STICKY again and draw nothing.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        assertNull(glass());
    }

    @Test
    public void stopButtonStopsTheService() {
        ActivityEkranServisi running = startFromMainScreen(R.id.rbTimer);
        MediaPlayer player = ReflectionHelpers.getField(running, "mediaPlayer");
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        ana.findViewById(R.id.btnStop).performClick();
        Intent stopped = null;
        // The stopped-service queue is drained and its last entry kept, which must name the
        // overlay service.
        for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
            stopped = next;
        }
        assertEquals(ActivityEkranServisi.class.getName(), stopped.getComponent().getClassName());

        // Recording the stop does not destroy the service, so onDestroy is run here; it must
        // remove the glass, leave the foreground with its notification and release the player into
        // END.
        service.destroy();
        service = null;
        assertNull(glass());
        assertTrue(shadowOf(running).isForegroundStopped());
        assertTrue(shadowOf(running).getNotificationShouldRemoved());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void notificationTapStopsTheService() {
        ActivityEkranServisi running = startFromMainScreen(R.id.rbTimer);
        assertFalse(shadowOf(running).isStoppedBySelf());
        try {
            // Sending the content intent is what a tap on the notification does.
            shadowOf(running).getLastForegroundNotification().contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Delivery runs on the main looper; after idling, the service must have called stopSelf.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(running).isStoppedBySelf());
    }
}
