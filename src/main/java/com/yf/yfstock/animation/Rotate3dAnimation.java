/*
 * Each frame interpolates the angle, moves the shared Camera along Z, rotates it about Y, and
 * copies the result into the frame's matrix. It then shifts the matrix so the turn happens around
 * the given center.
 */
package com.yf.yfstock.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转动画：从 fromDegrees 转到 toDegrees，中心 (centerX, centerY)；
 * depthZ 为 Z 方向的深度，reverse 为 true 时深度随时间加大(转出)，否则减小(转入)。
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private final Camera mCamera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear between the two angles: 0 to 90 at half time gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep the shared Camera from piling up translations and rotations across
		// frames.
		mCamera.save();
		if (mReverse) {
			mCamera.translate(0f, 0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0f, 0f, mDepthZ * (1f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// pre moves the center to the origin before the rotation, and post moves it back, so the
		// pivot is (centerX, centerY) rather than the top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
