package com.evleria.app.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one short raw sound at a time.
 */
public class SoundLightPlayUtils {

	private Context context;
	private MediaPlayer mediaPlayer;

	public SoundLightPlayUtils(Context context) {
		this.context = context;
	}

	/**
	 * Stops the previous sound, if any, and plays the raw resource once.
	 */
	public void playCoinSound(int rawId) {
		destroy();
		mediaPlayer = MediaPlayer.create(context, rawId);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void destroy() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}
			mediaPlayer = null;
		}
	}
}
