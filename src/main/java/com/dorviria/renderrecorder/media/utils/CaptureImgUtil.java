/*
 * Reads the pixels of the framebuffer in the current OpenGL ES context into an ARGB_8888 bitmap,
 * and can write that bitmap as a PNG file. readBitmapFromCurrentGL does the read. shotScreen1 then
 * saves on the calling thread, while shotScreenAsync reads on the calling thread and saves on a
 * new thread, reporting the file name through OnCapturedListenener. Every method that reads pixels
 * must run on a thread whose GL context is current.
 */
package com.dorviria.renderrecorder.media.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.dorviria.test.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CaptureImgUtil {
	
	public interface OnCapturedListenener {
		void onCaptured(String filename);
	}
	
	/**
	 * Writes a vertically flipped copy of the w by h area of bmp to fileName as PNG. IO errors are
	 * only logged, and the stream is closed in all cases.
	 */
	private static void save(Bitmap bmp, String fileName, int w, int h) {
		Matrix matrix = new Matrix();
		// glReadPixels returns rows from the bottom up, so a scale of -1 on y turns the saved
		// image the right way up.
		matrix.postScale(1f, -1f);
		matrix.postRotate(0);

		BufferedOutputStream      bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(fileName));
			Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			bmp2.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bmp2.recycle();
		} catch (IOException e) {
				Logger.printStakeTrace(e);
		} finally {
				if (bos != null) {
						try {
								bos.close();
						} catch (IOException e) {
							Logger.printStakeTrace(e);
						}
				}
		}
	}
	
	public static Bitmap readBitmapFromCurrentGL(int w, int h) {
    	// Four bytes per RGBA pixel. For example, 720 by 1280 needs 3,686,400 bytes.
    	ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, 
        GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
        // The bytes are copied as they are, so the bitmap keeps GL's bottom-up row order. Only
        // save flips it.
        mbitmap.copyPixelsFromBuffer(buffer);
       return mbitmap;

	}
    
	public static void shotScreen1(String fileName, int w, int h) {
		
		Bitmap bmp = readBitmapFromCurrentGL(w, h);
    	save(bmp, fileName, w, h);
	}
	
	public static void shotScreenAsync(final String fileName, final int w, final int h, final OnCapturedListenener listenener) {
		// Pixels must be read here, on the GL thread. Only the PNG encoding and file write move to
		// the new thread.
		final Bitmap bmp = readBitmapFromCurrentGL(w, h);
		new Thread(new Runnable() {
			@Override
			public void run() {
				save(bmp, fileName, w, h);
				// The listener is optional and, if given, is called on the background thread after
				// the file is written.
				if (listenener != null) {
					listenener.onCaptured(fileName);
				}
			}
		}).start();
	}
	
	/**
	 * Times one read of the framebuffer into a bitmap and logs the milliseconds. Nothing is saved
	 * or returned.
	 */
	public static void debugCapture(int w, int h) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        buffer.position(0);

        long s  = System.currentTimeMillis();
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, 
        GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
        mbitmap.copyPixelsFromBuffer(buffer);
        
        Logger.d("shotScreen time--"+(System.currentTimeMillis() - s));
	}

}
