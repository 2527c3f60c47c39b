/*
 * A floating, draggable small window that plays a live stream with either the Tencent TXLivePlayer
 * (initVideo) or the SmartPlayer native library (initDNVideo). Both paths look up the close button
 * in the inflated layout and wire it to closeSmallVideoView followed by removal of the floating
 * view. The SmartPlayer path first adds a renderer SurfaceView, then opens and configures a native
 * handle, and starts playback only when the handle is nonzero, setting isDNPlay. isDNPlay is
 * shared state: it gates the hardware surface refresh in surfaceChanged and the native stop/close
 * in closeSmallVideoView.
 */
package com.evleria.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daniulive.smartplayer.SmartPlayerJniV2;
import com.eventhandle.NTSmartEventCallbackV2;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.once.FloatingOnceView;
import com.imuxuan.floatingview.utils.EnContext;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.videoengine.NTRenderer;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;

public class RoomGameActivitySmallVideoView extends FloatingMagnetView implements SurfaceHolder.Callback {

    private Button closeSmallVideoBtn;
    private TXLivePlayer smallPlayer;
    private TXCloudVideoView dragTxcVideoView;

    //大牛直播SDK播放
    private SmartPlayerJniV2 libPlayer = null;
    /**
     * Zero means no SmartPlayer handle was opened; start, config and the surface refresh all act
     * on this value.
     */
    private long playerHandle = 0;
    private SurfaceView sSurfaceView = null;
    /**
     * Set true only after SmartPlayerStartPlay is called on a nonzero handle, and reset by
     * closeSmallVideoView.
     */
    private boolean isDNPlay = false;
    private FrameLayout video_dn_v;

    /**
     * Inflates layoutId into this view, so the init methods must be called afterwards because they
     * look up child ids in this layout.
     */
    public RoomGameActivitySmallVideoView(Context context, int layoutId) {
        super(context, null);
        inflate(context, layoutId, this);
    }

    //腾讯云设置
    public TXLivePlayer initVideo(String url, int roate) {

        dragTxcVideoView = (TXCloudVideoView) findViewById(R.id.small_video_txv);
        closeSmallVideoBtn = (Button) findViewById(R.id.close_small_txv_btn);

        // The player renders into the TXCloudVideoView found above, so that lookup must come
        // first.
        smallPlayer = new TXLivePlayer(EnContext.get());
        smallPlayer.setPlayerView(dragTxcVideoView);

        TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
        //缓存策略 自动模式
        mTXPlayConfig.setAutoAdjustCacheTime(true);
        //最小缓存时间
        mTXPlayConfig.setMinAutoAdjustCacheTime(1f); //设置自动调整缓存最小时间 1s
        //最大缓存时间
        mTXPlayConfig.setMaxAutoAdjustCacheTime(5f); //设置自动调整缓存最大时间 5s
        smallPlayer.setConfig(mTXPlayConfig);
        smallPlayer.enableHardwareDecode(true);

        //静音
        smallPlayer.setMute(true);
        smallPlayer.setRenderMode(2);
        // Rotation is applied only for positive values; 0 or a negative value keeps the player's
        // default orientation.
        if(roate > 0){
            smallPlayer.setRenderRotation(roate);
        }

        // Both callbacks are empty, so play events and network status are received but ignored.
        ITXLivePlayListener txPlayListener = new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        };

        smallPlayer.setPlayListener(txPlayListener);
        smallPlayer.startPlay(url, 0);

        // Tapping close stops playback and then removes the floating window through
        // FloatingOnceView.
        closeSmallVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSmallVideoView();
                FloatingOnceView.get().remove();
            }
        });
        // The player is returned so the caller can keep controlling the same instance.
        return smallPlayer;
    }

    //关闭小窗口
    public void closeSmallVideoView() {
        // The null and isDNPlay checks let this run when only one player, or neither, was started.
        // Resetting the flag stops surfaceChanged from using the closed handle.
        if(smallPlayer != null){
            smallPlayer.stopPlay(true); // true 代表清除最后一帧画面
        }
        if(isDNPlay && libPlayer != null){
            libPlayer.SmartPlayerStopPlay(playerHandle);
            libPlayer.SmartPlayerClose(playerHandle);
            isDNPlay = false;
        }
    }

    //大牛直播设置
    public void initDNVideo(String url) {
        video_dn_v = (FrameLayout) findViewById(R.id.video_dn_v);
        closeSmallVideoBtn = (Button) findViewById(R.id.close_small_txv_btn);

        // The surface must exist before initAndSetConfig, because SmartPlayerSetSurface passes
        // sSurfaceView to the native player.
        createView();
        // The JNI wrapper is created once and reused on later calls; each call opens a new handle.
        if(libPlayer == null) libPlayer = new SmartPlayerJniV2();
        initAndSetConfig(url);

        // A zero handle means SmartPlayerOpen failed, so playback is not started and isDNPlay
        // stays false.
        if (playerHandle != 0) {
            libPlayer.SmartPlayerStartPlay(playerHandle);
            isDNPlay = true;
        }
        closeSmallVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSmallVideoView();
                FloatingOnceView.get().remove();
            }
        });
    }

    public boolean isDNPlay(){
        return this.isDNPlay;
    }

    public void setDNPlay(boolean DNPlay){
        this.isDNPlay = DNPlay;
    }

    // 创建一个SurfaceView并作为活动的显示视图
    private boolean createView() {
        // The renderer surface is created only once. Adding it at index 0 places it beneath the
        // layout's other children, such as the close button.
        if (sSurfaceView == null) {
            sSurfaceView = NTRenderer.CreateRenderer(DollApplication.getInstance(), false);
            sSurfaceView.getHolder().addCallback(this);
            sSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            video_dn_v.addView(sSurfaceView, 0);
        }

        return sSurfaceView != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        // When the surface changes during SmartPlayer playback, the hardware render surface is
        // rebound to the handle.
        if(isDNPlay){
            libPlayer.SmartPlayerUpdateHWRenderSurface(playerHandle);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    static {
        // Loads the native SmartPlayer library when the class loads, before any SmartPlayerJniV2
        // call can run.
        System.loadLibrary("SmartPlayer");
    }

    /**
     * Receives native player events by numeric id; the buffering, RTSP and RTMP key cases only
     * log.
     */
    class EventHandeV2 implements NTSmartEventCallbackV2 {
        // 需要处理各种事件通知
        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3,
                                             String param4, Object param5) {
            String msg;
            switch (id) {
                case 16777361: // 码率统计
                    // With param1 = 250000, bitrate_kbps = 250000*8/1000 = 2000 and kbyps =
                    // 250000/1024 = 244 after integer division.
                    long bitrate_kbps = (param1 * 8) / 1000;
                    long kbyps = (param1) / (1024);
                    break;
                case 16777345:
                    Log.i("DNLive", "Start Buffering");
                    break;
                case 16777346:
                    Log.i("DNLive", "Buffering:" + param1 + "%");
                    break;
                case 16777347:
                    Log.i("DNLive", "Stop Buffering");
                    break;
                case 16777226: // 快照结果
                    msg = "快照: " + param1 + " 路径：" + param3;
                    int result = 1;

                    // Maps the sign of param1 to result: for example, -3 gives -1, 0 gives 0 and 5
                    // keeps 1.
                    if (param1 < 0){
                        result = -1;
                    }
                    else if (param1 == 0){
                        result = 0;
                    }
                    break;
                case 16777227:
                    Log.e("DNLive", "RTSP error code received, please make sure username/password is correct, error code:" + param1);
                    break;

                // add for rtmp encrypt stream
                case 16777228:
                    Log.e("DNLive", "RTMP加密流，请设置播放需要的Key..");
                    break;

                case 16777229:
                    Log.e("DNLive", "RTMP加密流，Key错误，请重新设置..");
                    break;
            }
        }
    }

    private void initAndSetConfig(String url) {
        // If the open returns 0, the method leaves before any configuration, and initDNVideo then
        // skips starting playback.
        playerHandle = libPlayer.SmartPlayerOpen(DollApplication.getInstance());
        if (playerHandle == 0) return;

        // A new callback instance is registered on each opened handle.
        libPlayer.SetSmartPlayerEventCallbackV2(playerHandle, new EventHandeV2());

        // 设置Buffer策略
        libPlayer.SmartPlayerSetBuffer(playerHandle, 0);

        // 开启快速启动
        libPlayer.SmartPlayerSetFastStartup(playerHandle, 1);

        // Binds the SurfaceView from createView as the video output of this handle.
        libPlayer.SmartPlayerSetSurface(playerHandle, sSurfaceView);

        // 设置图像显示比例
        libPlayer.SmartPlayerSetRenderScaleMode(playerHandle, 0);

        // 启用硬件渲染
        libPlayer.SmartPlayerSetHWRenderMode(playerHandle, 1);

        // 设置音频输出类型
        libPlayer.SmartPlayerSetAudioOutputType(playerHandle, 1);

        // 开启视频低延时
        libPlayer.SmartPlayerSetLowLatencyMode(playerHandle, 1);

        // The URL is set after all playback options, and SmartPlayerStartPlay is called by
        // initDNVideo afterwards.
        libPlayer.SmartPlayerSetUrl(playerHandle, url);
    }
}
