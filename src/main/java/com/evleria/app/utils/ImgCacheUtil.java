/*
 * Manages a per-user image cache folder on external storage: it writes bitmaps into it as JPEG
 * data and later finds, checks or deletes those files. init builds the folder as save path /
 * FILE_PATH_PRE / img_cache / uid, plus an optional extra folder, and stores it in file_path.
 * Every read, write and delete uses file_path as its base. getFileName turns a kind code into a
 * fixed name, or, for TYPE_SEND_BITMAP, into a caller-given name or a millisecond timestamp.
 * Without an SD card file_path is empty, and the reads return null while the writes return an
 * empty string.
 */
package com.evleria.app.utils;

import android.graphics.Bitmap;

import com.evleria.app.app.Configs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgCacheUtil {

    /**
     * The no-argument constructor skips init, so this default is never built into a path.
     */
    private String uid = "0";
    /**
     * Null after the no-argument constructor, empty when no SD card was found, and otherwise the
     * folder created by init.
     */
    private String file_path;
    /**
     * An optional last folder under the uid folder; when it is set, getFile_path(true) strips it
     * to reach the uid folder.
     */
    private String dirAdd;

    public static final int TYPE_COMPRESS_SRC = 1;
    public static final int TYPE_TRIM_SRC = 2;
    public static final int TYPE_SEND_BITMAP = 3;
    public static final int TYPE_SAINFO_SRC = 4;

    /**
     * init is not called here, so file_path stays null.
     */
    public ImgCacheUtil() {

    }

    public ImgCacheUtil(String uid) {
        this.uid = uid;
        init();
    }

    public ImgCacheUtil(String uid, String dirAdd) {
        this.uid = uid;
        this.dirAdd = dirAdd;
        init();
    }

    /**
     * Empties the shared img_cache folder for every uid, not just this one. The img_cache folder
     * itself stays, because deleteAllFiles removes only the children of its root.
     */
    public void deleteFiles() {
        if (CommTool.sdCardExist()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(FileUtils.getSavePath());
            buffer.append(File.separator);
            buffer.append(Configs.FILE_PATH_PRE);
            buffer.append(File.separator);
            buffer.append("img_cache");
            File file = new File(buffer.toString());
            if (file.exists()) {
                deleteAllFiles(file);
            }
        }
    }

    /**
     * Works depth first, so each folder is already empty by the time its own delete runs, as
     * File.delete fails on a non-empty folder. listFiles returns null for a plain file, so the
     * recursive call on a file returns at once.
     */
    public static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: uid "42" and dirAdd "avatar" give <save path>/<FILE_PATH_PRE>/img_cache/42/avatar.
     * mkdirs also creates any missing parent folders.
     */
    private void init() {
        if (CommTool.sdCardExist()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(FileUtils.getSavePath());
            buffer.append(File.separator);
            buffer.append(Configs.FILE_PATH_PRE);
            buffer.append(File.separator);
            buffer.append("img_cache");
            buffer.append(File.separator);
            buffer.append(uid);
            if (!StringUtils.isBlank(dirAdd)) {
                buffer.append(File.separator);
                buffer.append(dirAdd);
            }
            file_path = buffer.toString();
            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            file_path = "";
        }
    }

    public String getUid() {
        return uid;
    }

    /**
     * Changes uid only; file_path keeps the folder built from the earlier uid.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFile_path() {
        return file_path;
    }

    /**
     * With isGuess true, returns file_path cut at its last separator, so .../img_cache/42/avatar
     * becomes .../img_cache/42. Paths that are null, empty or have no separator, and isGuess
     * false, all return file_path unchanged.
     */
    public String getFile_path(boolean isGuess) {
        if (isGuess) {
            if (file_path != null && file_path.length() != 0) {
                if (file_path.lastIndexOf(File.separator) >= 0) {
                    return file_path.substring(0, file_path.lastIndexOf(File.separator));
                }
            } else {
                return getFile_path();
            }
        } else {
            return getFile_path();
        }
        return getFile_path();
    }

    /**
     * Resolves dirpath against the parent of file_path. Returns false at the first missing name
     * among 1.png to 6.png. Folders are filtered out, so a folder named 3.png does not count.
     */
    public boolean getFileExist(String dirpath) {
        if (StringUtils.isBlank(file_path)) {
            return false;
        }
        File file = new File(getFile_path(true) + File.separator + dirpath);

        if (!file.exists()) {
            return false;
        }
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    return true;
                }
                return false;
            }
        });
        for (int i = 1; i < 7; i++) {
            boolean flag = false;
            String name = i + ".png";
            for (File f : files) {
                if (f.getName().equals(name)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves under a new timestamp name such as 1234567890123.jpg, and the returned name is
     * dropped.
     */
    public void writeBitmapToFile(Bitmap bm) {
        writeBitmapToFile(TYPE_SEND_BITMAP, bm);
    }

    /**
     * For TYPE_SEND_BITMAP the name is used as given; the fixed kinds ignore it. Returns null when
     * the file is absent.
     */
    public File readImgFile(int kind, String name) {
        if (StringUtils.isBlank(file_path)) {
            return null;
        }
        String filename = getFileName(kind, name, false, "");

        if (StringUtils.isBlank(file_path)) {
            return null;
        } else {
            File file = new File(file_path, filename);
            if (!file.exists()) {
                return null;
            } else {
                return file;
            }
        }
    }

    public File readImgFile(int kind) {
        return readImgFile(kind, "");
    }

    /**
     * The ".jpg" argument has no effect because newfile is false, so the caller supplies any
     * extension. An existing file is replaced with JPEG data at quality 75.
     */
    public String writeBitmapToFile(String fileName, Bitmap bm) {
        if (StringUtils.isBlank(file_path)) {
            return "";
        }
        String filename = getFileName(TYPE_SEND_BITMAP, fileName, false, ".jpg");
        if (StringUtils.isBlank(filename)) {
            return "";
        } else {
            File f = new File(file_path, filename);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
                fOut.close();
                return filename;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * The fixed kinds overwrite their fixed .png name with JPEG data, and TYPE_SEND_BITMAP gets a
     * new timestamp .jpg name. An unknown kind yields an empty name, so the method returns "".
     */
    public String writeBitmapToFile(int kind, Bitmap bm) {
        if (StringUtils.isBlank(file_path)) {
            return "";
        }
        String filename = getFileName(kind, "", true, ".jpg");
        if (StringUtils.isBlank(filename)) {
            return "";
        } else {
            File f = new File(file_path, filename);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
                fOut.close();
                return filename;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println(CommTool.getErrorStack(e, -1));
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println(CommTool.getErrorStack(e, -1));
                return "";
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 图片缩略图 质量压缩，文件名加 "small-" 前缀
     */
    public String writeBitmapTumbnailToFile(int kind, Bitmap bm, String prex) {
        if (StringUtils.isBlank(file_path)) {
            return "";
        }
        // The prefix is added first, so the check strips it again to see whether getFileName
        // produced a name. Kind 3 with prex "a.jpg" gives small-a.jpg, and kind 1 gives
        // small-cropimg.png.
        String filename = "small-" + getFileName(kind, prex, false, ".jpg");
        if (StringUtils.isBlank(filename.substring("small-".length()))) {
            return "";
        } else {
            File f = new File(file_path, filename);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(f);
                int quality = 40;
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                return filename;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Takes an exact name directly under file_path, such as one returned by a write method. Blank
     * names and missing files are ignored.
     */
    public void deleteFile(String name) {
        if (StringUtils.isBlank(file_path)) {
            return;
        }
        if (StringUtils.isBlank(name)) {
            return;
        } else {
            File file = new File(file_path + File.separator + name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Kind 1 gives cropimg.png, kind 2 compressimg.png and kind 4 cropimgbase.png. Kind 3 gives
     * currentTimeMillis plus fileType when newfile is true, and name otherwise. Any other kind
     * gives "".
     */
    private String getFileName(int kind, String name, boolean newfile, String fileType) {
        String filename = "";
        switch (kind) {
        case TYPE_SAINFO_SRC:
            filename = "cropimgbase.png";
            break;
        case TYPE_COMPRESS_SRC:
            filename = "cropimg.png";
            break;
        case TYPE_TRIM_SRC:
            filename = "compressimg.png";
            break;
        case TYPE_SEND_BITMAP:
            if (newfile) {
                filename = System.currentTimeMillis() + fileType;
            } else {
                filename = name;
            }
            break;
        }
        return filename;
    }
}
