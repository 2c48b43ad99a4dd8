/*
 * Shows a caller-supplied view as the dialog's whole content under a transparent style, and makes
 * each extra view passed in a close control: releasing a touch inside it clicks that view and then
 * dismisses the dialog.
 */
package cn.mivetro.android.tools.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.mivetro.android.tools.ResourceTool;

/**
 * 自定义View的Dialog
 * 
 */
public class CustomDialog extends Dialog {

	private View view;
	private View[] doCloseView;

	public CustomDialog(Context context, View view, View... doCloseView) {
		super(context, ResourceTool.getStyleId(context,
				"fx_android_tools_transparent_dialog"));
		this.view = view;
		this.doCloseView = doCloseView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		// The listeners are attached only here, when the dialog is first created, and they replace
		// any touch listener those views already had; an empty list adds none.
		for (View doCloseV : doCloseView) {
			doCloseV.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Rect r = new Rect();
						view.getFocusedRect(r);
						// 抬起点仍在控件范围内时才触发点击并关闭
						if (!(event.getX() > r.right) && !(event.getY() > r.bottom)
								&& !(event.getX() < 0) && !(event.getY() < 0)) {
							view.performClick();
							CustomDialog.this.dismiss();
							return true;
						}
					}
					// Returning false leaves every other event to the view's own handling.
					return false;
				}
			});
		}
	}
}
