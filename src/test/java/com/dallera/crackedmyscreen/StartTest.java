/*
 * Checks the app's start. The splash screen must hand over to the main screen after splashTimeOut,
 * and the main screen's banners and interstitial must start loading. The overlay permission must
 * be requested only when it is missing.
 */
package com.dallera.crackedmyscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenAfterSplash() {
        // The splash is only created, not resumed, yet the logo and icon animations are expected
        // to be set already.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).create();
        assertNotNull(splash.get().findViewById(R.id.img_logo).getAnimation());
        assertNotNull(splash.get().findViewById(R.id.img_icon).getAnimation());
        // 100 ms before splashTimeOut nothing has started; the next 100 ms reach it exactly, and
        // then the main screen must be started and the splash finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.splashTimeOut - 100));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ActivityAna.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class, next).setup().get();
        // Both the Start button and the colour menu must be on screen after the hand-over.
        assertTrue(ana.findViewById(R.id.btnStart).isShown());
        assertTrue(ana.findViewById(R.id.color_id_view).isShown());
    }

    @Test
    public void bannersLoadAndLoadAgainWhenLoadingFails() {
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        for (int id : new int[] {R.id.adViewTop, R.id.adViewBottom}) {
            AdView banner = ana.findViewById(id);
            assertTrue(banner.isLoading());
            // Each failed load must log exactly one more entry under the tag "Reload"; counting
            // before and after keeps the check apart from earlier logs, such as those of the first
            // banner.
            int reloads = ShadowLog.getLogsForTag("Reload").size();
            banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            assertEquals(reloads + 1, ShadowLog.getLogsForTag("Reload").size());
        }
        // The interstitial is read from a private field by name and must be loading with a
        // listener set.
        InterstitialAd interstitial = ReflectionHelpers.getField(ana, "mInterstitialAd");
        assertTrue(interstitial.isLoading());
        assertNotNull(interstitial.getAdListener());
    }

    @Test
    public void overlayPermissionIsAskedForOnlyWhereMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        // Without the permission, the main screen asks for a result from the overlay settings of
        // its own package.
        Intent asked = shadowOf(ana).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.dallera.crackedmyscreen", asked.getDataString());

        // Once the permission is granted, a new main screen asks for nothing.
        ShadowSettings.setCanDrawOverlays(true);
        ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        assertNull(shadowOf(ana).getNextStartedActivityForResult());
    }
}
