/*
 * Covers the main screen's picture choice and its mode radio buttons. The picture round trip runs
 * the main screen, the ActivityGorev picker and the reply by hand, with the chosen position passed
 * as the "index" extra, and compares pictures through Pictures.assertShows. The last test destroys
 * one main screen and starts another to check that the choices outlive the first.
 */
package com.dallera.crackedmyscreen;

import static com.dallera.crackedmyscreen.Pictures.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Granted so that the overlay permission request is not the main screen's first
        // started-for-result activity.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void pickedImageReturnsToMainScreen() {
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        ana.findViewById(R.id.img_select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ana).getNextStartedActivityForResult();
        assertEquals(ActivityGorev.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(ActivityGorev.REQ_CODE, pick.requestCode);

        // Robolectric only records the start, so the picker is built here from the recorded
        // intent.
        ActivityGorev gorev = Robolectric.buildActivity(ActivityGorev.class, pick.intent).setup().get();
        Gallery gallery = gorev.findViewById(R.id.gallery);
        assertEquals(5, gallery.getAdapter().getCount());
        // Only position 3 is expected to matter; child 0 is merely passed as the view argument.
        gallery.performItemClick(gallery.getChildAt(0), 3, 3);
        assertShows(ActivityTanimlama.imageIDs[3], gorev.findViewById(R.id.image));
        gorev.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gorev).getResultCode());
        assertEquals(3, shadowOf(gorev).getResultIntent().getIntExtra("index", -1));

        // The reply is delivered by hand; receiveResult finds the request code through the same
        // intent object that was recorded.
        shadowOf(ana).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gorev).getResultIntent());
        // The main screen shows the small picture from thumpIDs, not the full one from imageIDs.
        assertShows(ActivityTanimlama.thumpIDs[3], ana.findViewById(R.id.img_select_image));
    }

    @Test
    public void pickerReturnsFirstImageWhenNothingIsTapped() {
        ActivityGorev gorev = Robolectric.buildActivity(ActivityGorev.class).setup().get();
        // With no gallery tap the picker answers index 0.
        gorev.findViewById(R.id.btnOk).performClick();
        assertEquals(0, shadowOf(gorev).getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void numberPickerShowsForTimerOnly() {
        ActivityAna ana = Robolectric.buildActivity(ActivityAna.class).setup().get();
        NumberPicker picker = ana.findViewById(R.id.numberPicker);
        // The range is 1 to 10; the picker is visible before any mode is tapped, and after that
        // only the timer mode shows it.
        assertEquals(1, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        assertEquals(View.VISIBLE, picker.getVisibility());
        ana.findViewById(R.id.rbShake).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());
        ana.findViewById(R.id.rbTimer).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        ana.findViewById(R.id.rbTouch).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());
    }

    @Test
    public void choicesAreKeptForTheNextStart() {
        ActivityController<ActivityAna> first = Robolectric.buildActivity(ActivityAna.class).setup();
        first.get().findViewById(R.id.img_select_image).performClick();
        // The picker's reply is faked with index 3 instead of running the picker.
        shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("index", 3));
        first.get().findViewById(R.id.rbTouch).performClick();
        // Once the first instance is destroyed, only state kept outside it can carry the touch
        // mode and image 3 into the next start.
        first.pause().stop().destroy();

        ActivityAna next = Robolectric.buildActivity(ActivityAna.class).setup().get();
        assertTrue(((RadioButton) next.findViewById(R.id.rbTouch)).isChecked());
        assertShows(ActivityTanimlama.thumpIDs[3], next.findViewById(R.id.img_select_image));
    }
}
