/*
 * Base screen that subclasses extend to get a custom title bar, shared image-loading settings, a
 * wait dialog and form-check helpers. setContentView first hides the title or requests a custom
 * one with its theme, then adds the layout, then installs the title layout and fills its text view
 * through setTitle. onCreate builds the image options that subclasses pass to the shared
 * ImageLoader. The wait dialog lives in one field, so showWaitDialog and dismissWaittingDialog act
 * on the latest dialog. Destroying any subclass screen resets the static paging counters of three
 * list screens.
 */
package cn.mivetro.luop.yhcs.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.news.NewsYjxwActivity;
import cn.mivetro.luop.yhcs.module.news.NewsZxzxActivity;
import cn.mivetro.luop.yhcs.module.store.StoreListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends Activity {
	/**
	 * Set only by isInstallApp when the package is found, so it stays null until then and unboxing
	 * it earlier throws.
	 */
	protected Float vc_f;

	private Dialog waitDialog;

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Options are built once per screen: cached in memory and on disk, rotated by EXIF data,
		// and decoded as RGB_565, which takes 2 bytes per pixel instead of 4 and keeps no alpha.
		super.onCreate(savedInstanceState);
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void setTitle(int titleId) {
		// Routes through the CharSequence overload so resource titles also land in the custom
		// title view.
		final String title = getString(titleId);
		setTitle(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleTxt = (TextView) findViewById(R.id.custom_title_text);
		// The view exists only after the custom title layout is installed, so with hideTitle or
		// before setContentView nothing is shown; a null title is shown as empty text.
		if (titleTxt != null)
			titleTxt.setText((title == null ? "" : title));
	}

	/*
	 * 页面销毁时 清空静态参数
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs when any subclass screen is destroyed, not only the list screens that own these
		// counters.
		NewsZxzxActivity.totalcount = 0;
		NewsZxzxActivity.pagesize = 0;
		NewsYjxwActivity.totalcount = 0;
		NewsYjxwActivity.pagesize = 0;
		StoreListActivity.totalcount = 0;
		StoreListActivity.pagesize = 0;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(layoutResID, false);
	}

	public void setContentView(int layoutResID, boolean hideTitle) {
		// Window features and the theme must be set before content is added, and the title layout
		// only after it, so these three steps keep this order.
		customTitleTheme(hideTitle);
		super.setContentView(layoutResID);
		customTitleSet(hideTitle);
	}

	private void customTitleSet(boolean hideTitle) {
		if (!hideTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title);
			// Fills the new title view from the activity's stored title; the setTitle overrides
			// here never update that stored value.
			setTitle(getTitle());
		}
	}

	private void customTitleTheme(boolean hideTitle) {
		// requestWindowFeature throws once content has been added, for example on a second
		// setContentView; any exception is ignored and the window keeps its earlier features and
		// theme.
		try {
			if (hideTitle)
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			else {
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				setTheme(R.style.fxStyleTitle);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, false);
	}

	public void setContentView(View view, boolean hideTitle) {
		customTitleTheme(hideTitle);
		super.setContentView(view);
		customTitleSet(hideTitle);

	}

	protected void showWaitDialog(Context context, String title) {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_wait_layout, null);
		// Each call replaces the field, so dismissWaittingDialog reaches only the newest dialog.
		waitDialog = new Dialog(context, R.style.DialogStyle);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialogText);
		dialog_title.setText(title);
		// Sizing is applied before the content is set and the dialog is shown.
		setDialog(waitDialog);
		waitDialog.setContentView(view);
		waitDialog.setCancelable(true);
		waitDialog.show();
	}

	protected void setDialog(Dialog dialog) {
		// 获取Dialog布局参数对象
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用	
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog takes 90% of the screen width, for example 972 pixels on a 1080-pixel-wide
		// display.
		lp.width = (int) (display.getWidth() * 0.9);
		dialog.getWindow().setAttributes(lp);
	}

	protected void setCustomDialog(Dialog dialog) {
		// 获取Dialog布局参数对象
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() * 2;
		lp.height = display.getHeight();
		dialog.getWindow().setAttributes(lp);
	}

	protected void dismissWaittingDialog() {
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	/**
	 * strs[i] names edts[i], so strs needs at least as many entries as edts; with no fields the
	 * result is true.
	 */
	protected boolean isNullCheck(String[] strs, EditText... edts) {
		boolean allFilled = true;
		for (int i = 0; i < edts.length; i++) {
			String edt = edts[i].getText().toString();
			if (edt == null || edt.trim().length() == 0) {
				edts[i].setError(Html.fromHtml("<font color=\"#000000\">"
						+ strs[i] + "不能为空" + "</font>"));
				edts[i].requestFocus();
				allFilled = false;
				// Stops at the first blank field: fields before it have their errors cleared, it
				// gets the error and focus, and later fields are left as they were. With three
				// fields and the second blank, the first is cleared, the second flagged and false
				// is returned.
				break;
			} else {
				edts[i].setError(null);
			}
		}
		return allFilled;
	}

	/**
	 * 检测是否安装某应用，已安装时把版本号存入 vc_f
	 * 
	 * @return true 包存在 false 包不存在
	 */
	protected boolean isInstallApp(String packageName) {
		boolean installed = false;
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			// The loop does not stop on a match, so the last matching entry sets vc_f; when no
			// entry matches, vc_f keeps its earlier value.
			for (int i = 0; i < pinfo.size(); i++) {
				if (packageName.equals(pinfo.get(i).packageName)) {
					String vcStr = pinfo.get(i).versionName;
					// The first number of versionName is kept, e.g. "2.5" gives 2.5f and "8.0.49"
					// gives 8.0f; a name with no number, or none, gives NaN (below no version).
					Matcher vc = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(vcStr));
					vc_f = vc.find() ? Float.valueOf(vc.group()) : Float.NaN;
					installed = true;
				}
			}

		}
		return installed;
	}
}
