/*
 * Shows one bitmap, loaded from the path in the fragment arguments, and lets the user pan, pinch
 * and step-zoom it. Every change goes through the shared matrix: zoom, scaleMatrix and
 * translateMatrix derive a new matrix, limit the scale with clampScale, pull the image back with
 * fixTranslation, install it on the ImageView and refresh the percentage label. resetImage
 * rebuilds the matrix from scratch for fit or actual size, and displayState lets a configuration
 * change either reset the image or re-apply the current zoom.
 */
package cn.velvinor.webreader.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.bookcity.BitmapCache;

public class ImageViewerFragment extends BaseFragment {
	
	Matrix matrix = new Matrix();
	ImageRect viewRect = new ImageRect(this);
	ImageRect imageRect = new ImageRect(this);
	ImageRect displayRect = new ImageRect(this);
	Matrix savedMatrix = new Matrix();
	
	ImageView imageView;
	
	int mode = 0;
	/**
	 * Upper bound on the on-screen scale; the two 0.5 ratios below set the lower bound relative to
	 * the view.
	 */
	final float maxScale = 50;
	final float minWidthRatio = 0.5f;
	final float minHeightRatio = 0.5f;

	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
    private ImageButton fitButton;
    private ImageButton actualSizeButton;

	PointF midPoint;
	private TextView zoomText;
	
	PointF lastPoint = new PointF();
	float oldDistance = 1f;
	/**
	 * Scratch buffer for Matrix.getValues, shared by clampScale and updateZoomText; it holds
	 * whichever matrix was read last.
	 */
	float[] values = new float[9];
	
	private int viewWidth;
	private int viewHeight;
	private int imageWidth;
	private int imageHeight;
	
	private final int fitState = 0;
	private final int actualSizeState = 1;
	private final int zoomedState = 2;
	private int displayState = fitState;
	
	boolean fitMode;
	
	/**
	 * True only while onConfigurationChanged re-zooms, which makes updateViewRect swap the view's
	 * horizontal and vertical edges.
	 */
	boolean rotated = false;
	private String imagePath = null;
	
	/**
	 * Scales the current image by status about the view centre, e.g. 1.3 to zoom in and 0.8 to
	 * zoom out. It starts from the ImageView's installed matrix, so it follows any earlier
	 * gesture.
	 */
	final void zoom(final float status) {
		displayState = zoomedState;
		
		matrix.set(imageView.getImageMatrix());
		
		updateViewRect();
		
		float scale = status;
		scale = clampScale(matrix, scale);
		matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		
		fixTranslation();
		imageView.setImageMatrix(matrix);
		
		updateZoomText();	
	}
	
	/**
	 * Returns the factor actually applied and enables or disables the zoom buttons for whichever
	 * limit is hit. Zooming in is capped so the scale stays at most maxScale; e.g. at scale 10,
	 * any factor above 5 becomes 5. A factor that would take the scale below 0.5 is raised only
	 * when the image would also fall under half the view in both directions, and then it becomes
	 * the smallest of the three limits; e.g. at scale 1, a 1000x1000 image on a 1000x2000 view
	 * turns 0.3 into min(0.5, 0.5, 1.0) = 0.5.
	 */
	private float clampScale(final Matrix matrix, float scale) {
		matrix.getValues(values);
		final float minScale = maxScale / values[Matrix.MSCALE_X];
		if (scale > minScale) {
			zoomInButton.setEnabled(false);
			zoomOutButton.setEnabled(true);  
			scale = minScale;
		} else {
			final float currentScale = minWidthRatio / values[Matrix.MSCALE_X];
			if (scale < currentScale) {
				if (imageWidth == 0 || imageHeight == 0) {
					zoomInButton.setEnabled(true);
					zoomOutButton.setEnabled(false);
					scale = currentScale;
					return scale;
				}
				final float maxWidthScale = viewWidth * minWidthRatio / imageWidth / values[Matrix.MSCALE_X];
				final float maxHeightScale = viewHeight * minHeightRatio / imageHeight / values[Matrix.MSCALE_X];
				if (scale < maxWidthScale && scale < maxHeightScale) {
					zoomInButton.setEnabled(true);
					zoomOutButton.setEnabled(false);					
					scale = Math.min(currentScale, Math.min(maxWidthScale, maxHeightScale));
				} else {
					zoomInButton.setEnabled(true);
					zoomOutButton.setEnabled(true);	
				}
			} else {
				zoomInButton.setEnabled(true);
				zoomOutButton.setEnabled(true);								
			}
		}
		return scale;
	}
	
	/**
	 * Sets the working matrix to the given snapshot shifted by tx and ty. With the touch-down
	 * snapshot and the total finger offset, panning is absolute rather than accumulated.
	 */
	void translateMatrix(final Matrix matrix, float tx, float ty) {
		
		this.matrix.set(matrix);
		
		this.matrix.postTranslate(tx, ty);
		
		fixTranslation();
		imageView.setImageMatrix(this.matrix);
		
		updateZoomText();
	}
	
	/**
	 * Restarts from savedMatrix and scales about (mx, my). The touch listener also passes
	 * savedMatrix as matrix, so both the factor and its clamp are relative to the pinch start.
	 */
	final void scaleMatrix(final Matrix matrix, float scale, final float mx, final float my) {
		
		displayState = zoomedState;
		
		this.matrix.set(savedMatrix);

		scale = clampScale(matrix, scale);
		this.matrix.postScale(scale, scale, mx, my);
		
		fixTranslation();
		
		imageView.setImageMatrix(this.matrix);
		
		updateZoomText();			
	}
	
	void computeMidPoint(final PointF point, final MotionEvent event) {
		final float x = event.getX(0) + event.getX(1);
		final float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private void bindListeners() {		
        imageView.setOnTouchListener(new ImageTouchListener(this));
        
        zoomInButton.setOnClickListener(new ZoomInClickListener(this));
        zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
        
        fitButton.setOnClickListener(new FitToggleClickListener(this));
        actualSizeButton.setOnClickListener(new ActualSizeClickListener(this));
        
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_viewer_fragment, container, false);
		
		midPoint = new PointF();
		imageView = (ImageView) view.findViewById(R.id.iv_custom);
		zoomInButton = (ImageButton) view.findViewById(R.id.zoom_in_button);
		zoomOutButton = (ImageButton) view.findViewById(R.id.zoom_out_button);
		fitButton = (ImageButton) view.findViewById(R.id.fit_button);
		actualSizeButton = (ImageButton) view.findViewById(R.id.actual_size_button);
		zoomText = (TextView) view.findViewById(R.id.zoom_text);
		
		// A null path, a null bitmap or a load exception leaves the view empty, with imageWidth
		// and imageHeight at 0.
		if (imagePath != null) {
	        try {
	            Bitmap bitmap = BitmapCache.loadBitmap(imagePath);
	            if (bitmap != null) {
	            	imageView.setImageBitmap(bitmap);
	            	imageWidth = bitmap.getWidth();
	            	imageHeight =  bitmap.getHeight();
	            }
	        } catch (Exception ex) {	
	        }
        }
		
		bindListeners();
		fitMode = false;
		resetImage();
	        
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		switch (displayState) {
			case fitState:
			case actualSizeState: {
				resetImage();
				break;
			}
			// A factor of 1.0 keeps the zoom but re-runs clamping and fixTranslation against the
			// new view bounds.
			case zoomedState: {
				rotated = true;
				zoom(1.0f);
				rotated = false;
				break;
			}
		}
	}
	
	final float spacing(final MotionEvent event) {
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Uses the display's full pixel size rather than the view's bounds. The image is centred, then
	 * scaled about the screen centre by the smaller fit ratio or by 1, after clamping; e.g. a
	 * 2000x1000 image on a 1000x2000 display fits at min(0.5, 2.0) = 0.5.
	 */
	final void resetImage() {
		matrix.reset();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;

		float scale = 1.0f;
		matrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
		
		if (fitMode) {
			displayState = fitState;
			fitButton.setImageResource(R.drawable.iyd_image_fit_selector);
			final float widthRatio = (float) viewWidth / imageWidth;
			final float heightRatio = (float) viewHeight / imageHeight;
			scale = Math.min(widthRatio, heightRatio);
			scale = clampScale(matrix, scale);
			matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		} else {
			displayState = actualSizeState;
			scale = clampScale(matrix, scale);
			matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
			fitButton.setImageResource(R.drawable.iyd_image_actual_size_selector);
		}

		imageView.setImageMatrix(matrix);

		updateZoomText();
	}
	
	private void updateZoomText() {
		
		updateDisplayRect();
		// Rounds the horizontal scale to a percentage, e.g. 1.256 shows as 126%; updateDisplayRect
		// has just refreshed values.
		zoomText.setText((int) (values[Matrix.MSCALE_X] * 100 + 0.5) + "%");
	}
	
	private void updateViewRect() {
		
		if (rotated) {
			viewRect.left = imageView.getTop();
			viewRect.right = imageView.getBottom();
			viewRect.top = imageView.getLeft();
			viewRect.bottom = imageView.getRight();
		} else {
			viewRect.left = imageView.getLeft();
			viewRect.right = imageView.getRight();
			viewRect.top = imageView.getTop();
			viewRect.bottom = imageView.getBottom();
		}
		
		viewWidth = viewRect.right - viewRect.left;
		viewHeight = viewRect.bottom - viewRect.top;
	}
	
	private void updateImageRect() {
		
		if (imageView.getDrawable() == null) {
			return;
		}
		imageRect.left = imageView.getDrawable().getBounds().left;
		imageRect.right = imageView.getDrawable().getBounds().right;
		imageRect.top = imageView.getDrawable().getBounds().top;
		imageRect.bottom = imageView.getDrawable().getBounds().bottom;
	}
	
	/**
	 * Projects the image onto the screen from the matrix translation and scale. The height also
	 * uses MSCALE_X, which holds because every scale here is uniform. It always returns true.
	 */
	private boolean updateDisplayRect() {
		
		matrix.getValues(values);
		
		displayRect.left = (int) values[Matrix.MTRANS_X];
		displayRect.right = (int) (values[Matrix.MTRANS_X] + imageWidth * values[Matrix.MSCALE_X]);
		displayRect.top = (int) values[Matrix.MTRANS_Y];
		displayRect.bottom = (int) (values[Matrix.MTRANS_Y] + imageHeight * values[Matrix.MSCALE_X]);

		return true;
	}
	
	// Moves the image back so it does not leave empty space on one side while overflowing the other
	private void fixTranslation() {
		
		updateViewRect();
		updateImageRect();
		if (!updateDisplayRect()) {
			return;
		}
		
		float translateX = 0;
		float translateY = 0;
		
		// An image is moved only when it leaves a gap on one side while overhanging the other, and
		// only by the smaller of the two amounts, so it never overshoots. E.g. a left gap of 30
		// and a right overhang of 100 shift it by -30.
		if (displayRect.left > viewRect.left && displayRect.right > viewRect.right) {
			translateX = -Math.min(displayRect.left - viewRect.left, displayRect.right - viewRect.right);
		} else if (displayRect.left < viewRect.left && displayRect.right < viewRect.right) {
			translateX = -Math.max(displayRect.left - viewRect.left, displayRect.right - viewRect.right);
		}
		
		if (displayRect.top > viewRect.top && displayRect.bottom > viewRect.bottom) {
			translateY = -Math.min(displayRect.top - viewRect.top, displayRect.bottom - viewRect.bottom);
		} else if (displayRect.top < viewRect.top && displayRect.bottom < viewRect.bottom) {
			translateY = -Math.max(displayRect.top - viewRect.top, displayRect.bottom - viewRect.bottom);
		}
		
		matrix.postTranslate(translateX, translateY);
	}
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
        	// The image path arrives under the key imgPath and must be set before onCreateView
        	// loads the bitmap.
        	imagePath = bundle.getString("imgPath");
        }
    }
	
	@Override
    public void onDestroy() {	
        super.onDestroy();
    }

}
