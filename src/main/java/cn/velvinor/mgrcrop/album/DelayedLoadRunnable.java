/*
 * Opens the activity's from path in the crop view when run, reading the field at that moment.
 */
package cn.velvinor.mgrcrop.album;

class DelayedLoadRunnable implements Runnable{
	
	final CropAlbumActivity activity;

	DelayedLoadRunnable(CropAlbumActivity mgrCropAlbumActivity){
		this.activity = mgrCropAlbumActivity;
		
	}
	
	@Override
	public void run() {
	   	activity.showCropImage(activity.fromPath);
	}

}
