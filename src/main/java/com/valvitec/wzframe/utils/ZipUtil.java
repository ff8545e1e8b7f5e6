/*
 * Decompresses a stream fully into memory, copying 4096-byte chunks into a ByteArrayOutputStream.
 * unZip reads only the first ZIP entry, while unGZip reads the whole gzip stream. Both close the
 * wrapping stream, which also closes the stream the caller passed in.
 */
package com.valvitec.wzframe.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具
 */

public class ZipUtil {
    /**
     * 缓冲区大小
     */
    final int bufSize = 4096;


    public byte[] unZip(InputStream in) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] bytes = null;
        // If the archive has no entry, the method returns null. Entries after the first are never
        // read.
        if (zin.getNextEntry() != null) {
            byte[] b = new byte[bufSize];
            int length = 0;
            // ZipInputStream.read returns -1 at the end of the current entry, not at the end of
            // the archive.
            while ((length = zin.read(b)) != -1) {
                bout.write(b, 0, length);
            }
            bytes = bout.toByteArray();
        }
        bout.close();
        zin.close();
        return bytes;
    }


    /**
     * GZip解压缩
     *
     * @param in 待解压缩数据（输入字节流形式）
     * @return 解压后的字节数组
     * @throws IOException
     */
    public byte[] unGZip(InputStream in) throws IOException {
        // The GZIPInputStream constructor reads the gzip header right away and throws if the data
        // is not in gzip format.
        GZIPInputStream gis = new GZIPInputStream(in);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] data = new byte[bufSize];
        int count;
        while ((count = gis.read(data, 0, bufSize)) != -1) {
            bout.write(data, 0, count);
        }
        byte[] bytes = bout.toByteArray();
        bout.close();
        gis.close();

        return bytes;
    }
}
