/*
 * Prepares an image for upload. Files under 500 KB are returned by their source path unchanged.
 * Larger ones are decoded as a downsampled bitmap, rotated upright by the angle from
 * getBitmapDegree, re-encoded as JPEG at falling quality until they fit in 500 KB, and written to
 * savePath.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ToolPic_MA {
	public static String compress(Context context, String srcPath, String savePath) {
		File srcFile = new File(srcPath);
		// A missing file has length 0, so its path is also returned unchanged.
		if (srcFile.length() < 500 * 1024) {
			return srcPath;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// 记得设为false
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		double be =1;
		// Example: 4000x3000 gives sw = round(3.125) = 3 and sh = round(4.17) = 4, so the sample
		// size is 4; 1500x1000 rounds both ratios to 1 and decodes at full size.
		if (w > 1280 || h > 1280) {// 如果超过指定大小的话就缩放
			// 长边按1280、短边按720计算缩放比，取较大者
			double sw;
			double sh;
			if (w > h) {
				sw = Math.round(w / 1280.0f);
				sh = Math.round(h / 720.0f);
			} else {
				sw = Math.round(w / 720.0f);
				sh = Math.round(h / 1280.0f);
			}
			be = sw > sh ? sw : sh;
		}
		opts.inSampleSize = (int) be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		int degree = getBitmapDegree(srcPath);
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		bitmap = Bitmap.createBitmap(bitmap,0 , 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
		// 实例化ByteArrayOutputStream对象
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		// 压缩图片，参数100表示不压缩，把压缩后的图片存放到baos中
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 判断如果图片大于500K，则循环压缩直到图片小于500K为止
		while (baos.toByteArray().length > 500 * 1024) {
			baos.reset();// 重置baos，清空baos
			options -= 10;// 每次循环让压缩的比率减小10%
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// The source path is returned if writing the file fails; savePath is returned only once
		// the file has been written and closed.
		String resultPath=srcPath;
		try {
			// 压缩好之后写入文件
			ToolFile_MA.deleteFile(new File(savePath));
			FileOutputStream fos = new FileOutputStream(savePath);
			baos.writeTo(fos);
			fos.close();
			resultPath=savePath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {// 最后关闭流
			try {
				baos.flush();
				baos.close();
				bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultPath;
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or a file whose EXIF
	 * data cannot be read, gives 0.
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
