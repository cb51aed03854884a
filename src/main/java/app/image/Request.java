/*
 * Holds the decode options of one image request as public fields, which are set directly by
 * whoever builds it.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Decode settings of one image request, as RequestHandler reads them. A target size means the
 * bounds are decoded first.
 */
public class Request {
    public int targetWidth;
    public int targetHeight;
    public Bitmap.Config config;
    public boolean purgeable;
    public boolean preferMaxScale;

    public boolean onlyBounds() {
        // True as soon as either dimension is nonzero. 0 by 0 means no target size.
        return targetWidth != 0 || targetHeight != 0;
    }
}
