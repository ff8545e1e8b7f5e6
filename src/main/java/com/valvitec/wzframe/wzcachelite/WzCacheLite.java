/*
 * Keeps string caches as files in one directory: each table name maps to a name.wz file, and
 * version.wz holds a single int. open checks FileTools.isSDCard and creates the directory; when no
 * card is found it clears mExistSDCard, after which writeTable returns false, readTable returns an
 * empty string, getVersion returns 0, and createTable, deleteTable and setVersion do nothing. Call
 * openOrCreateDatabase, or the constructor then reopenReadWrite, before the table methods, since
 * the constructor alone neither checks the card nor creates the directory. The directory, the
 * table files and the version file each have their own lock.
 */
package com.valvitec.wzframe.wzcachelite;

import com.valvitec.wzframe.file.FileTools;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/***
 * 缓存读写类
 */
public class WzCacheLite {
    //定义一个判断StroageCard是否存在的值.
    private boolean mExistSDCard = true;
    /**
     * Held by open, isOpen and isReadOnly while they check or create the cache directory.
     */
    private final Object mDBLock = new Object();
    /**
     * Serializes createTable, deleteTable, writeTable and readTable on the .wz table files.
     */
    private final Object mTableLock = new Object();
    /**
     * Separate from mTableLock, so version access never waits on table file I/O.
     */
    private final Object mVersionTableLock = new Object();
    private String mCachePath;
    private String mDbName;

    /**
     * Only stores the values; mExistSDCard stays true and the directory is not created until open
     * runs.
     */
    public WzCacheLite(String path, String dbname) {
        mCachePath = path;
        mDbName = dbname;
    }

    /**
     * 重新打开缓存目录
     */
    public void reopenReadWrite() {
        // open takes mDBLock again; Java monitors are reentrant, so the nested acquire does not
        // block.
        synchronized (mDBLock) {
            open();
        }
    }

    /**
     * 打开创建文件夹缓存目录
     */
    public static synchronized WzCacheLite openOrCreateDatabase(String path, String dbname) {
        // Running open before returning ensures the card check and directory creation precede any
        // table call.
        WzCacheLite cacheLite = new WzCacheLite(path, dbname);
        cacheLite.open();
        return cacheLite;
    }


    /**
     * 创建文件，不可写时删除重建
     */
    public void createTable(String tablename) {
        if (mExistSDCard) {
            synchronized (mTableLock) {
                // Maps the table name to path/name.wz, e.g. path /a with name user gives
                // /a/user.wz.
                File filetable = new File(mCachePath + "/" + tablename + ".wz");
                try {
                    if (!filetable.exists()) {
                        // If the cache directory does not exist, this fails with an IOException
                        // that is only printed below.
                        filetable.createNewFile();
                    } else {
                        if (!filetable.canWrite()) {
                            //不可写 删除重建
                            filetable.delete();
                            filetable.createNewFile();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public void deleteTable(String tablename) {
        if (mExistSDCard) {

            synchronized (mTableLock) {
                File filetable = new File(mCachePath + "/" + tablename + ".wz");
                if (filetable.exists()) {
                    filetable.delete();
                }
            }

        }
    }

    public void close() {

    }

    /**
     * 写入缓存文件
     */
    public boolean writeTable(String filename, String fileinfo) {
        synchronized (mTableLock) {
            try {
                // Returns false when open found no storage card or the file could not be written.
                if (!mExistSDCard) {
                    return false;
                }
                File filetable = new File(mCachePath + "/" + filename + ".wz");
                // Deleting first means each write replaces the whole content instead of appending.
                if (filetable.exists()) {
                    filetable.delete();
                }
                filetable.createNewFile();
                FileWriter fw = new FileWriter(filetable);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(fileinfo);
                // A line separator follows the text, so writing "abc" makes readTable return "abc"
                // plus that separator.
                bw.newLine();
                bw.flush();
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including file creation, yields false with the trace printed.
                return false;
            }
            return true;
        }
    }

    /**
     * 读取缓存文件内容
     */
    public String readTable(String filename) {
        // Stays empty when there is no card, the file is missing, or reading throws before
        // assignment.
        String strResult = "";
        synchronized (mTableLock) {

            try {
                if (mExistSDCard) {
                    File filetable = new File(mCachePath + "/" + filename + ".wz");
                    if (filetable.exists()) {

                        FileInputStream inputStream = new FileInputStream(
                                filetable);
                        // Sizes the buffer from available() and fills it with a single read call.
                        int length = inputStream.available();
                        byte[] buffer = new byte[length];
                        inputStream.read(buffer);
                        inputStream.close();
                        // Decodes with the platform default charset, the same one FileWriter uses
                        // in writeTable.
                        strResult = new String(buffer);
                    } else {
                        strResult = "";
                    }
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return strResult;
        }


    }

    /**
     * 获取版本号，版本文件不存在时写入0
     */
    public int getVersion() {

        if (!mExistSDCard) {
            return 0;
        } else {
            synchronized (mVersionTableLock) {
                File versionFile = new File(mCachePath + "/version.wz");
                if (versionFile.exists()) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(versionFile);
                        DataInputStream dis = new DataInputStream(fis);

                        // Reads the first four bytes as a big-endian int, matching setVersion's
                        // writeInt; a shorter file throws EOFException, caught below, ending in 0.
                        int valuee = dis.readInt();
                        dis.close();
                        return valuee;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing version file is created holding 0; setVersion re-enters
                    // mVersionTableLock, which the reentrant monitor allows.
                    setVersion(0);
                    return 0;
                }
                return 0;
            }

        }
    }

    /**
     * Stores valuee as four big-endian bytes, e.g. 3 becomes 00 00 00 03; does nothing without a
     * card, and I/O errors are only printed.
     */
    public void setVersion(int valuee) {

        if (mExistSDCard) {
            synchronized (mVersionTableLock) {
                File versionFile = new File(mCachePath + "/version.wz");
                try {
                    if (!versionFile.exists()) {
                        versionFile.createNewFile();
                    }
                    // Opening without append truncates, so the file holds only the latest value.
                    FileOutputStream fos = new FileOutputStream(versionFile);
                    DataOutputStream dos = new DataOutputStream(fos);
                    dos.writeInt(valuee);
                    dos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 检测文件缓存目录是否存在
     */
    public boolean isOpen() {
        synchronized (mDBLock) {
            // True whenever the path exists, whether or not a card was found and whether it is a
            // file or directory.
            File db = new File(mCachePath);
            if (db.exists()) {
                return true;
            }
            return false;
        }
    }

    /**
     * True only when a card was found and the directory exists but is not writable; a missing
     * directory counts as not read-only.
     */
    public boolean isReadOnly() {
        synchronized (mDBLock) {
            if (!mExistSDCard) {
                return false;
            }
            File db = new File(mCachePath);
            if (db.exists()) {
                if (!db.canWrite()) {
                    return true;
                }
            }
            return false;
        }
    }

    /***
     * 判断是否有SD卡，有的话，就创建文件夹目录
     */
    private void open() {
        synchronized (mDBLock) {

            // mExistSDCard is never set back to true here, so once cleared, reopenReadWrite cannot
            // restore it.
            if (!FileTools.isSDCard()) {
                //表示SDCard不存在或者不可用.
                mExistSDCard = false;
            } else {
                File cachedb = new File(mCachePath);
                if (!cachedb.exists()) {
                    // mkdirs also creates any missing parent directories of the cache path.
                    cachedb.mkdirs();
                } else {
                    if (!cachedb.canWrite()) {
                        //不可写 删除重建
                        cachedb.delete();
                        cachedb.mkdirs();
                    }
                }
            }
        }

    }

}
