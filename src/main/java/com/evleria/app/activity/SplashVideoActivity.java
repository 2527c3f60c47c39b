/*
 * Plays a bundled splash video full screen, then sends the user to either the main screen or the
 * login guide, depending on stored login data. Playback starts in onResume and pauses in onPause.
 * A loading image covers the view until the player reports that video rendering has started; a
 * delayed handler message then hides it. Video completion, the enter button and the back key all
 * call judgeJump, which starts the next activity and finishes this one. Red-package info from the
 * launching intent is passed on only to the main screen.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.CustomVideoView;

public class SplashVideoActivity extends BaseActivity implements View.OnClickListener {

    private CustomVideoView video_view;
    private ImageView loading_img;
    private Button btn_enter_app;
    private RedPackageInfo redPackageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_video);
        // The red-package extra is optional; when it is absent the field stays null and toMain
        // adds no extra.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("redPackageInfo") != null){
            redPackageInfo = (RedPackageInfo) getIntent().getExtras().get("redPackageInfo");
        }
        // The handler is created before the video listeners are set and before the URI is loaded,
        // so the rendering-start callback always has a handler to post to.
        initHandler();
        video_view = (CustomVideoView) findViewById(R.id.video_view);
        loading_img = (ImageView) findViewById(R.id.loading_img);
        btn_enter_app = (Button) findViewById(R.id.btn_enter_app);
        btn_enter_app.setOnClickListener(this);
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                judgeJump();
            }
        });
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //视频开始渲染
                            video_view.setBackgroundColor(Color.TRANSPARENT);
                            // The handler ignores the message code and just hides the loading
                            // image, so this hides it 400 ms after rendering starts.
                            handler.sendEmptyMessageDelayed(1,400);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        // The URI is built from the package name and a raw resource id, so the video comes from
        // the app's own resources.
        video_view.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video));
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loading_img.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading image is shown again on every resume, because only a rendering-start info
        // event hides it.
        loading_img.setVisibility(View.VISIBLE);
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guards stopPlayback in case the view was never assigned.
        if (video_view != null){
            video_view.stopPlayback();
        }
    }

    private void toLoginGuide() {
        startActivity(new Intent(SplashVideoActivity.this,LoginGuideActivity.class));
        finish();
    }

    private void toMain() {
        Intent intent1 = new Intent(SplashVideoActivity.this,MainActivity.class);
        if (redPackageInfo != null){
            intent1.putExtra("redPackageInfo",redPackageInfo);
        }
        startActivity(intent1);
        finish();
    }

    private void judgeJump(){
        // A user counts as logged in only when the stored uid is nonzero and loginKey is
        // non-blank. The defaults 0 and "" send missing values to the login guide.
        if (UserinfoShareprefence.getUserInfoLong(SplashVideoActivity.this, "uid", 0L) != 0 && !StringUtils.isBlank(UserinfoShareprefence.getUserInfoString(SplashVideoActivity.this, "loginKey", ""))) {
            toMain();
        } else {
            toLoginGuide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    judgeJump();
                    // Returning false without calling super skips the default back handling;
                    // judgeJump finishes the activity itself.
                    return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_enter_app:
                judgeJump();
                break;
        }
    }
}
