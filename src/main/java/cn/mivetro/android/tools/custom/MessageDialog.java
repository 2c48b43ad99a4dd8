/*
 * Builds a message dialog from a bundled layout looked up by name. The title and message are
 * rendered into two text views with clickable links, and a single OK button runs an optional
 * listener and then always dismisses the dialog. The text is applied only in onCreate, so the
 * constructor values are what gets shown. The listener is read at click time, so it can be set
 * before or after showing.
 */
package cn.mivetro.android.tools.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.mivetro.android.tools.ResourceTool;

/**
 * 提示信息窗口,类似Alter的Message窗口,但是可以调整大小.
 * 
 */
public class MessageDialog extends Dialog {
	private Context context;
	private String title;
	private CharSequence message;
	private View.OnClickListener okClickListener;

	/**
	 * 提示信息窗口
	 * @param context 上下文
	 * @param title 标题
	 * @param message 内容
	 */
	public MessageDialog(Context context, String title, CharSequence message) {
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
				"fx_android_tools_dialog_ok"));
		TextView txtTitle = (TextView) findViewById(ResourceTool.getId(context,
				"fx_android_tools_dialog_ok_title"));
		TextView txtMsg = (TextView) findViewById(ResourceTool.getId(context,
				"fx_android_tools_dialog_ok_msg"));
		txtTitle.setText(Html.fromHtml(title));
		txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
		// Plain String messages are parsed as HTML markup; any other CharSequence, such as styled
		// text, is shown as given so its spans are kept.
		if (message instanceof String) {
			txtMsg.setText(Html.fromHtml((String) message));
		} else {
			txtMsg.setText(message);
		}
		txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
		findViewById(
				ResourceTool.getId(context, "fx_android_tools_dialog_ok_btn_ok"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (okClickListener != null) {
							okClickListener.onClick(v);
						}
						MessageDialog.this.dismiss();
					}
				});
	}

	/**
	 * 设置确定按钮的监听事件.
	 */
	public void setOkClickListener(View.OnClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}

}
