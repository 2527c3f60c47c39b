/*
 * Shows an image decoded from the file path passed in the "share_image" extra, and the back button
 * closes the screen. getLoacalBitmap opens the file, decodes it and closes the stream, whatever
 * the result of the decode.
 */
package com.evleria.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowShareImageActivity extends BaseActivity {

    @BindView(R.id.image_view)
    ImageView shareImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_share_image);
        ButterKnife.bind(this);

        String shareImagePath = getIntent().getStringExtra("share_image");
        Bitmap bitmap = getLoacalBitmap(shareImagePath);
        // A null bitmap leaves the image view empty.
        shareImageView.setImageBitmap(bitmap);
    }

    @OnClick(R.id.back_title_img1)
    protected void onClick() {
        finish();
    }

    /**
     * Returns null when the file cannot be opened. The stream is closed in finally, and a failed
     * close is ignored so that the decode result is still returned.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {

            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
