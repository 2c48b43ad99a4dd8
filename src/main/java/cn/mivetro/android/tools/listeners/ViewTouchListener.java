/*
 * Gives any view press feedback from a touch listener. On press it swaps in a grey shape when the
 * view has no background, or the press drawable when one is set, or else applies the BT_SELECTED
 * colour matrix to the existing background. Release, cancel, or dragging outside the view restores
 * it. Padding is saved on press and reapplied after each background change, and the view's tag
 * remembers the no-background case between events. onTouch always returns false, so the view's own
 * click handling still runs.
 */
package cn.mivetro.android.tools.listeners;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.mivetro.android.tools.ResourceTool;

/**
 * View按下时的变化
 */
public class ViewTouchListener implements View.OnTouchListener {
	/**
	 * 亮色数值
	 */
	public final static float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0,
			2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	/**
	 * 默认颜色
	 */
	public final static float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0,
			0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * 按下时的图片
	 */
	private Drawable pressDrawable = null;
	/**
	 * 平时的图片
	 */
	private Drawable normalDrawable = null;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private Context context = null;

	public ViewTouchListener(Context context) {
		this.context = context;
	}

	public ViewTouchListener(Context context, Drawable pressDrawable) {
		this.context = context;
		this.pressDrawable = pressDrawable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable = v.getBackground();
		Object objTag = v.getTag();
		// A TextView is not clickable by default, so without this it would not receive the events
		// after the press, and the release would never restore it.
		if (v instanceof TextView) {
			v.setClickable(true);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 备份原始Padding
			paddingLeft = v.getPaddingLeft();
			paddingTop = v.getPaddingTop();
			paddingRight = v.getPaddingRight();
			paddingBottom = v.getPaddingBottom();
			// 如果背景为空
			if (drawable == null) {
				// Marks the view so reset clears the background back to null instead of filtering
				// it; objTag was read before this, so the mark takes effect from the next event
				// on.
				v.setTag(true);
				// 加灰色背景
				v.setBackgroundResource(ResourceTool.getDrawableId(context,
						"fx_android_tools_shape_text_press"));
			} else {
				// 如果以前设置了Press Drawable
				if (pressDrawable != null) {
					normalDrawable = drawable;
					v.setBackgroundDrawable(pressDrawable);
					v.setPadding(paddingLeft, paddingTop, paddingRight,
							paddingBottom);
				} else {
					// The filter is set on the background object itself, so reset has to overwrite
					// it with BT_NOT_SELECTED.
					drawable.setColorFilter(new ColorMatrixColorFilter(
							ViewTouchListener.BT_SELECTED));
					v.setBackgroundDrawable(drawable);
				}
			}
			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			break;
		case MotionEvent.ACTION_UP:
			reset(v, objTag);
			break;
		case MotionEvent.ACTION_MOVE:
			Rect r = new Rect();
			v.getFocusedRect(r);
			if (event.getX() > r.right || event.getY() > r.bottom
					|| event.getX() < 0 || event.getY() < 0) {
				reset(v, objTag);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			reset(v, objTag);
			break;
		}
		return false;
	}

	private void reset(View v, Object objTag) {
		if (objTag instanceof Boolean && (Boolean) objTag) {
			v.setBackgroundDrawable(null);
		} else {
			if (normalDrawable == null) {
				Drawable drawable = v.getBackground();
				drawable.setColorFilter(new ColorMatrixColorFilter(
						ViewTouchListener.BT_NOT_SELECTED));
				v.setBackgroundDrawable(drawable);
			} else {
				v.setBackgroundDrawable(normalDrawable);
			}
		}
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * 设置当按下时的图片，这样按下去才会有效果.
	 * 
	 * @param pressDrawable
	 *            新图片
	 */
	public ViewTouchListener setPressDrawable(Drawable pressDrawable) {
		if (pressDrawable != null) {
			this.pressDrawable = pressDrawable;
		}
		return this;
	}
}
