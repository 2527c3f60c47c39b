/*
 * Resolves image sources found in Html text into drawables sized to a 12sp line height for a
 * TextView. getDrawable serves the bitmap that wallpaperUtil already holds for the source right
 * away; otherwise it returns an empty URLDrawable and starts ImageGetterAsyncTask. The task checks
 * the local copy again, downloads and stores the image if it is missing, then fills the
 * placeholder on the UI thread and invalidates the TextView so it redraws. Every path scales with
 * the same rule: height fontH, width kept in proportion.
 */
package com.evleria.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

public class URLImageParser implements Html.ImageGetter {
    Context c;
    TextView tv_image;
    int width;
    int fontH;
    private WallpaperUtil wallpaperUtil;

    public URLImageParser(TextView t, Context c, int w) {
        this.tv_image = t;
        this.c = c;
        this.width = w;
        wallpaperUtil = new WallpaperUtil(2);
        // Images are drawn at the height of 12sp text converted to pixels for this device.
        fontH = DisplayUtils.sp2px(c, 12f);

    }

    @SuppressWarnings("deprecation")
	public Drawable getDrawable(String source) {

        Bitmap localWallpaperNofit = wallpaperUtil.getLocalWallpaperNofit(source);
        BitmapDrawable d = null;
        if (localWallpaperNofit != null) {
            d = new BitmapDrawable(localWallpaperNofit);
        } else {
            d = null;
        }
        if (d != null) {
            int iw = d.getIntrinsicWidth();
            int ih = d.getIntrinsicHeight();
            // Width keeps the aspect ratio at height fontH: a 40x20 image with fontH 36 gets width
            // 72; a result of 0 falls back to the intrinsic width.
            int w_d = (int) ((float) iw * (float) fontH / (float) ih);
            if (w_d == 0) {
                w_d = iw;
            }
            d.setBounds(0, 0, w_d, fontH);
            return d;
        } else {
            // The placeholder is returned at once so text layout is not blocked; it stays empty if
            // the background load yields null.
            URLDrawable urlDrawable = new URLDrawable();
            ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
            asyncTask.execute(source);
            return urlDrawable;
        }
    }

    /**
     * An inner class so it can read fontH, wallpaperUtil and tv_image of the enclosing parser.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                int iw = result.getIntrinsicWidth();
                int ih = result.getIntrinsicHeight();
                int w_d = (int) ((float) iw * (float) fontH / (float) ih);
                if (w_d == 0) {
                    w_d = iw;
                }
                urlDrawable.setBounds(0, 0, w_d, fontH);
                urlDrawable.drawable = result;
                URLImageParser.this.tv_image.invalidate();
            }
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            Bitmap localWallpaperNofit = wallpaperUtil.getLocalWallpaperNofit(source);
            BitmapDrawable d = null;
            if (localWallpaperNofit != null) {
                d = new BitmapDrawable(localWallpaperNofit);
            } else {
                d = null;
            }
            if (d != null) {
                int iw = d.getIntrinsicWidth();
                int ih = d.getIntrinsicHeight();
                int w_d = (int) ((float) iw * (float) fontH / (float) ih);
                if (w_d == 0) {
                    w_d = iw;
                }
                d.setBounds(0, 0, w_d, fontH);
                return d;
            } else {
                return fetchDrawable(source);
            }
        }

        public Drawable fetchDrawable(String urlString) {

            BitmapDrawable drawable = null;
            try {
                // The image is first stored through wallpaperUtil and then read back from the
                // local copy, so a failed store leaves the result null; any exception also returns
                // null.
                wallpaperUtil.loadAndSaveimage(urlString);
                Bitmap localWallpaperNofit = wallpaperUtil.getLocalWallpaperNofit(urlString);
                if (localWallpaperNofit != null) {
                    drawable = new BitmapDrawable(localWallpaperNofit);
                    int iw = drawable.getIntrinsicWidth();
                    int ih = drawable.getIntrinsicHeight();
                    int w_d = (int) ((float) iw * (float) fontH / (float) ih);
                    if (w_d == 0) {
                        w_d = iw;
                    }
                    drawable.setBounds(0, 0, w_d, fontH);
                } else {
                    drawable = null;
                }
                if (drawable != null) {
                    return drawable;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }
}
