package com.example.u6u.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImgSuo {

	int maxWidth;
	int maxHeight;

	public ImgSuo(int mywidth, int myheight) {
		maxWidth = mywidth;
		maxHeight = myheight;
	}

	public String compressImage(String imgPath, String outPath, String newpath) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Bounds-only decode fills outWidth and outHeight without allocating pixels, so the size
		// checks below cost no bitmap memory.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, op);
		double scale = 1;
		// Integer division makes scale a whole number, e.g. a 3000 px wide image with maxWidth
		// 1280 gives 3000 / 1280 = 2.
		if (op.outWidth > op.outHeight && op.outWidth > maxWidth) {
			scale = op.outWidth / maxWidth;
		} else if (op.outHeight > op.outWidth && op.outHeight > maxHeight) {
			scale = op.outHeight / maxHeight;
		} else {
			// Images within both limits, and square images of any size, come back as the original
			// path without writing newpath.
			return imgPath;
		}
		BitmapFactory.Options newOp = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two, so it is the smallest power of
		// two above scale: with scale 2 the decode keeps every fourth pixel, so 3000 px becomes 750 px.
		newOp.inSampleSize = Integer.highestOneBit((int) scale) * 2;
		newOp.outHeight = (int) (op.outHeight / scale);
		newOp.outWidth = (int) (op.outWidth / scale);
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOp);
		Log.e("路径", imgPath);
		try {
			File f = new File(newpath);
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			// createNewFile returns false for an existing file, and FileOutputStream then
			// overwrites it.
			f.createNewFile();
			OutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			bitmap.recycle();
			return f.getAbsolutePath();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
