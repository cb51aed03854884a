/*
 * Defines the contract for image loaders built on Picasso's types, plus decoding helpers. A
 * subclass reports whether it can handle a Request and loads it into a Result. The Result carries
 * exactly one of a decoded Bitmap or a raw okio Source. Defaults give no retries and no replay.
 * For a bounds-only request, createBitmapOptions sets inJustDecodeBounds, a decode fills outWidth
 * and outHeight, and calculateSampleSizeForBounds then sets the sample size and clears that flag
 * for the real decode.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import okio.Source;

public abstract class RequestHandler {
    public abstract boolean canHandleRequest(Request data);

    /**
     * networkPolicy is passed through as a plain int for the subclass to interpret.
     */
    public abstract Result load(Request request, int networkPolicy) throws IOException;

    /**
     * Defaults here mean no retry; subclasses override these three methods to enable it.
     */
    public int getRetryCount() {
        return 0;
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    public static final class Result {
        public final Bitmap bitmap;
        public final int exifOrientation;
        public final Picasso.LoadedFrom loadedFrom;
        public final Source source;

        public Result(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
            // Exactly one payload is allowed: a bitmap with a null source passes, but both null or
            // both set throws AssertionError.
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            } else {
                this.bitmap = bitmap;
                this.source = source;
                // Checked after the payload fields are set, but throwing still discards the
                // object.
                if (loadedFrom == null) {
                    throw new NullPointerException("loadedFrom == null");
                }
                this.loadedFrom = loadedFrom;
                this.exifOrientation = exifOrientation;
            }
        }

        /**
         * Stream-only result; exifOrientation is fixed at 0.
         */
        public Result(Source source, Picasso.LoadedFrom loadedFrom) {
            this(null, checkSource(source), loadedFrom, 0);
        }

        // Runs before delegating, so a missing source is reported as such.
        private static Source checkSource(Source source) {
            if (source == null) {
                throw new NullPointerException("source == null");
            }
            return source;
        }
    }

    /**
     * Returns null when the request has no config, is not bounds-only, and is not purgeable, so
     * callers must accept null options.
     */
    public static BitmapFactory.Options createBitmapOptions(Request data) {
        boolean hasConfig = data.config != null;
        boolean justBounds = data.onlyBounds();
        BitmapFactory.Options options = null;
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            // Both flags follow the same purgeable setting.
            options.inInputShareable = data.purgeable;
            options.inPurgeable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    /**
     * Example: a 4000x3000 image with a 1000x1000 request gives widthRatio 4 and heightRatio 3, so
     * the result is 4 with preferMaxScale and 3 otherwise. A zero request dimension uses only the
     * other ratio, and an image no larger than requested keeps 1. A ratio that floors to 0 is
     * treated by BitmapFactory as 1.
     */
    public static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / reqHeight);
            } else {
                int heightRatio = (int) Math.floor((float) height / reqHeight);
                int widthRatio = (int) Math.floor((float) width / reqWidth);
                inSampleSize = request.preferMaxScale ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = inSampleSize;
        // Cleared so the next decode with these options returns pixels instead of only bounds.
        options.inJustDecodeBounds = false;
    }

    /**
     * outWidth and outHeight hold the image size only after a decode pass run with
     * inJustDecodeBounds set.
     */
    public static void calculateSampleSizeForBounds(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }
}
