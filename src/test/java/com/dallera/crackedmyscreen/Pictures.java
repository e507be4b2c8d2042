package com.dallera.crackedmyscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

/**
 * Tells which picture an ImageView shows. Picasso loads on its own threads and hands the result
 * on after a delay on the clock, so the test clock is moved on while waiting for it.
 */
final class Pictures {

    private Pictures() {
    }

    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertShows(int resId, ImageView view) {
        int expected = centre(new BitmapDrawable(view.getResources(), BitmapFactory.decodeResource(view.getResources(), resId)));
        for (int i = 0; i < 100 && centre(view.getDrawable()) != expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(Integer.toHexString(expected), Integer.toHexString(centre(view.getDrawable())));
    }
}
