/*
 * Returns the file paths from the data column of external media-store images, filtered and ordered
 * by the query below. Any failure is logged, and whatever was collected is returned.
 */
package cn.velvinor.mgrcrop.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;

public class MediaImageQuery {
	public  ArrayList queryImages(Context con){
		ArrayList imgList = new ArrayList(); 
		Cursor cur = null;  
		try{
			String [] proj = {Media.DATA};
			// only images larger than 20480 bytes
			String selectString = Media.SIZE + ">?";
			String selectArgs[] = new String[]{String.valueOf(20480)};
			String sortBy = Media.BUCKET_DISPLAY_NAME;// sorted by album folder name
			cur = con.getContentResolver().query(Media.EXTERNAL_CONTENT_URI , proj, selectString,selectArgs,sortBy );  
			if(cur!=null){
				// With no matching rows, moveToFirst fails and reading column 0 throws, which the
				// catch turns into a logged error and an empty list.
				cur.moveToFirst();
				do {
					String img = cur.getString(0); 
					imgList.add(img);
				} while (cur.moveToNext());  
				cur.close();	
			} 		
		 } catch (Exception e) { 
				Logger2.logError("getImageList error");	
		}finally{
			// Closing again here also covers the path where an exception was thrown.
			if(cur!=null)cur.close();
		}
		 Logger2.debug("共计 "+imgList.size()+"张图片");
		 return imgList;
	}
}
