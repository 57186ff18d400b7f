/*
 * Mutable integer rectangle used by the image viewer; each edge starts at -1 until it is first
 * computed.
 */
package cn.velvinor.webreader.ui;

class ImageRect {
	final ImageViewerFragment owner;
	int left; // -1
	int right; // -1
	int top; // -1
	int bottom; // -1
	
	ImageRect(ImageViewerFragment ivf) {
		owner = ivf;
		
		left = -1;
		right = -1;
		top = -1;
		bottom = -1;
		
	}

}
