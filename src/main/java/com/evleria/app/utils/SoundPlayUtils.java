/*
 * Plays short sound effects through a SoundPool and background music through a single MediaPlayer.
 * The two-argument constructor can load the effects into soundMap under the int constants. It
 * reads the music-stream volume into a ratio that play() uses. When the "isMusic" preference is
 * on, it starts either a random file from a downloaded bgm folder or one of two bundled tracks.
 * Callers then use play/pause for effects, pausePlay/continuePlay for the music player, and
 * destroy() to release both players.
 */
package com.evleria.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.evleria.app.R;
import com.evleria.app.app.Configs;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class SoundPlayUtils {

    public SoundPlayUtils soundPlayUtils;
    /**
     * Up to 10 streams can play at once on the music stream; every instance creates one, including
     * those built with the one-argument constructor, which loads nothing into it.
     */
    public SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    /**
     * Maps the constants below to sample IDs returned by SoundPool.load. It stays empty unless
     * isSound is true, in which case play and pause silently do nothing.
     */
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    /**
     * BGM never gets a soundMap entry, so play(BGM) has no effect; background music goes through
     * mediaPlayer instead.
     */
    public final int BGM = 1;// bgm
    public final int MOVE = 2;// controller_move_loop
    public final int READY = 3;// go
    public final int FAILED = 4;// 失败
    public final int SUCCESS = 5;// 胜利
    public final int START = 6;// start
    public final int COUNT_DOWN = 7;// 倒计时
    public final int SUCCESS_1 = 8;// 中奖语音提示（第一语音）
    public final int SUCCESS_2 = 9;// 中奖语音提示（第二语音）
    public final int LIGHT = 10;// 补光

    Context mContext;

    public MediaPlayer mediaPlayer = null;


    /**
     * Only captures the volume ratio; it loads no effects and starts no music.
     */
    public SoundPlayUtils(Context context) {
        mContext = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音量
        // For example, volume 9 of a maximum 15 gives 0.6. The ratio is taken once here and is not
        // refreshed when the system volume changes later.
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;

    }

    float audioCurrentVolumn,volumnRatio;
    /**
     * isSound-是否加载音效
     */
    public SoundPlayUtils(Context context, final boolean isSound) {
        mContext = context;

        if (isSound) {
            // SoundPool.load returns a sample ID at once but decodes asynchronously, so a play()
            // issued right after construction may be silent.
            soundMap.put(MOVE, mSoundPlayer.load(mContext, R.raw.move, 1));
            soundMap.put(READY, mSoundPlayer.load(mContext, R.raw.readygo, 1));
            soundMap.put(FAILED, mSoundPlayer.load(mContext, R.raw.result_failed, 1));
            soundMap.put(SUCCESS, mSoundPlayer.load(mContext, R.raw.result_succeed, 1));
            soundMap.put(START, mSoundPlayer.load(mContext, R.raw.take, 1));
            soundMap.put(COUNT_DOWN, mSoundPlayer.load(mContext, R.raw.whistle, 1));
            soundMap.put(SUCCESS_1, mSoundPlayer.load(mContext, R.raw.result_succeed2, 1));
            soundMap.put(SUCCESS_2, mSoundPlayer.load(mContext, R.raw.result_succeed3, 1));
            soundMap.put(LIGHT, mSoundPlayer.load(mContext, R.raw.light_voice, 1));

        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音量
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;

        boolean isMusic = AppConfigSharedPreferences.getAppInfoBoolean(context, "isMusic", true);

        if (isMusic){
            // A blank "bgm_url" means no music pack was set, so a bundled track plays instead.
            final String savePath = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "bgm_url", "");
            if (StringUtils.isBlank(savePath)){
                playLocalBgm(context);
            }else {
                // getRandomLocalBgm returns "" when there is no SD card or the pack folder is
                // missing or empty, which also falls back to the bundled tracks.
                String filePath = getRandomLocalBgm(savePath);
                if (StringUtils.isBlank(filePath)) {
                    playLocalBgm(context);
                } else {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(filePath);
                        // When a track ends, another random file is picked from the same pack, so
                        // the music keeps going and may repeat a track.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                next(savePath);
                            }
                        });
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }catch (Exception e){
                        System.out.println(CommTool.getErrorStack(e,-1));
                    }
                }
            }

        }
    }

    /**
     * Reuses the existing player through reset() rather than creating a new one; the callback
     * registered in the constructor stays attached.
     */
    private void next(String savePath) {
        if (mediaPlayer != null) {
            try {
                String filePath = getRandomLocalBgm(savePath);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();// 准备
                mediaPlayer.start();// 开始播放
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getRandomLocalBgm(String savePath) {
        if (!CommTool.sdCardExist()) return "";
        // Reduces the URL to the pack name: "a/b/pack.zip" becomes "pack", so the folder searched
        // is <save path>/<FILE_PATH_PRE>/bgm/pack.
        savePath = savePath.substring(savePath.lastIndexOf("/") + 1);
        savePath = savePath.replaceAll(".zip", "");
        StringBuffer path = new StringBuffer();
        path.append(FileUtils.getSavePath())
                .append(File.separator)
                .append(Configs.FILE_PATH_PRE)
                .append(File.separator).append("bgm");
        String localConfigFolderPath;
        localConfigFolderPath = path.toString() + File.separator + savePath;
        File localConfigFolder = new File(localConfigFolderPath);
        if (!localConfigFolder.exists() || !localConfigFolder.isDirectory()) return "";
        if (localConfigFolder.list() == null || localConfigFolder.list().length <= 0)
            return "";
        File[] fs = localConfigFolder.listFiles();// 得到该目录下的所有文件
        if (fs != null) {
            int length = fs.length;
            if (length > 0) {
                Random random = new Random();
                // nextInt(length) yields 0 to length-1; with 3 entries, each has an equal chance.
                // Every entry listed counts, not only audio files.
                int randomIndex = random.nextInt(length);
                return fs[randomIndex].getAbsolutePath();
            }
        }
        return "";
    }

    private void playLocalBgm(Context context) {
        // Chooses between the two bundled tracks with roughly equal odds.
        mediaPlayer = MediaPlayer.create(context, Math.random() > 0.5 ? R.raw.bg1_xiao : R.raw.bg2_yi);
        if (mediaPlayer != null) {
            // 循环播放
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 循环播放音乐
                    mediaPlayer.start();
                    // After the first playthrough ends, the track is restarted and set to loop, so
                    // later plays repeat without this callback.
                    mediaPlayer.setLooping(true);
                }
            });
            mediaPlayer.start();
        }
    }

    public void play(int soundID) {
        if (soundMap.get(soundID) != null) {
            initVoice();
            // Both channels use the stored volume ratio, with priority 0, no looping (0) and
            // normal rate (1).
            mSoundPlayer.play(soundMap.get(soundID), volumnRatio, volumnRatio, 0, 0, 1);
        }
    }

    public void pause(int soundID) {
        if (soundMap.get(soundID) != null) {
            mSoundPlayer.pause(soundMap.get(soundID));
        }
    }

    /**
     * Each player is released inside its own try block, so a failure in the music player still
     * lets the SoundPool be released. Neither player should be used after this.
     */
    public void destroy() {
        try {

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception ex) {
        }
        try {
            mSoundPlayer.release();

        } catch (Exception ex) {
        }
    }

    public void playCoinSound() {
        // Reuses the mediaPlayer field, so the player it held is released first, and pausePlay(),
        // continuePlay() and destroy() then act on the coin sound.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(mContext, R.raw.coin);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Exceptions are swallowed, so calling this on a released or unprepared player does nothing
     * visible.
     */
    public void pausePlay() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception ex) {

            }
        }
    }

    public void continuePlay() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Has an empty body, so play() relies only on the ratio captured at construction.
     */
    private void initVoice() {
    }
}
