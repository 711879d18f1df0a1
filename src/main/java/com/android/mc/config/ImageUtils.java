/*
 * Decodes, downsamples, recompresses and saves bitmaps as JPEG files. Both sampling paths use one
 * rule: read only the bounds with inJustDecodeBounds, derive an integer inSampleSize from the
 * longer side against a target box, then decode again. decodeSampledBitmapFromFile applies it to a
 * file and compressBitmapByScale to re-encoded JPEG bytes. compressBitmapToFile lowers JPEG
 * quality in steps of 10 until the bytes fit a kilobyte limit. The compressImageFile methods chain
 * decode, compress and save, and can delete the source afterwards.
 */
package com.android.mc.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片格式化工具
 */
public class ImageUtils {
	
	public Bitmap decodeBitmapFromFile(String pathName){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
        options.inSampleSize = 1;
        // RGB_565 takes 2 bytes per pixel and has no alpha; with a sample size of 1 the image is
        // decoded at full size.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
	}
	
	public void saveBitmapToFile(Bitmap bitmap,String pathName) throws FileNotFoundException {
		FileOutputStream fos = new FileOutputStream(pathName);
		try {
			// The bitmap is written at JPEG quality 100. An IOException from flush is swallowed,
			// and the stream is closed in finally.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 根据原文件比例缩放处理
	 * @param pathName 源文件路径
	 * @param screenWidth 图片显示容器宽度
	 * @param screenHeight 图片显示容器高度
	 */
	public Bitmap decodeSampledBitmapFromFile(String pathName,float screenWidth, float screenHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		//load file to get the source file's width and height
		BitmapFactory.decodeFile(pathName,options);
		options.inJustDecodeBounds = false;

		int be = 1;//bestSampleSize
		// Only the longer side is compared with its target. For a 4000x3000 image and a 1080 wide
		// box, be = (int)(4000/1080) = 3. BitmapFactory rounds the sample size down to a power of
		// two, so the result is decoded at 2000x1500. A square image matches neither branch and
		// keeps be at 1.
		if (options.outWidth>options.outHeight && options.outWidth > screenWidth) {
			be = (int) (options.outWidth / screenWidth);
	    }
		else if(options.outWidth < options.outHeight && options.outHeight > screenHeight){
			be = (int) (options.outHeight / screenHeight);
		}
		// A non-positive result, for example from a negative target size, is reset to 1 so the
		// decode always gets a valid sample size.
		if (be <=0){
			be = 1;
		}

		options.inSampleSize = be;
		//re-decode file and resize the bitmap
		return BitmapFactory.decodeFile(pathName,options);
    }
	
	public Bitmap compressBitmapByScale(Bitmap sourceBitmap,float screenWidth, float screenHeight){
		//对于质量还可以进一步处理,可实现文件大小不变的情况下，剪切图片分辨率
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size is measured in whole kilobytes after encoding at quality 100. 1,100,000 bytes gives
        // 1074 KB, which exceeds 1024, so the image is re-encoded at quality 50.
        if (baos.toByteArray().length / 1024>1024) {//if bitmap is larger than 1M
        	baos.reset();//Rest baos and free memory
        	sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//this will allow image quality become 50%
        }
        //转成inputStream
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm,null,options);//this time returns null since inJustDecodeBounds is true
        options.inJustDecodeBounds = false;
        
        int be = 1;//default:inSampleSize=1
        if (options.outWidth>options.outHeight && options.outWidth > screenWidth) {
			be = (int) (options.outWidth / screenWidth);
	    }
		else if(options.outWidth < options.outHeight && options.outHeight > screenHeight){
			be = (int) (options.outHeight / screenHeight);
		}
		if (be <=0){
			be = 1;
		}
		
		options.inSampleSize = be;
		// A fresh stream over the same bytes is needed because the bounds pass has already read
		// isBm to its end.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		//re-decode file and resize the bitmap
		return BitmapFactory.decodeStream(inputStream, null, options);
		
	}
	
	/**
	 * 按照大小进行质量压缩后生成bitmap重新存盘
	 * @throws IOException
	 */
	public void compressBitmapToFile(Bitmap sourceBitmap,String pathName,int maxKB) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//质量压缩到原来的100%
        // Quality steps down 100, 90, … 0. The loop stops once the size fits or quality reaches 0,
        // and the quality-0 bytes are written even if still too large. With maxKB 200, an image of
        // 250 KB at 100 and 180 KB at 90 is saved at 90.
        while ( baos.toByteArray().length / 1024>maxKB && quality > 0) {//循环判断如果压缩后图片是否大于MaxKB,大于继续压缩
        	baos.reset();//Rest baos and free memory
        	quality = quality - 10;
        	sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        
		FileOutputStream fos = new FileOutputStream(pathName);
		try {
			fos.write(baos.toByteArray());
			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	/**
	 * 压缩图片，如果大于maxKB，压缩到maxKB以内，并保存
	 * @throws IOException
	 */
	public void compressImageFile(String sourceFileName,String destFileName,int maxKB,boolean deleteSourceFile) throws IOException {
		Bitmap source = decodeBitmapFromFile(sourceFileName);
		compressBitmapToFile(source, destFileName, maxKB);
		// The source is deleted only after the compressed file is written; an exception from
		// compressBitmapToFile propagates before this point.
		if (deleteSourceFile) {
			File sourceFile = new File(sourceFileName);
			if (sourceFile.exists()) {
				sourceFile.delete();
			}
		}
	}
	
	public void saveScaledBitmap(Bitmap source,String destFileName,float screenWidth, float screenHeight) throws FileNotFoundException{
		Bitmap bitmap = compressBitmapByScale(source, screenWidth, screenHeight);
		saveBitmapToFile(bitmap,destFileName);
	}
		
	/**
	 * 压缩图片缩放并保存
	 * @throws FileNotFoundException
	 */
	public void compressImageFileScaled(String sourceFileName,String destFileName, float screenWidth, float screenHeight,boolean deleteSourceFile) throws FileNotFoundException{
		Bitmap source = decodeSampledBitmapFromFile(sourceFileName, screenWidth, screenHeight);
		saveBitmapToFile(source,destFileName);
		if (deleteSourceFile) {
			File sourceFile = new File(sourceFileName);
			if (sourceFile.exists()) {
				sourceFile.delete();
			}
		}
	}
	
}
