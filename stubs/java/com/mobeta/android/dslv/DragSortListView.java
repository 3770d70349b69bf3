/*
 * Stand-in for the DragSortListView library: a plain ListView whose drop and remove listeners are
 * called by moveItem(from, to) and removeItem(which), and by a simple touch drag (no animation):
 * a vertical drag that starts on a row's drag handle (the row view whose id is given by the layout
 * attribute drag_handle_id, or the whole row without it) drops the item on the row under the finger;
 * a tap on a row's visible click_remove_id view removes that item.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragScrollProfile scrollProfile;
	private boolean dragEnabled = true;
	private int dragHandleId;
	private int clickRemoveId;

	private int touchSlop;
	private float downY;
	private int dragFrom = INVALID_POSITION;
	private int removeAt = INVALID_POSITION;
	private boolean dragging;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局属性按名字读取（aapt 会改写 res-auto 命名空间）
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("drag_handle_id".equals(name)) {
				dragHandleId = attrs.getAttributeResourceValue(i, 0);
			} else if ("click_remove_id".equals(name)) {
				clickRemoveId = attrs.getAttributeResourceValue(i, 0);
			} else if ("drag_enabled".equals(name)) {
				dragEnabled = attrs.getAttributeBooleanValue(i, true);
			}
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile ssp) {
		scrollProfile = ssp;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** Moves the item at from (adapter position without headers) to to: calls the DropListener. */
	public void moveItem(int from, int to) {
		if (dropListener != null) {
			dropListener.drop(from, to);
		}
	}

	/** Removes the item at which: calls the RemoveListener. */
	public void removeItem(int which) {
		if (removeListener != null) {
			removeListener.remove(which);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			dragging = false;
			downY = ev.getY();
			int pos = pointToPosition(x, y);
			dragFrom = dragEnabled && hits(pos, dragHandleId, x, y) ? pos : INVALID_POSITION;
			removeAt = clickRemoveId != 0 && hits(pos, clickRemoveId, x, y) ? pos : INVALID_POSITION;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				return true;
			}
			if (dragFrom != INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop) {
				// 开始拖动：取消列表和子视图已收到的触摸
				dragging = true;
				removeAt = INVALID_POSITION;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				int to = pointToPosition(x, y);
				if (to == INVALID_POSITION) {
					to = y < 0 ? 0 : getCount() - 1;
				}
				int headers = getHeaderViewsCount();
				to = Math.min(Math.max(to, headers), getCount() - getFooterViewsCount() - 1);
				moveItem(dragFrom - headers, to - headers);
				return true;
			}
			if (removeAt != INVALID_POSITION && pointToPosition(x, y) == removeAt
					&& hits(removeAt, clickRemoveId, x, y)) {
				removeItem(removeAt - getHeaderViewsCount());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Whether (x, y) lies in the row at pos, in its visible child with the given id when id != 0. */
	private boolean hits(int pos, int id, int x, int y) {
		if (pos == INVALID_POSITION || pos < getHeaderViewsCount()
				|| pos >= getCount() - getFooterViewsCount()) {
			return false;
		}
		if (id == 0) {
			return true;
		}
		View row = getChildAt(pos - getFirstVisiblePosition());
		View v = row == null ? null : row.findViewById(id);
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		v.getDrawingRect(r);
		offsetDescendantRectToMyCoords(v, r);
		return r.contains(x, y);
	}
}
