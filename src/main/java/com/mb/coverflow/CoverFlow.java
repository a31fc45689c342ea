package com.mb.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The contact gallery of the cover flow screen. The centred item faces the viewer; items to either
 * side are turned about their vertical axis towards the centre and pushed back, more the further
 * they are from the centre, up to MAX_ROTATION degrees.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;
	// Camera units of depth added per degree of rotation.
	private static final float DEPTH_PER_DEGREE = 2f;

	private final Camera mCamera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int childWidth = child.getWidth();
		if (childWidth == 0) return true;

		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + childWidth / 2;
		// One item width away from the centre gives the full angle; a left item turns right.
		int angle = (int) ((float) (center - childCenter) / childWidth * MAX_ROTATION);
		if (angle > MAX_ROTATION) angle = MAX_ROTATION;
		if (angle < -MAX_ROTATION) angle = -MAX_ROTATION;

		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(angle) * DEPTH_PER_DEGREE);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Turns about the item's own centre rather than its top left corner.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}
