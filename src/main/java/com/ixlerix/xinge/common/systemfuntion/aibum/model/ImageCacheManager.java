/*
 * Stores and reads JPEG thumbnails as files in a cache directory, naming each file from the
 * caller's identifier with '/' turned into '_' and ':' into '&'. The directory is the external
 * cache when external storage is mounted and the app's internal cache otherwise, and it is chosen
 * again on every call. A static helper decodes a file downsampled to a target size, and two
 * methods empty the internal or the external cache directory.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheManager
{
  private static final String TAG = ImageCacheManager.class.getSimpleName();
  private Context appContext;
  
  public ImageCacheManager(Context context){
	  // Keeps the application context, so the manager holds no reference to an Activity.
	  this.appContext =context.getApplicationContext();
  }
  
  private File getCacheDirectory(){ 
	  File dir ;
	  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		 dir= getExternalCacheDirectory();
	  } 
	  else {
		 dir =appContext.getCacheDir();
	  }
	  return dir;
  }
  
  private static synchronized void deleteFiles(File dir){
	  // Only entries directly inside the folder are deleted; File.delete fails on a subfolder that
	  // is not empty. Because the method is static synchronized, deletions run one at a time
	  // across all instances.
	  if( dir!= null && dir.exists() && dir.isDirectory()){
		  String[] files =dir.list();
		  for(int i=0; i< files.length; i++ ){
			  File f = new File(dir, files[i]);
			  f.delete();
		  }
		  Log.v(TAG, "删除完成");
	  }
  }
  
  private File getExternalCacheDirectory(){ 
	  File dir = null;
	  // An SDK_INT above 7 means API 8 or later, where getExternalCacheDir exists. Older versions
	  // use an ImageCache folder on external storage, created if missing.
	  if (Build.VERSION.SDK_INT>7){
		 dir = appContext.getExternalCacheDir();
	  }
	  else{
		  dir=new File(Environment.getExternalStorageDirectory()+"/ImageCache");
		  if(!dir.exists()){
			  dir.mkdir();
		  }
	  }
	  return dir;
  }
  
  public static Bitmap getImageThumbnail(String filePathName, int tragetWidth,int tragetHeight){
	  //本图片不用申请内存空间
	        BitmapFactory.Options options=new BitmapFactory.Options();
	        // The first pass reads only the image dimensions; the second pass decodes pixels using
	        // the computed sample size.
	        options.inJustDecodeBounds=true;
	        BitmapFactory.decodeFile(filePathName, options);
	        options.inJustDecodeBounds=false;
	 
	          //计算原图与预定义缩略图的尺寸比例
	          int h=options.outHeight;
	          int w=options.outWidth;
	          // For example, a 4000x3000 image with a 200x200 target gives ratios 20 and 15. The
	          // smaller one, 15, is used so the result stays at least the target size, and the
	          // decoder may round it down to a power of two. A ratio of 0 occurs when the image is
	          // smaller than the target and becomes 1.
	          int beWidth=w/tragetWidth;
	          int beHeight=h/tragetHeight;
	          int be=1;
	          if(beWidth<beHeight){
	            be=beWidth;
	          }else{
	            be=beHeight;
	          }
	          if(be<=0){
	            be=1;
	          }
	 
	          //图片申请内存空间
	          options.inSampleSize=be;
	          Bitmap bitmap=BitmapFactory.decodeFile(filePathName,options);
	          //下面的处理处理应用程序图片内存的资源泄露
	          Bitmap bitmapThum=ThumbnailUtils.extractThumbnail(bitmap, tragetWidth,tragetHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	          if(bitmapThum!=bitmap&& !bitmap.isRecycled()){
	            bitmap.recycle();
	          }
	 
	          return bitmapThum;
	 
	    }
  
  public void deleteCacheFile(){
	  // Uses only the internal cache directory, whatever the external storage state.
	  File cacheDir = appContext.getCacheDir();
	  deleteFiles(cacheDir);
  }
  
  public void deleteExternalCacheFile(){
	  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		  File dir =getExternalCacheDirectory();
		  deleteFiles(dir);
	  }
  }
  
  public Bitmap getCacheImage(String imageIdentisy){
	  Bitmap bm = null ;
	  // For example, "a/b:c" becomes the file name "a_b&c".
	  String  fileName  = imageIdentisy.replace("/", "_");
	  fileName  =fileName.replace(":", "&");
	  
	  
	  File imageFile = new File(getCacheDirectory(), fileName);
	  // A missing file, or one the decoder cannot read, gives null.
	  if( imageFile.exists() ){
		  FileInputStream fis =null;
		  try{
			   fis =new FileInputStream(imageFile); 
			   bm=BitmapFactory.decodeStream(fis);
		  }
		  catch(FileNotFoundException e){
			  Log.i(TAG, "缓存图片不存在");
		  }
		  finally{
			  if( fis !=null){
				  try{
					  fis.close();
				  } 
				  catch(IOException e){
					  Log.e(TAG, "读取缓存图片的文件输入流关闭错误");
					  e.printStackTrace();
				  }
			  }
		  }
	  }
	  return bm;
  }
  
  public String getExistCacheImage(String imageIdentisy){
	  String path = "";
	  
	  // Uses the same '/' and ':' mapping as saveImage. The path stays empty when no
	  // such file exists.
	  File imageFile = new File(getCacheDirectory(), imageIdentisy.replace("/", "_").replace(":", "&"));
	  if( imageFile.exists() ){
		  path = imageFile.getAbsolutePath();
	  }
	  
	  return path;
  }
  
  public boolean saveImage(String imageIdentisy, Bitmap bm){
	  boolean result =false;
	  String  fileName  = imageIdentisy.replace("/", "_");
	  fileName  =fileName.replace(":", "&");
	  
	  File imageFile = new File(getCacheDirectory(), fileName);
	 
	  FileOutputStream fos =null;
	  try{
		  fos = new FileOutputStream(imageFile);
		  // Writes JPEG at quality 70. The result stays false if the file cannot be opened or
		  // compression fails.
		  result= bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	  } 
	  catch(FileNotFoundException e){
		  Log.e(TAG, "缓存图片的文件夹路径不存在");
	  }
	  finally{
		  if( fos !=null){
			  try{
				  fos.flush();
				  fos.close();
			  } 
			  catch(IOException e){
				  Log.e(TAG, "写入缓存图片的文件输出流关闭错误");
				  e.printStackTrace();
			  }
		  }
	  }
      return result;
  }
}
