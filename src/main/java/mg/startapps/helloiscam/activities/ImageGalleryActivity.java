/*
 * Shows one image full screen in a zoomable view. onCreate reads the "url" and "title" intent
 * extras, puts the title on a black action bar and has Picasso load the url into the view. The up
 * button closes the activity.
 */
package mg.startapps.helloiscam.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.views.ZoomableImageView;

public class ImageGalleryActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        ActionBar actionbar = getSupportActionBar();
        // A missing title leaves the action bar's default title in place.
        if(title != null) actionbar.setTitle(title);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setBackgroundDrawable(getResources().getDrawable(android.R.color.black));

        // With no url extra nothing is loaded and the view stays empty.
        if(url != null) {
            ZoomableImageView imageView = findViewById(R.id.imageview);
            Picasso.get().load(url).into(imageView);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
