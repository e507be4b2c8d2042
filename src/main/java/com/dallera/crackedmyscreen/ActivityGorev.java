/*
 * A picker screen that shows thumbnails from ActivityTanimlama.thumpIDs in a horizontal Gallery
 * and previews the full image from ActivityTanimlama.imageIDs at the tapped position. Pressing OK
 * returns that position to the caller as the "index" extra with RESULT_OK and closes the screen.
 * Both arrays are read by the same position, so entry n in one must match entry n in the other.
 * The background colour comes from the shared ActivityAna.tema value.
 */
package com.dallera.crackedmyscreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

public class ActivityGorev extends AppCompatActivity {
    public static final int REQ_CODE = 100;
    private Button btnOk;
    /**
     * Starts at 0, so pressing OK before any tap returns the first image.
     */
    private int index = 0;

    LinearLayout theme_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature only works before setContentView, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gorev);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("index", index);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) findViewById(R.id.image);
                Picasso.with(ActivityGorev.this).load(ActivityTanimlama.imageIDs[position]).into(imageView);
                // Stored only on a tap; the OK handler reads it later.
                index = position;
            }
        });
        theme_app = (LinearLayout) findViewById(R.id.gorev_cerceve);
        // Values other than 1 to 5 leave the background set by the layout.
        if (ActivityAna.tema == 1) {
            //black
            theme_app.setBackgroundColor(getResources().getColor(R.color.siyah));
        } else if (ActivityAna.tema == 2) {
            //white
            theme_app.setBackgroundColor(getResources().getColor(R.color.beyaz));
        } else if (ActivityAna.tema == 3) {
            //blue
            theme_app.setBackgroundColor(getResources().getColor(R.color.mavi));
        } else if (ActivityAna.tema == 4) {
            //red
            theme_app.setBackgroundColor(getResources().getColor(R.color.kirmizi));
        } else if (ActivityAna.tema == 5) {
            //green
            theme_app.setBackgroundColor(getResources().getColor(R.color.yesil));
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int itemBackgound;

        public ImageAdapter(Context c) {
            context = c;
            // Styled attributes are read from the enclosing activity, and the array is recycled at
            // once because only the resource id is kept.
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            itemBackgound = a.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 0);
            a.recycle();
        }

        public int getCount() {
            // The count follows imageIDs while getView indexes thumpIDs, so thumpIDs must be at
            // least as long.
            return ActivityTanimlama.imageIDs.length;
        }

        public Object getItem(int position) {
            // The position serves as both item and id, e.g. position 3 gives item 3 and id 3.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call; convertView is not reused.
            ImageView imageView = new ImageView(context);
            Picasso.with(ActivityGorev.this).load(ActivityTanimlama.thumpIDs[position]).into(imageView);
            // Gallery.LayoutParams takes pixels, so each cell is 200 by 200 pixels whatever the
            // screen density.
            imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
            return imageView;
        }
    }
}
