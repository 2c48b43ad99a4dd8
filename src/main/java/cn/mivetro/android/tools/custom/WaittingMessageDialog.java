/*
 * Shows a transparent waiting dialog from a bundled layout and fills its title and message text
 * views in onCreate. It has no button or close control of its own, so the caller must dismiss it.
 */
package cn.mivetro.android.tools.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cn.mivetro.android.tools.ResourceTool;

/**
 * 等待信息窗口,类似Alter的Message窗口,但是可以调整大小.
 * 
 */
public class WaittingMessageDialog extends Dialog {
	private Context context;
	private String title;
	private CharSequence message;

	/**
	 * 提示信息窗口
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 */
	public WaittingMessageDialog(Context context, String title,
			CharSequence message) {
		super(context, ResourceTool.getStyleId(context,
				"fx_android_tools_transparent_dialog"));
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceTool.getLayoutId(context,
				"fx_android_tools_dialog_wait"));
		TextView txtTitle = (TextView) findViewById(ResourceTool.getId(context,
				"dialog_wait_title"));
		TextView txtMsg = (TextView) findViewById(ResourceTool.getId(context,
				"dialog_wait_msg"));

		// A null or blank title leaves whatever text the layout defines.
		if (title != null && title.trim().length() > 0) {
			txtTitle.setText(Html.fromHtml(title));
			txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (message != null) {
			// Non-blank Strings are parsed as HTML; other CharSequences and blank Strings go in
			// unchanged, and a null message keeps the layout's text.
			if (message instanceof String
					&& ((String) message).trim().length() > 0) {
				txtMsg.setText(Html.fromHtml((String) message));
			} else {
				txtMsg.setText(message);
			}
		}
		// Links become clickable even when the message text came from the layout.
		txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
