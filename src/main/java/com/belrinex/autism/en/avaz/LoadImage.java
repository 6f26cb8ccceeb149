/*
 * Decodes bitmaps from app assets, from files under the app data directories or from drawable
 * resources, through one shared instance. readBitmap(String) picks the source from the name. Names
 * starting with custom_images come from the current data dir. Other names must pass isValidImage:
 * ci_ names come from vocabulary/custom_images, and the rest come from the image directory under
 * the root dir if it exists, else from that path in assets. A failed decode returns null instead
 * of throwing.
 */
package com.belrinex.autism.en.avaz;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

public class LoadImage {

	private AssetManager	assetManager	= null;
	/**
	 * Set to null at the start of every read, so a failed read cannot return the image from an
	 * earlier call.
	 */
	private Bitmap			bitmap			= null;

	/**
	 * Reads appDataHandler's context, so the handler must be set up before the first getInstance
	 * call.
	 */
	private LoadImage() {
		assetManager = BelriNexActivity.appDataHandler.getAppContext().getAssets();
	}
	
	public static LoadImage instance;
	public static LoadImage getInstance()
	{
		if(instance==null)
		{
			instance = new LoadImage();
		}
		return instance;
		
	}

	public Bitmap readBitmapFromAssets(String inName) {
		bitmap = null;
		try {
			InputStream inputStream = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side: a 400x300 image decodes to 200x150, a quarter
			// of the pixels.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			inputStream = assetManager.open(inName);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * If fullPathName does not exist, it returns null;
	 * @param fullPathName
	 * @return
	 */
	public Bitmap readBitmapFromSDCard(String fullPathName) 
	{
		bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		bitmap = BitmapFactory.decodeFile(fullPathName, options);

		return bitmap;
	}
	
	/**
	 * b picks the half-size decode (true, sample size 2) or the full-size decode (false, sample
	 * size 1).
	 */
	public Bitmap readBitmapFromSDCard(String fullPathName, boolean b) 
	{
		bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (b)
			options.inSampleSize = (int)2;
		else
			options.inSampleSize = (int)1;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		bitmap = BitmapFactory.decodeFile(fullPathName, options);

		return bitmap;
	}

	public Bitmap readBitmap(int resId) 
	{
		bitmap = null; 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (int)1;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;  

		try {

			bitmap = BitmapFactory.decodeResource(BelriNexActivity.appDataHandler.getAppContext().getResources(), resId, options);

		}
		catch(Exception ex) {

		}
		return bitmap;
	}

	public Bitmap readBitmap(String inName) 
	{
		bitmap = null;
		// The custom_images prefix is checked first and skips the isValidImage test; an invalid
		// name of any other kind returns null.
		if ( inName.startsWith("custom_images") )
		{
			bitmap = readBitmapFromSDCard( BelriNexActivity.appDataHandler.getCurrentDataDir() + "/" + inName );
		}
		else if( BelriNexActivity.appDataHandler.isValidImage ( inName )  )
		{
			if (inName.startsWith("ci_"))
				bitmap = readBitmapFromSDCard( BelriNexActivity.appDataHandler.getCurrentDataDir() + "/vocabulary/custom_images" + "/" + inName );
			else
			{
				String iDirName = BelriNexActivity.appDataHandler.getImageDirName() ;
 
				File f = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/" + iDirName);
				// Files downloaded under the root dir take precedence; the assets copy is used
				// only when that directory is absent.
				if( f.exists() )
				{

					bitmap = readBitmapFromSDCard( BelriNexActivity.appDataHandler.getAvazRootDir() + "/" + iDirName + "/"  + inName) ;
				}
				else
				{
					
					bitmap = readBitmapFromAssets( iDirName + "/" + inName );
				}
			}
		}
	
		return bitmap;
	}
	
}
