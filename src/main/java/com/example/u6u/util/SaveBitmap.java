/*
 * Writes a bitmap as a JPEG at quality 100 to a file named bitName directly under the external
 * storage directory; a null bitmap writes nothing, and I/O errors are thrown to the caller.
 */
package com.example.u6u.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveBitmap {
 
	public SaveBitmap() {
 
	}
 
	public static void saveBitmap(Bitmap bitmap, String bitName)
 
	throws Exception {
 
		if (bitmap != null) {
 
			File f = new File(Environment.getExternalStorageDirectory() + "/");
 
			if (!f.exists()) {
 
				f.mkdir();
				
 
			}
			
 
			File file = new File(Environment.getExternalStorageDirectory()
 
			+ "/" + bitName);
 
			file.deleteOnExit();
 
			// createNewFile returns false if the file exists; the stream below then overwrites it
			// from the start.
			file.createNewFile();
 
			BufferedOutputStream bos = new BufferedOutputStream(
 
			new FileOutputStream(file));
 
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
 
			bos.flush();
 
			bos.close();
 
 
		}
 
	}
}
