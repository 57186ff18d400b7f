/*
 * Turns touch events into one-finger panning and two-finger pinch zoom on the owner's image, using
 * state kept on the owner: mode (0 idle, 1 drag, 2 pinch), savedMatrix, lastPoint, oldDistance and
 * midPoint. Down and second-pointer events take snapshots, and every move applies the total offset
 * or spacing ratio to that snapshot, so changes do not compound.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
	final ImageViewerFragment owner;
	
	ImageTouchListener(ImageViewerFragment aIvf) {
		owner = aIvf;
	}
	
	public boolean onTouch(final View view, final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
            	
            	owner.matrix.set(owner.imageView.getImageMatrix());
                owner.savedMatrix.set(owner.matrix);
                owner.lastPoint.set(event.getX(), event.getY());
                owner.mode = 1;
                
                break;
            }
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; the remaining finger does not pan until a new
            // down event arrives.
            case MotionEvent.ACTION_POINTER_UP: {            	
            	owner.mode = 0;            	
            	break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {            
            	
            	owner.oldDistance = owner.spacing(event);
	            
            	// Pointers 10 px apart or closer start no pinch, which keeps the division at move
            	// time away from tiny spacings; e.g. a spacing of 200 px at start and 300 px now
            	// gives scale 1.5.
            	if (owner.oldDistance > 10f) {	                	
		            owner.savedMatrix.set(owner.matrix);
		            owner.computeMidPoint(owner.midPoint, event);
		            
		            owner.mode = 2;
            	}
            	
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	
	            if (owner.mode == 1) {	            
		            final float tx = event.getX() - owner.lastPoint.x;
		            final float ty = event.getY() - owner.lastPoint.y;	
		            
		            owner.translateMatrix(owner.savedMatrix, tx, ty);

	            } else if (owner.mode == 2) {
	            	
					final float scale = owner.spacing(event) / owner.oldDistance;	
					owner.scaleMatrix(owner.savedMatrix, scale, owner.midPoint.x, owner.midPoint.y);
					
	            }
            }
        }
        return true;
	}

}
