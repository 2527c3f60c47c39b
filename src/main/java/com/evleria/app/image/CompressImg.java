/*
 * Activity that loads an image from the path in its launch Intent, lets the user turn it by 90
 * degrees, and on submit compresses and saves it on a worker thread. onCreate calls getmBitmap
 * first and inflates the layout only when a bitmap was decoded; otherwise it finishes at once with
 * that status. The worker compresses, saves the full image, crops a centered square and saves it
 * as a thumbnail, then posts to mHandler, which closes the dialog, sets the result and finishes.
 * Every exit reports result code ImageData.FLAG_CROP_RT with an "info" status extra.
 */
package com.evleria.app.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.image.filter.IImageFilter;
import com.evleria.app.image.filter.ImageData;
import com.evleria.app.image.filter.ImageFilterFac;
import com.evleria.app.utils.ImgCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CompressImg extends BaseActivity implements View.OnClickListener {

	private ImageView mImageView;
	private Bitmap mBitmap;
	
	private Bitmap mTmpBitmap;

	private Thread mThread;
	private Handler mHandler;

	private IImageFilter mFilter;
	
	private String mUid;
	private boolean randomName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getmBitmap returns PicWait only when mBitmap holds a decoded image; any other value is
		// an error status passed straight back to the caller.
		int ret = getmBitmap();
		if (ret != ImageData.PicWait) {
			Intent mIntent = new Intent();
			mIntent.putExtra("info", ret);
			this.setResult(ImageData.FLAG_CROP_RT, mIntent);
			this.finish();
		} else {
			this.setContentView(R.layout.activity_compressimg);
			initView();
		}
	}

	private void initView() {
		initDragImgView();

		((TextView) findViewById(R.id.compress_tv_cancel))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.compress_tv_submit))
				.setOnClickListener(this);
		
		((ImageView)findViewById(R.id.compress_iv_turn)).setOnClickListener(this);
		
		// String form of getMyUid(), handed to ImgCacheUtil by the worker.
		mUid = "" + getMyUid();
		
		mFilter = ImageFilterFac.getFilter();
		
		// Built here but started only from runThread when submit is pressed; it reads mBitmap at
		// that moment, so turns made earlier are included.
		mThread = new Thread() {

			@Override
			public void run() {
				super.run();
				
				mTmpBitmap = Bitmap.createBitmap(mBitmap);
				
				// cache type passed to ImgCacheUtil: 3 with a random name, 2 otherwise
				int type;
				if (randomName) {
					type = 3;
				} else {
					type = 2;
				}
				
				// Scales to a width of ImageData.minWidth with the aspect ratio kept; this result
				// is what gets saved at full size.
				mTmpBitmap = mFilter.Compress(mTmpBitmap);
				
				ImgCacheUtil util = new ImgCacheUtil(mUid);
				
				if (mTmpBitmap == null || mTmpBitmap.isRecycled()) {
					mHandler.sendEmptyMessage(100000);
					return;
				}
				
		        String sName = util.writeBitmapToFile(type, mTmpBitmap);
		        
		        if (sName.equals("")) {
		        	mHandler.sendEmptyMessage(100000);
		        	return;
		        } 
		        // Crops the compressed image to a centered square, e.g. 640x480 becomes 480x480,
		        // which is then saved as the thumbnail with sName passed along.
		        mTmpBitmap = ImageData.corp(mTmpBitmap);
		        
		        if (mTmpBitmap == null || mTmpBitmap.isRecycled()) {
					mHandler.sendEmptyMessage(100000);
					return;
				}
		        
		        String smallName = util.writeBitmapTumbnailToFile(type, mTmpBitmap, sName);
		        
		        if (smallName.equals("")) {
		        	mHandler.sendEmptyMessage(100000);
		        	return;
		        } 
		        
		        // Order matters to the receiver: index 0 is the thumbnail name, index 1 the
		        // full-size name.
		        ArrayList<String> names = new ArrayList<String>();
		        names.add(smallName);
		        names.add(sName);
		        
		        Message msg = new Message();
		        msg.what = 1;
		        msg.obj = names;
		        
		        mHandler.sendMessage(msg);
				return;
			}
			
		};
		
		// Created on the UI thread, so handleMessage runs there and may close the dialog and
		// finish the activity; it is assigned before mThread can be started, since the thread
		// posts to it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				dismissAlert();

				Intent mIntent = new Intent();
				switch (msg.what) {
				case 100000:
					mIntent.putExtra("info", ImageData.PicSaveFail);
					CompressImg.this.setResult(ImageData.FLAG_CROP_RT, mIntent);
					CompressImg.this.finish();
					break;
				case 1:
					mIntent.putExtra("info", ImageData.PicSaveOk);
					ArrayList<String> mNames = (ArrayList<String>) msg.obj;
					// The "name" extra is attached only when both file names arrived.
					if (mNames != null && mNames.size() == 2) {
						mIntent.putExtra("name", mNames);
					}
					CompressImg.this.setResult(ImageData.FLAG_CROP_RT, mIntent);
					CompressImg.this.finish();
					break;
				}

			}
		};
	}

	private void initDragImgView() {
		mImageView = (ImageView) findViewById(R.id.compress_img);
		mImageView.setImageBitmap(mBitmap);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.compress_tv_cancel:
			mIntent.putExtra("info", ImageData.PicCancel);
			this.setResult(ImageData.FLAG_CROP_RT, mIntent);
			this.finish();
			break;
		case R.id.compress_iv_turn:
			// The filter recycles the old bitmap, so both the field and the ImageView must move to
			// the returned one.
			mBitmap = turnImg(mBitmap, 90);
			mImageView.setImageBitmap(mBitmap);
			break;
		case R.id.compress_tv_submit:
			runThread();
			break;
		}
	}
	
	private Bitmap turnImg(Bitmap aImg, int angle) {
		return mFilter.TurnAngleImg(aImg, angle);
	}
	
	private void runThread() {
		showAlert();

		try {
			mThread.start();
		} catch (Exception e) {

		}
	}

	private void showAlert() {
		loading = true;
		showDialog(this, "压缩图片中，请稍候...", 0);
	}

	private void dismissAlert() {
		if (loading) {
			loading = false;
		}
		closeDialog();
	}

	@Override
	protected void onPause() {
		dismissAlert();
		super.onPause();
	}

	private int getmBitmap() {
		String mPath = null;
		Bundle bundle = getIntent().getExtras();
		boolean flag = false;
		if (bundle != null) {
			mPath = bundle.getString("path");
			flag = bundle.getBoolean("needdelete", false);
			randomName = bundle.getBoolean("randomName", false);
		}

		if (mPath != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(mPath);
				int size = in.available();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				long mem = Runtime.getRuntime().freeMemory();
				// Sampling starts only above four times minPicSize (800 KB). Example: a
				// 2,048,000-byte file gives sqrt(10) = 3; the estimate 2,048,000 / 3 * 5 =
				// 3,413,330 is compared with free heap, and if it exceeds that the sample size
				// becomes 4.
				if (size > ImageData.minPicSize * 4) {
					int sample = (int) Math.sqrt(size / ImageData.minPicSize);

					int after = size / sample * 5;
					if (after > mem) {
						opts.inSampleSize = sample + 1;
					} else {
						opts.inSampleSize = sample;
					}
				}

				Bitmap mBitmap2 = BitmapFactory.decodeStream(in, null, opts);
				if (mBitmap2 == null) {
					DollApplication.getInstance().showToast("图片处理出错");
					return ImageData.PicIsWrong;
				}

				mBitmap = mBitmap2;

				// The source file is deleted only after a successful decode and only when
				// "needdelete" was set.
				if (flag) {
					File file = new File(mPath);
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (FileNotFoundException e) {
				if (e != null)
					e.printStackTrace();
				return ImageData.PicIsNotFind;
			} catch (Exception e) {
				if (e != null)
					e.printStackTrace();
				return ImageData.PicIsNotFind;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}

		// Reached after a successful decode, or with no path, in which case the result depends on
		// whether mBitmap is already set.
		if (mBitmap != null) {
			return ImageData.PicWait;
		}

		return ImageData.PicIsWrong;
	}

}
