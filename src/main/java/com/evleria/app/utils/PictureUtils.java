/*
 * Launches the gallery picker and the camera, copies a picked image for CompressImg to compress,
 * and offers bitmap helpers for scaling, rounding, merging, capturing views, decoding with
 * downsampling and encoding a file in Base64. The launch methods only start activities, so the
 * caller's onActivityResult receives the outcome under the request code it passed, or under
 * ImageData.FLAG_CROP_REQUEST for compressPicked. Saved bitmaps go into an img/temp folder under
 * the save path with random names, and deleteTempFiles clears that folder. The QR code image has
 * one fixed file in img/qrcode, which saveQrcodeBitmap overwrites and getQrcodeFiles looks up.
 * Failures show up as a toast, a null or empty-string return, or the unchanged input bitmap.
 */
package com.evleria.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.evleria.app.app.Configs;
import com.evleria.app.app.DollApplication;
import com.evleria.app.image.CompressImg;
import com.evleria.app.image.filter.ImageData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description : 从相册或拍照取得图片，以及图片处理与保存
 */
public class PictureUtils {

    /**
     * 从相册选取图片
     *
     * @param act        不能为null
     * @param reqCodePic 请求相册，activity的回调编码
     */
    public static void pickPicture_gallery(Activity act, int reqCodePic) {
        // Any failure to start the picker, such as no app that can handle ACTION_PICK, is caught
        // and reported with a toast instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            act.startActivityForResult(intent, reqCodePic);
        } catch (Exception e) {
            DollApplication.getInstance().showToast("选择相册出错");
        }
    }

    /**
     * A picture picked from the gallery is copied to a file that CompressImg crops, compresses and deletes; its
     * result comes back with FLAG_CROP_RT.
     */
    public static void compressPicked(Activity act, Intent data, boolean randomName) {
        // The copy always goes to the same cache file named "picked", so each call overwrites the
        // one before; the needdelete extra asks CompressImg to delete it afterwards.
        File picked = new File(act.getCacheDir(), "picked");
        // The URI is opened in the try-with-resources header, so a null Intent, a null URI or an
        // unreadable stream all land in the catch below, and any stream that was opened gets
        // closed.
        try (InputStream in = act.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            DollApplication.getInstance().showToast("图片处理出错");
            // Returning here means CompressImg is never started, so no FLAG_CROP_REQUEST result
            // arrives for this pick.
            return;
        }
        act.startActivityForResult(new Intent(act, CompressImg.class).putExtra("path", picked.getPath())
                .putExtra("needdelete", true).putExtra("randomName", randomName), ImageData.FLAG_CROP_REQUEST);
    }

    /** The file's bytes in Base64 for an upload, or null (with a toast) when it can't be read. */
    public static String base64(File file) {
        // The buffer is sized from the file length cast to int; a missing file has length 0 and
        // then fails when opened below, which returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully either fills the whole array or throws, so a short read counts as a
            // failure instead of encoding a buffer that is partly zero.
            in.readFully(bytes);
        } catch (Exception e) {
            DollApplication.getInstance().showToast("图片处理出错");
            return null;
        }
        // NO_WRAP keeps the encoded text on one line with no inserted newlines.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 调用手机相机,使用默认保存到sdcard的图片名:xiaoma.jpg
     *
     * @param act        不能为null
     * @param reqCodePic 请求相机，activity的回调编码
     */
    public static void pickPicture_camera(Activity act, int reqCodePic) {
        try {
            // EXTRA_OUTPUT asks the camera app to write the full-size photo to this fixed file in
            // the external storage root, so each capture replaces the previous one.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(
                    android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "xiaoma.jpg")));
            act.startActivityForResult(intent, reqCodePic);
        } catch (Exception e) {
            DollApplication.getInstance().showToast("调用相机失败");
        }
    }

    /**
     * 调用手机相机,默认保存到sdcard的图片,自定图名
     *
     * @param act        不能为null
     * @param reqCodePic 请求相机，activity的回调编码
     */
    public static void pickPicture_camera(Activity act, int reqCodePic,
                                          String filename) {
        // Works like the two-argument version, but the caller picks the file name under the
        // external storage root, so different names let several captures coexist.
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(
                    android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), filename)));
            act.startActivityForResult(intent, reqCodePic);
        } catch (Exception e) {
            DollApplication.getInstance().showToast("调用相机失败");
        }
    }

    /**
     * 缩放图片, 指定正方形的边长, 取图片的宽和高中的较长边eg 1024,
     *
     * @param img_size    原图片的宽高
     * @param square_size 指定缩放正方形的边长
     */
    public static int[] scaleImageSize(int[] img_size, int square_size) {
        if (Math.max(img_size[0], img_size[1]) <= square_size) {
            return img_size;
        }
        // Scales so the longer side equals square_size and keeps the aspect ratio. For example,
        // 2048x1536 with square_size 1024 gives ratio 0.5 and returns 1024x768. When the longer
        // side is at most square_size, the caller's own array is returned unchanged.
        double ratio = square_size
                / (double) Math.max(img_size[0], img_size[1]);
        return new int[]{(int) (img_size[0] * ratio),
                (int) (img_size[1] * ratio)};
    }

    /**
     * Scales to exactly w by h and stretches the image if the aspect ratio differs: a 200x100
     * bitmap with w=100, h=100 gets scale factors 0.5 and 1.0. A null bitmap gives null, and any
     * exception during scaling returns the input unchanged.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        Bitmap newbmp = null;
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();

                float scaleWidht = ((float) w / width);
                float scaleHeight = ((float) h / height);
                matrix.postScale(scaleWidht, scaleHeight);
                newbmp = Bitmap
                        .createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Exception e) {
                return bitmap;
            }
        }
        return newbmp;
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // A null input gives null, while an OutOfMemoryError or any other exception below returns
        // the original bitmap, so the result alone does not show whether rounding happened.
        if (bitmap == null) return null;

        try {
            Bitmap roundCornerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundCornerImage);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so the corners outside the rounded
            // rectangle stay clear.
            canvas.drawARGB(0, 0, 0, 0);
            // This colour only serves as an opaque mask for SRC_IN and never appears in the
            // output.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN the source pixels are kept only where the mask was painted, which cuts
            // away the corners outside the rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return roundCornerImage;
        } catch (OutOfMemoryError e) {
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * 将Bitmap对象作成圆形
     *
     * @param sourceBitmap 需要修改的Bitmap
     * @return 新的圆形Bitmap对象
     */
    public static Bitmap toRoundBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null) return null;
        // zoomBitmap is given the bitmap's own width and height, so the dimensions used below
        // match the source.
        Bitmap bitmap = zoomBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        float radius = 0;
        // Tall or square images use the top square whose side equals the width: a 200x300 image
        // takes rows 0 to 200, so the lower part is dropped rather than centred.
        if (width <= height) {
            radius = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            // Wide images are cropped equally on both sides: 300x200 gives clipSize 50, source
            // columns 50 to 250, a 200x200 output and radius 100.
            radius = height / 2;
            int clipSize = (width - height) / 2;
            left = clipSize;
            right = width - clipSize;
            top = 0;
            bottom = height;
            // From here on width holds the output's side length, so the output bitmap is square.
            width = height;
            dstLeft = 0;
            dstTop = 0;
            dstRight = height;
            dstBottom = height;
        }

        // 输出为以较短边为边长的正方形
        Bitmap output = Bitmap.createBitmap(width, width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dstLeft, (int) dstTop,
                (int) dstRight, (int) dstBottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A corner radius of half the side turns the rounded rectangle into a full circle, which
        // becomes the mask for SRC_IN below.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 文件读取图片,并降低采样
     *
     * @param path 文件路径
     */
    public static Bitmap fitSizeImg(String path) {
        // A null or empty path returns null without touching the file system.
        if (path == null || path.length() < 1) {
            return null;
        }
        Bitmap resizeBmp = null;
        File file = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // The sample size is chosen from the file size in bytes, not the pixel size. Files under
        // 204800 bytes decode at full size, and every larger file uses 2, which halves width and
        // height, so a 3000x2000 image decodes as 1500x1000.
        if (file.length() < 204800) { // 0-200k
            opts.inSampleSize = 1;
        } else if (file.length() < 512000) { // 200-500k
            opts.inSampleSize = 2;
        } else if (file.length() < 1024000) { // 500-1000k
            opts.inSampleSize = 2;
        } else {
            opts.inSampleSize = 2;
        }
        try {
            resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the method returns null; System.gc only requests a
            // collection.
            System.gc();
        }
        return resizeBmp;
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap; a view that has not
     * been laid out has width or height 0, createBitmap throws, and null is returned.
     */
    public static Bitmap createViewBitmap(View v) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forces the view to be measured and laid out at exactly width by height, renders it through
     * its drawing cache and returns a copy; a null view gives null.
     */
    public static Bitmap getViewBitmap(View comBitmap, int width, int height) {

        Bitmap bitmap = null;

        if (null != comBitmap) {

            // Clearing focus and the pressed state keeps their highlight drawables out of the
            // capture.
            comBitmap.clearFocus();
            comBitmap.setPressed(false);

            // 能画缓存
            boolean willNotCache = comBitmap.willNotCacheDrawing();
            // The previous cache setting is saved so it can be put back after the capture.
            comBitmap.setWillNotCacheDrawing(false);

            // 背景
            int color = comBitmap.getDrawingCacheBackgroundColor();
            // A background of 0 means transparent; if the old value was not 0, the existing cache
            // was built with that colour, so it is destroyed below to force a rebuild.
            comBitmap.setDrawingCacheBackgroundColor(0);

            float alpha = comBitmap.getAlpha();
            // Full opacity keeps the captured pixels from being faded by the view's current alpha;
            // the old value is put back after copying.
            comBitmap.setAlpha(1);

            if (color != 0) {
                comBitmap.destroyDrawingCache();
            }

            // 按指定宽高精确测量并布局
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.EXACTLY);

            comBitmap.measure(widthSpec, heightSpec);

            // The view keeps these bounds afterwards; only alpha, the cache flag and the cache
            // background are put back below.
            comBitmap.layout(0, 0, width, height);

            comBitmap.buildDrawingCache();

            Bitmap cacheBmp = comBitmap.getDrawingCache();
            if (null == cacheBmp) {
                return null;
            }

            // 新Bitmap re-draw,不使用原来的,因为原来的还要恢复它的状态
            bitmap = Bitmap.createBitmap(cacheBmp);

            // Restore the view
            comBitmap.setAlpha(alpha);
            // Destroying the cache frees the cached bitmap, while the copy made above stays
            // usable.
            comBitmap.destroyDrawingCache();
            comBitmap.setWillNotCacheDrawing(willNotCache);
            comBitmap.setDrawingCacheBackgroundColor(color);

        }
        return bitmap;

    }

    /**
     * 删除临时文件夹的所有文件
     */
    public static void deleteTempFiles() {
        if (!CommTool.sdCardExist()) return;
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSavePath());
        sb.append(File.separator).
                append(Configs.FILE_PATH_PRE).append(File.separator).append("img").append(File.separator).append("temp");
        // This is the same img/temp folder that saveBitmap and saveBitmapPng write to, so paths
        // they returned no longer point to files after this runs.
        File tempFile = new File(sb.toString());
        if (tempFile.exists()) {
            ImgCacheUtil.deleteAllFiles(tempFile);
        }
    }

    /**
     * 保存图片到SD中
     *
     * @param bitmap 要保存的图片
     * @return 图片所在完整路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Returns an empty string, not null, when there is no SD card or writing fails, so callers
        // should check for "".
        if (!CommTool.sdCardExist()) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSavePath());
        sb.append(File.separator).
                append(Configs.FILE_PATH_PRE).append(File.separator).append("img").append(File.separator).append("temp");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        // The random UUID name makes a clash unlikely; the delete below only matters if a file
        // with that name already exists.
        File pngFile = new File(sb.toString() + "/", StringUtils.getRanUUID() + ".jpg");
        if (pngFile.exists()) {
            pngFile.delete();
        }
        String path = pngFile.getPath();
        FileOutputStream pngOut;
        try {
            pngOut = new FileOutputStream(pngFile);
            // JPEG at quality 80 stores no alpha channel, so transparent areas are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, pngOut);
            pngOut.flush();
            pngOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    /**
     * 保存图片到SD中
     *
     * @param bitmap 要保存的图片
     * @return 图片所在完整路径
     */
    public static String saveBitmapPng(Bitmap bitmap) {
        // Same steps as saveBitmap, but the image is written as a lossless PNG with a .png name,
        // which keeps transparency; PNG ignores the quality value of 100.
        if (!CommTool.sdCardExist()) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSavePath());
        sb.append(File.separator).
                append(Configs.FILE_PATH_PRE).append(File.separator).append("img").append(File.separator).append("temp");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        File pngFile = new File(sb.toString() + "/", StringUtils.getRanUUID() + ".png");
        if (pngFile.exists()) {
            pngFile.delete();
        }
        String path = pngFile.getPath();
        FileOutputStream pngOut;
        try {
            pngOut = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
            pngOut.flush();
            pngOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    /**
     * 将两张bitmap拼接在一起
     *
     * @param leftBitmap 左边bitmap
     * @param rigthBitmap 右边bitmap
     * @param isBaseMax 以高度大的为基准
     * @return 拼接bitmap
     */
    public static Bitmap mergeBitmap_LR(Bitmap leftBitmap,
                                        Bitmap rigthBitmap, boolean isBaseMax) {
        // A null or recycled bitmap on either side makes the method return null.
        if (leftBitmap == null || leftBitmap.isRecycled() || rigthBitmap == null
                || rigthBitmap.isRecycled()) {
            return null;
        }
        Bitmap newBitmap = null;
        int height;
        // isBaseMax chooses the taller height as the shared height; otherwise the shorter one is
        // used.
        if (isBaseMax) {
            if (leftBitmap.getHeight() > rigthBitmap.getHeight()) {
                height = leftBitmap.getHeight();
            } else {
                height = rigthBitmap.getHeight();
            }
        } else {
            if (leftBitmap.getHeight() < rigthBitmap.getHeight()) {
                height = leftBitmap.getHeight();
            } else {
                height = rigthBitmap.getHeight();
            }
        }
        // The shared height always equals one bitmap's height, so at most one bitmap needs scaling
        // and width scales by the same factor. For example, left 100x50 and right 80x100 with
        // isBaseMax true give height 100, the left becomes 200x100, and the result is 280x100.
        if (leftBitmap.getHeight() != height) {
            leftBitmap = Bitmap.createScaledBitmap(
                    leftBitmap,
                    (int) (leftBitmap.getWidth() * 1.0f
                            / leftBitmap.getHeight() * height), height,
                    false);
        } else if (rigthBitmap.getHeight() != height) {
            rigthBitmap = Bitmap.createScaledBitmap(
                    rigthBitmap,
                    (int) (rigthBitmap.getWidth() * 1.0f
                            / rigthBitmap.getHeight() * height), height,
                    false);
        }
        int width = leftBitmap.getWidth() + rigthBitmap.getWidth();
        newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect srcRect = new Rect(0, 0, leftBitmap.getWidth(),
                leftBitmap.getHeight());
        Rect rigthSrcRect = new Rect(0, 0, rigthBitmap.getWidth(),
                rigthBitmap.getHeight());
        int left = leftBitmap.getWidth();
        int top = 0;
        int right = width;
        int bottom = height;
        Rect rigthDestRect = new Rect(left, top, right, bottom);
        // The left bitmap is drawn at its own bounds from the origin, and the right one starts at
        // the left one's width; both now have the shared height.
        canvas.drawBitmap(leftBitmap, srcRect, srcRect, null);
        canvas.drawBitmap(rigthBitmap, rigthSrcRect, rigthDestRect, null);
        return newBitmap;
    }


    /**保存二维码图片*/
    public static void saveQrcodeBitmap(Bitmap bitmap) {
        // With no SD card nothing is saved, and write failures are only logged, so the caller gets
        // no signal either way.
        if (!CommTool.sdCardExist()) return;
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSavePath());
        sb.append(File.separator).
                append(Configs.FILE_PATH_PRE).append(File.separator).append("img").
                append(File.separator).append("qrcode");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Always uses the fixed name qrcode.jpg, deleting and rewriting it, so only the last saved
        // QR code is kept; getQrcodeFiles reads this same path.
        File pngFile = new File(sb.toString()+File.separator,"qrcode.jpg");
        if (pngFile.exists()) {
            pngFile.delete();
        }
        String path = pngFile.getPath();
        FileOutputStream pngOut;
        try {
            pngOut = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, pngOut);
            pngOut.flush();
            pngOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the path of qrcode.jpg in img/qrcode if that file exists, or "" when it does not or
     * there is no SD card.
     */
    public static String getQrcodeFiles() {
        if (!CommTool.sdCardExist()) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSavePath());
        sb.append(File.separator).
                append(Configs.FILE_PATH_PRE).append(File.separator).append("img").
                append(File.separator).append("qrcode");
        File file = new File(sb.toString()+File.separator+"qrcode.jpg");
        if (file.exists()) {
            return file.getPath();
        }

        return "";
    }
}
