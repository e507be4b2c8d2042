/*
 * Drives the main screen's round colour menu with real touch events and checks what each sub item
 * does. Every test builds a fresh ActivityAna. The pick helper opens the menu with child 0 and
 * taps child 1 + i; this matches ActivityColor only while setMainMenu runs before the addSubMenu
 * calls, because each of them adds its view in call order. Items 0, 1, 2, 6 and 7 recolour the
 * screen, 3 opens the store listing, 4 shares and 5 writes mail, and back and stray taps are
 * checked against the open state.
 */
package com.dallera.crackedmyscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColorMenuTest {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dallera.crackedmyscreen";
    private ActivityAna ana;
    private ActivityColor menu;

    @Before
    public void setUp() {
        // With the permission granted, the main screen starts no permission request, so the next
        // started activity a test sees comes from the menu.
        ShadowSettings.setCanDrawOverlays(true);
        ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        menu = ana.findViewById(R.id.color_id_view);
    }

    /** A finger down and up at x, y of the view, sent through the activity's window. */
    private void tap(View view, float x, float y) {
        // Taps go through the decor view in window coordinates, so the framework's hit testing
        // picks the view under the finger, and a tap on an empty corner of the menu reaches no
        // button.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = ana.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // The click is posted on ACTION_UP and only runs once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Opens the menu with its main button, then taps sub item i. */
    private void pick(int item) {
        // Checks that the main button opens the menu and that a sub item tap closes it, since
        // closeMenu runs before the listener.
        tap(menu.getChildAt(0));
        assertTrue(menu.isOpened());
        tap(menu.getChildAt(1 + item));
        assertFalse(menu.isOpened());
    }

    private static int background(View view) {
        // Throws ClassCastException when the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colourItemsRecolourMainScreenAndPicker() {
        // items[i] is paired with colours[i], and the i-th pick must set ActivityAna.tema to i +
        // 1, so item 0 gives 1 and item 7 gives 5.
        int[] items = {0, 1, 2, 6, 7};
        int[] colours = {0xFF000000, 0xFFFFFFFF, 0xFF0000CD, 0xFFFF0000, 0xFF32CD32};
        for (int i = 0; i < items.length; i++) {
            pick(items[i]);
            assertEquals(colours[i], background(ana.findViewById(R.id.dis_cerceve)));
            assertEquals(i + 1, ActivityAna.tema);
            // A picker screen built after the pick must show the same colour, so the choice has to
            // reach screens created later.
            ActivityGorev gorev = Robolectric.buildActivity(ActivityGorev.class).setup().get();
            assertEquals(colours[i], background(gorev.findViewById(R.id.gorev_cerceve)));
        }
    }

    @Test
    public void rateOpensStoreAppElseStorePage() {
        pick(3);
        // Without activity checking every start succeeds, so the first choice, the market URI, is
        // what gets started.
        Intent store = shadowOf(ana).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dallera.crackedmyscreen", store.getDataString());

        // From here a start with no matching activity fails; only a browser is registered, and
        // only for the web store page, so the market URI fails and the web page must follow.
        shadowOf(ana.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(ana.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        pick(3);
        assertEquals(STORE_PAGE, shadowOf(ana).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersTheAppLink() {
        pick(4);
        Intent chooser = shadowOf(ana).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void mailGoesToContactElseToast() {
        pick(5);
        Intent chooser = shadowOf(ana).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With activity checking on and no mail app registered the start fails, and the screen
        // must answer with a toast instead.
        shadowOf(ana.getApplication()).checkActivities(true);
        pick(5);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesOpenMenuFirst() {
        // Back while the menu is open only closes it and keeps the activity; the second back
        // finishes it.
        tap(menu.getChildAt(0));
        ana.onBackPressed();
        assertFalse(menu.isOpened());
        assertFalse(ana.isFinishing());
        ana.onBackPressed();
        assertTrue(ana.isFinishing());
    }

    @Test
    public void menuIgnoresTapsAwayFromItsButtons() {
        ViewGroup main = ana.findViewById(R.id.dis_cerceve);
        int colour = background(main);
        // Two pixels in from the menu view's top-left corner, away from the centred button and the
        // ring.
        tap(menu, 2, 2);
        assertFalse(menu.isOpened());
        // Sub item 3 is GONE while the menu is closed, so a tap on its place must start nothing
        // and change no colour.
        tap(menu.getChildAt(1 + 3));
        assertFalse(menu.isOpened());
        assertNull(shadowOf(ana).getNextStartedActivity());
        assertEquals(colour, background(main));

        tap(menu.getChildAt(0));
        // An open menu stays open after a stray tap; only the main button toggles it.
        tap(menu, 2, 2);
        assertTrue(menu.isOpened());
        tap(menu.getChildAt(0));
        assertFalse(menu.isOpened());
    }
}
