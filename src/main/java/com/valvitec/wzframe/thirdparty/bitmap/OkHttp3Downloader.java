/*
 * Serves Picasso's image requests from a private disk cache keyed by the MD5 of the url, and falls
 * back to the network. A cache hit is read straight from the file when the policy allows it.
 * Otherwise the image is fetched and, unless the policy forbids writing, copied to a temporary
 * file, renamed into place and then read back from disk.
 */
package com.valvitec.wzframe.thirdparty.bitmap;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Picasso的下载器：用HttpURLConnection下载，图片按url存到磁盘缓存目录，再次加载时先读缓存。
 */
public class OkHttp3Downloader implements Downloader {
	private final File cacheDir;

	public OkHttp3Downloader(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		File cacheFile = new File(cacheDir, cacheName(uri.toString()));
		// Any existing file is used; no age check is made.
		if (NetworkPolicy.shouldReadFromDiskCache(networkPolicy) && cacheFile.exists()) {
			return new Response(new FileInputStream(cacheFile), true, cacheFile.length());
		}
		if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
			// An offline-only request that misses the cache fails with response code 504 rather
			// than touching the network.
			throw new ResponseException("not in disk cache: " + uri, networkPolicy, 504);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		int code = connection.getResponseCode();
		// Any status from 300 up is a failure. HttpURLConnection follows same-protocol redirects
		// itself, so a 3xx here is one it did not follow.
		if (code >= 300) {
			connection.disconnect();
			throw new ResponseException(code + " " + connection.getResponseMessage(),
					networkPolicy, code);
		}
		if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
			// getContentLength is -1 when the server sends no length.
			return new Response(connection.getInputStream(), false,
					connection.getContentLength());
		}
		cacheDir.mkdirs();
		// Writing to a .tmp file first means an interrupted download never sits under the cache
		// name, where it would later be served as a hit.
		File tmp = new File(cacheDir, cacheFile.getName() + ".tmp");
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		// If the rename fails, the complete tmp file is read instead, and the next load fetches
		// again because the cache name is still absent.
		if (!tmp.renameTo(cacheFile)) {
			cacheFile = tmp;
		}
		return new Response(new FileInputStream(cacheFile), false, cacheFile.length());
	}

	@Override
	public void shutdown() {
	}

	private static String cacheName(String url) {
		try {
			// MD5 gives 16 bytes, written as 32 lowercase hex digits, which is a usable file name
			// for any url.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Used only if MD5 or UTF-8 is unavailable; distinct urls can then share a name.
			return Integer.toHexString(url.hashCode());
		}
	}
}
