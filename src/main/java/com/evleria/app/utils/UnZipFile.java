/*
 * Extracts every entry of a zip archive into a target folder, rebuilding each entry path by taking
 * its ISO-8859-1 bytes and decoding them as GB2312. Each resolved path is checked with isInside
 * against the canonical target folder, and entries that would land outside it are skipped. Any
 * exception ends extraction silently.
 */
package com.evleria.app.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipFile {

	private Handler mHandler;
	/**
	 * 解压文件
	 */
	public void upZipFile(File zipFile, String folderPath , String lastName) {
		try {
			File desDir = new File(folderPath);
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
			// The canonical base for the containment check is built with the same byte
			// reinterpretation as the entry paths, so both sides are compared in the same form.
			File baseDir = new File(new String((folderPath + File.separator).getBytes("8859_1"), "GB2312"));
			ZipFile zf = new ZipFile(zipFile);
			try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			  if (entry.isDirectory()) {
				  String dirstr = folderPath + File.separator
									+ entry.getName();
				  dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
				  File dir = new File(dirstr);
				  if (!isInside(baseDir, dir)) {
					  continue;
				  }
				  dir.mkdirs();
				  continue;
			  }
			InputStream in = zf.getInputStream(entry);
			String str = folderPath + File.separator + entry.getName();
			str = new String(str.getBytes("8859_1"), "GB2312");
			// Every ".png" in the path is removed, so an entry "img/a.png" is written as "img/a".
			str = str.replace(".png","");
			File desFile = new File(str);
			if (!isInside(baseDir, desFile)) {
				in.close();
				continue;
			}
			// Parent folders are created here, so an entry without a directory entry of its own
			// still gets its folders.
			if (!desFile.exists()) {
				String str3 = str.substring(0, str.lastIndexOf("/"));
				str3 = new String(str3.getBytes("8859_1"), "GB2312");
				File fileParentDir = new File(str3);
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				desFile.createNewFile();
			}   
			try {
				OutputStream out = new FileOutputStream(desFile);
				try {
					byte buffer[] = new byte[1024];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
						out.flush();
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		// The archive is deleted only when every entry was processed without an exception; on
		// failure it stays in place.
		zipFile.delete();
			} finally {
				zf.close();
			}
	}catch (Exception e) {
		}
	}

	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended before matching, so "/data/out2/x" is not accepted as inside
		// "/data/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

}
