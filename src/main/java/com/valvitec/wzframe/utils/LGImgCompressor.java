/*
 * Compresses one image per call on a new background thread. The image is read twice through the
 * content resolver, first for its size and then subsampled by a power of two. It is then scaled to
 * fit the bounds, re-encoded as JPEG at falling quality and written to a compress folder under the
 * directory DeviceMgr gives. The shared singleton holds one listener, which starCompress captures
 * before the thread starts, and the end result is posted back through a main-looper handler.
 */
package com.valvitec.wzframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valvitec.wzframe.device.DeviceMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：把图片缩到给定宽高以内，再降低JPEG质量到约maxKB，写入缓存目录。
 * 压缩在子线程进行，onCompressEnd在主线程回调。
 */
public class LGImgCompressor {
	private static LGImgCompressor instance = null;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CompressListener compressListener;

	private LGImgCompressor(Context context) {
		// Only the application context is kept, so the singleton does not hold an activity; the
		// context of the first getInstance call is the one used from then on.
		this.context = context.getApplicationContext();
	}

	public static synchronized LGImgCompressor getInstance(Context context) {
		if (instance == null) {
			instance = new LGImgCompressor(context);
		}
		return instance;
	}

	public LGImgCompressor withListener(CompressListener listener) {
		compressListener = listener;
		return this;
	}

	/**
	 * 开始压缩；imageUri为file://或content://地址
	 */
	public void starCompress(final String imageUri, final int maxWidth, final int maxHeight,
			final int maxKB) {
		// The listener is read once here, so a later withListener call on the shared instance does
		// not redirect this run's callbacks.
		final CompressListener listener = compressListener;
		if (listener != null) {
			listener.onCompressStart();
		}
		new Thread() {
			@Override
			public void run() {
				final CompressResult result = compress(imageUri, maxWidth, maxHeight, maxKB);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onCompressEnd(result);
						}
					});
				}
			}
		}.start();
	}

	private CompressResult compress(String imageUri, int maxWidth, int maxHeight, int maxKB) {
		CompressResult result = new CompressResult();
		// The result starts as an error and only a fully written file sets it to OK, so any early
		// return or exception reports failure.
		result.status = CompressResult.RESULT_ERROR;
		try {
			Uri uri = Uri.parse(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return result;
			}
			// 先按2的幂采样，再精确缩放
			int sample = 1;
			// Doubles the sample while both halved sides still reach the bounds: 4000x3000 into
			// 1000x1000 stops at 2, since 3000/4 is below 1000.
			while (options.outWidth / (sample * 2) >= maxWidth
					&& options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = decode(uri, options);
			if (bitmap == null) {
				return result;
			}
			// The exact factor fits both sides and never enlarges: 2000x1500 gives min(0.5, 0.667)
			// = 0.5 and is scaled to 1000x750, with each side at least 1 pixel.
			float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
					(float) maxHeight / bitmap.getHeight()));
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Steps quality down by 10 from 100 until the JPEG fits maxKB; it stops at 10 even if
			// the data is still larger, so the file may exceed maxKB.
			while (out.size() > maxKB * 1024 && quality > 10) {
				quality -= 10;
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			File dir = new File(DeviceMgr.getCompanyProductCachemgrDir(context) + "compress/");
			dir.mkdirs();
			File outFile = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
			result.status = CompressResult.RESULT_OK;
			result.outPath = outFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the resolver gives no stream; with inJustDecodeBounds set, only the
	 * options' out fields are filled and no bitmap comes back.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 压缩过程的回调
	 */
	public interface CompressListener {
		void onCompressStart();

		void onCompressEnd(CompressResult result);
	}

	/**
	 * 压缩结果：status 0成功，1失败；outPath为压缩后的文件
	 */
	public static class CompressResult {
		private static final int RESULT_OK = 0;
		private static final int RESULT_ERROR = 1;

		private int status;
		private String outPath;

		public int getStatus() {
			return status;
		}

		public String getOutPath() {
			return outPath;
		}
	}
}
