/*
 * Holds drawable ids in three parallel arrays with one entry per crack design, so index n names
 * the same design in each array. ActivityGorev shows thumpIDs as thumbnails and imageIDs as the
 * matching preview.
 */
package com.dallera.crackedmyscreen;

public class ActivityTanimlama {


    public static final Integer[] thumpIDs = {
            R.drawable.im_kucuk_kirik_1,
            R.drawable.im_kucuk_kirik_2,
            R.drawable.im_kucuk_kirik_3,
            R.drawable.im_kucuk_kirik_4,
            R.drawable.im_kucuk_kirik_5,
    };

    public static final Integer[] imageIDs = {
            R.drawable.im_buyuk_kirik_1,
            R.drawable.im_buyuk_kirik_2,
            R.drawable.im_buyuk_kirik_3,
            R.drawable.im_buyuk_kirik_4,
            R.drawable.im_buyuk_kirik_5,
    };


    public static final Integer[] imgGlassIDs = {
            R.drawable.im_sefaf_kirik_1,
            R.drawable.im_sefaf_kirik_2,
            R.drawable.im_sefaf_kirik_3,
            R.drawable.im_sefaf_kirik_4,
            R.drawable.im_sefaf_kirik_5,
    };


    /**
     * Public and not final, so any class can change it at run time.
     */
    public static int VIBRATOR = 200;

}
