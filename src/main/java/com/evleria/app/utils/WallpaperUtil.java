/*
 * Manages a folder of cached images on external storage, chosen by a type code, and downloads,
 * stores and decodes the images kept there. Most cached files are named by the decimal hashCode of
 * their source URL, so IsExist, getBootBackgroundByUrl, getFileCashInputStream and
 * getLocalWallpaperNofit find what loadAndSaveimage and loadAndSaveImage wrote. loadSaveimage
 * instead stores under a random name ending in .png, which only a folder scan such as
 * getBootBackground picks up. Downloads use a GET with a 5 second connect timeout and pass the
 * body to file_put_contents; most failures come back as null, false or nothing.
 */
package com.evleria.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evleria.app.app.Configs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperUtil
{
	/**
	 * This is the folder every method reads from and writes to. It is fixed once by the
	 * constructor.
	 */
	private String my_card_path;

	/**
	 * Types 1, 2 and 3 append a wallpapers, decIcon or qrcodeIcon subfolder under the save path
	 * and Configs.FILE_PATH_PRE. Any other type, or unmounted external storage, leaves the path
	 * empty.
	 */
	public WallpaperUtil(int type)
	{
		StringBuffer sb=new StringBuffer();
		if (sdCardExist())
		{
			switch (type){
				case 1://壁纸路径
					sb.append(FileUtils.getSavePath());
					sb.append(File.separator);
					sb.append(Configs.FILE_PATH_PRE);
					sb.append(File.separator);
					sb.append("wallpapers");
					break;
				case 2://娃娃碎片路径
					sb.append(FileUtils.getSavePath());
					sb.append(File.separator);
					sb.append(Configs.FILE_PATH_PRE);
					sb.append(File.separator);
					sb.append("decIcon");
					break;
				case 3://二维码路径
					sb.append(FileUtils.getSavePath());
					sb.append(File.separator);
					sb.append(Configs.FILE_PATH_PRE);
					sb.append(File.separator);
					sb.append("qrcodeIcon");
					break;
				default:
					my_card_path ="";

			}
		} else
		{
			my_card_path ="";
		}
		// This runs on every branch, so the path is always the buffer content and replaces the
		// assignments above.
		my_card_path =	sb.toString();
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 */
	public boolean sdCardExist()
	{
		try
		{
			// Only MEDIA_MOUNTED counts as present. A read-only mount or any exception gives
			// false.
			if (Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED))
				return true;
			else
				return false;
		} catch (Exception e)
		{
			return false;
		}
	}

	public boolean IsExist(String url)
	{
		try
		{
			if (url != null && !url.equals(""))
			{
				// hashCode may be negative, so a name such as "-1234567" is normal. URLs that
				// share a hash map to the same file.
				String filePath = String.valueOf(url.hashCode());
				File file = new File(my_card_path + "/" + filePath);
				if (file.exists())
				{
					return true;
				} else
				{
					return false;
				}
			} else
			{
				return false;
			}
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * 获取当前路径的文件
	 * @return
	 */
	public File getDireFile(){
		File direFile = new File(my_card_path);
		return direFile;
	}

	/**
	 *通过图片获取启机背景
	 * @param url
	 * @return
	 */
	public Bitmap getBootBackgroundByUrl(String url)
	{
		try
		{
		String filePath = String.valueOf(url.hashCode());
		File file = new File(my_card_path + "/" + filePath);
		if(file.exists())
		{
			// PictureUtils.fitSizeImg does the decoding. A null result and an OutOfMemoryError
			// both end in null.
			Bitmap bitmap = PictureUtils.fitSizeImg(file.getPath());
				if (bitmap != null)
				{
					return bitmap;
				}
		}
			return null;
		}catch (Exception|OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 *通过文件异取启机背景
	 * @return
	 */
	public Bitmap getBootBackground()
	{
		try {
			File direFile = getDireFile();
			if(direFile.exists()&&!direFile.isFile())
			{
				// listFiles gives no ordering guarantee, so which cached image files[0] is depends
				// on the file system.
				File[] files = direFile.listFiles();
				if(files ==null) return null;
				if(files.length>0)
				{
					Bitmap bitmap = PictureUtils.fitSizeImg(files[0].getPath());
					if (bitmap != null)
					{
						return bitmap;
					}
				}
				}
			return null;
		}catch (Exception|OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 * Removes a file, or a directory tree depth first so each directory is emptied before its own
	 * delete. A directory whose listing fails is left as it is, and errors are swallowed.
	 */
	public void deleteFiles(File file) {
		try {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					if(files ==null) return;
					for (int i = 0; i < files.length; i++) {
						deleteFiles(files[i]);
					}
				}
				file.delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 把图片保存到sd卡中
	 * 
	 */
	public void saveFile(Bitmap bm, String fileName)
	{

		try
		{
			File fileTemp = new File(my_card_path);
			if (!fileTemp.exists())
			{
				fileTemp.mkdirs();
			}
			File myCaptureFile = new File(my_card_path + "/" + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// The bitmap is always encoded as JPEG at quality 100, whatever extension fileName
			// has.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (Exception e)
		{
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * 下载并保存到sd卡中
	 * 
	 * @param image_url
	 */
	public void loadAndSaveimage(String image_url)
	{

		HttpURLConnection conn = null;
		try
		{
			URL myFileUrl = new URL(image_url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// The body stream is opened before the status is read. The file is written only for
			// HTTP 200 and is named by the URL hash.
			InputStream is = conn.getInputStream();
			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				file_put_contents(my_card_path + "/" + image_url.hashCode(), is);
			}

		} catch (Exception e)
		{
			System.out.println(CommTool.getErrorStack(e, -1));
		}
		catch (OutOfMemoryError e){

		}
		finally
		{
			if (conn != null) conn.disconnect();
		}
	}


	/**
	 * 下载并保存到sd卡中
	 *
	 * @param image_url
	 * @return
	 */
	public boolean loadSaveimage(String image_url)
	{
		HttpURLConnection conn = null;
		try
		{
			URL myFileUrl = new URL(image_url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				// Because the name is random, this copy cannot be found again by URL, only by
				// listing the folder.
				String savePath = my_card_path + "/" + StringUtils.getRanUUID()+".png";
				file_put_contents(savePath, is);
				// Returns true only if the file exists after writing; a failed copy is deleted by
				// file_put_contents.
				return new File(savePath).exists();
			}
		} catch (Exception|OutOfMemoryError e)
		{
		} finally
		{
			if (conn != null) conn.disconnect();
		}
		return  false;
	}

	/**
	 * 下载并保存到sd卡中
	 *
	 * @param image_url
	 * @return
	 */
	public Bitmap loadAndSaveImage(String image_url)
	{
		HttpURLConnection conn = null;
		try
		{
			URL myFileUrl = new URL(image_url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bs = new byte[4096];
			int len;
			// The whole body is buffered in memory so the same bytes can be both decoded and
			// saved.
			while ((len = is.read(bs)) != -1)
			{
				buffer.write(bs, 0, len);
			}
			byte[] data = buffer.toByteArray();
			Bitmap bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
			// The bitmap is returned whatever the status; only the save depends on HTTP 200. A
			// null bitmap means the bytes did not decode.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				file_put_contents(my_card_path + "/" + image_url.hashCode(), new ByteArrayInputStream(data));
			}
			return bitmap;
		} catch (Exception|OutOfMemoryError e)
		{
		} finally
		{
			if (conn != null) conn.disconnect();
		}
		return  null;
	}

	/**
	 * 获取图片
	 *
	 * @param image_url
	 * @return
	 */
	public  Bitmap loadImage(String image_url)
	{
		HttpURLConnection conn = null;
		try
		{
			URL myFileUrl = new URL(image_url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			// Decodes straight from the network and saves nothing.
			return BitmapFactory.decodeStream(is);
		} catch (Exception|OutOfMemoryError e)
		{
		} finally
		{
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * Copies the stream to fileName in 4 KB chunks. It creates my_card_path rather than the parent
	 * of fileName, so callers pass paths inside that folder. The input stream is left open.
	 */
	public void file_put_contents(String fileName, InputStream is)
	{

		try
		{
			File fileTemp = new File(my_card_path);
			if (!fileTemp.exists())
			{
				fileTemp.mkdirs();
			}
			File myCaptureFile = new File(fileName);
			OutputStream out = null;
			try {
				// 4K的数据缓冲
				byte[] bs = new byte[4096];
				// 读取到的数据长度
				int len;
				// 输出的文件流
				out =new FileOutputStream(myCaptureFile);
				// 开始读取
				while ((len = is.read(bs)) != -1)
				{
					out.write(bs, 0, len);
				}
				// 完毕，刷新输出流
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is removed so a failed copy does not leave a truncated image in
				// the cache.
				myCaptureFile.delete();
			} finally {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{

		}

	}

	/**
	 * Returns an open stream on the cached file for url, which the caller must close. Returns null
	 * when the file is absent or cannot be opened.
	 */
	public InputStream getFileCashInputStream(String url)
	{

		String filePath = String.valueOf(url.hashCode());
		File file = new File(my_card_path + "/" + filePath);
		if(file.exists())
		{
			try {
				InputStream is = new FileInputStream(file);
				return is;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public byte[] streamToBytes(InputStream is)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		// A null stream yields a new 1024-byte array rather than an empty one.
		if(is ==null) return buffer;
		try
		{
			// The loop stops at -1. On an IOException the bytes read so far are returned.
			while ((len = is.read(buffer)) >= 0)
			{
				os.write(buffer, 0, len);
			}
		} catch (IOException e)
		{

		}
		return os.toByteArray();
	}


	/**
	 * 获取地址对应的LocalWallpaper
	 *
	 * @param url
	 * @return
	 */
	public Bitmap getLocalWallpaperNofit(String url)
	{
			try
			{
				// Unlike getBootBackgroundByUrl, this decodes at full size without fitSizeImg.
				if (url != null && !url.equals(""))
				{
					String filePath = String.valueOf(url.hashCode());
					File file = new File(my_card_path + "/" + filePath);
					if (file.exists())
					{
						return BitmapFactory.decodeFile(my_card_path + "/"
								+ filePath);
					}
					return null;

				} else
				{
					return null;
				}
			} catch (Exception|OutOfMemoryError e)
			{
				return null;
			}
	}
}
