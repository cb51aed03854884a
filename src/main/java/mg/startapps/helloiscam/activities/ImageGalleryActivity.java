package mg.startapps.helloiscam.activities;

import android.os.Bundle;

import b.b.c.a_2;
import b.b.c.l;

import app.image.t;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.views.ZoomableImageView;

public class ImageGalleryActivity extends l {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        // Both extras are optional, and each is checked for null before it is used below.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        a_2 actionbar = s();
        if(title != null) actionbar.s(title);
        actionbar.n(true);
        actionbar.l(getResources().getDrawable(android.R.color.black));

        // With no url, nothing is requested and the image view keeps what the layout gave it.
        if(url != null) {
            ZoomableImageView imageView = findViewById(R.id.imageview);
            t.d().f(url).a(imageView, null);
        }
    }

    @Override
    public boolean w() {
        finish();
        return true;
    }
}
