/*
 * Draws up to PuzzleLayout.max() bitmaps as square tiles inside a square view. setImageBitmaps
 * trims and copies the list, then asks for a redraw. onMeasure forces the view square. onDraw asks
 * PuzzleLayout for the tile scale for the current count and for each tile's offset.
 */
package com.galderel.custompp.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 群头像：把至多 9 张成员头像按 PuzzleLayout 的位置拼在一个正方形里
 */
public class PuzzleView extends View {
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public PuzzleView(Context context) {
		super(context);
	}

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmaps(List<Bitmap> bitmaps) {
		// Copies at most PuzzleLayout.max() leading entries into a new list, so later changes to
		// the caller's list do not reach the view.
		this.bitmaps = new ArrayList<Bitmap>(bitmaps.subList(0, Math.min(bitmaps.size(), PuzzleLayout.max())));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the smaller measured side for both dimensions, so a 200 by 120 measure becomes 120
		// by 120.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int number = bitmaps.size();
		// With no bitmaps nothing is drawn beyond the default background.
		if (number == 0)
			return;
		float canvasMeasure = Math.min(getWidth(), getHeight());
		float ratio = PuzzleLayout.size(number);
		// Tile side is the square's side times PuzzleLayout's ratio for this count; with a 120 px
		// side and a ratio of 0.5, each tile is 60 px.
		float itemXY = canvasMeasure * ratio;
		for (int i = 0; i < number; i++) {
			float[] xy = PuzzleLayout.offset(number, i, canvasMeasure, ratio);
			Bitmap bitmap = bitmaps.get(i);
			// The whole bitmap is scaled into the square tile, so a non-square bitmap is stretched
			// to fit.
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(xy[0], xy[1], xy[0] + itemXY, xy[1] + itemXY), null);
		}
	}
}
