/*
 * Builds the "more" tab screen: on creation it fills in the title bar, shows the app's version
 * name and the combined size of two cache directories, then routes every list row and button to
 * one shared click listener. That listener opens the about, share, update and social screens, and
 * for the clear-cache row asks for confirmation before deleting both cache directories and
 * resetting a stored splash value. Neither the title bar's back control nor the system back key
 * finishes this activity; both switch the static tab host in MainTabActivity back to its first
 * tab.
 */
package cn.mivetro.luop.yhcs.module.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.module.gyyh.GyyhMainActivity;
import cn.mivetro.luop.yhcs.pub.BaseActivity;
import cn.mivetro.luop.yhcs.tools.DataCleanManager;
import cn.mivetro.luop.yhcs.tools.NetUtil;
import cn.mivetro.luop.yhcs.tools.update.UpdateAPK;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;

public class MoreActivity extends BaseActivity{
	private String title = "更多";
	private TextView custom_title_text, more_list_clear_cache_text, more_list_gyyh_text, more_list_app_text, more_list_update_text ;
	private RelativeLayout custom_title_btn_back;
	private TextView moreVersion_text;
	private ImageView more_logo_img;
	private LinearLayout more_list_clear_cache_layout;
	private Button moreSinaBtn, moreWechatBtn, moreYhWdBtn ;
	/**
	 * Values sent under the "type" extra when opening AttentionActivity, one for the share row and
	 * one for each of the three social buttons.
	 */
	public static final String SINA_TAG = "sina", WECHAT_TAG = "wechat", YHWD_TAG = "yhwd", SHARE_APP_TAG = "share_app" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main_layout, true);
		// Both calls run after setContentView because they look views up by id, and findViewById
		// before the layout is set returns null, so their first setText or setOnClickListener call
		// would throw.
		setTitle();
		initView();
	}
	
	private void initView(){
		String ver = "版本号："+getVersion();
		more_logo_img = (ImageView) findViewById(R.id.more_logo_img);
		// Tapping the logo opens the web shop screen directly, while the more_yhwd_btn button goes
		// through AttentionActivity with YHWD_TAG instead.
		more_logo_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, YH_WdActivity.class));//微店
			}
		});
		moreVersion_text = (TextView) findViewById(R.id.more_version_text);
		moreVersion_text.setText(ver);
		moreSinaBtn = (Button) findViewById(R.id.more_sina_btn);
		moreWechatBtn = (Button) findViewById(R.id.more_wechat_btn);
		moreYhWdBtn = (Button) findViewById(R.id.more_yhwd_btn);
		
		more_list_clear_cache_layout = (LinearLayout) findViewById(R.id.more_list_clear_cache_layout);
		more_list_gyyh_text = (TextView) findViewById(R.id.more_list_gyyh_text);
		more_list_app_text = (TextView) findViewById(R.id.more_list_app_text);
		more_list_update_text = (TextView) findViewById(R.id.more_list_update_text);
		more_list_clear_cache_text = (TextView) findViewById(R.id.more_list_clear_cache_text);
		
		//获取应用缓存容量
		long cacheSize = getDirSize(StorageUtils.getCacheDirectory(this)) + getDirSize(getCacheDir());
		//格式化
		String cacheSizeText = formatFileSize(cacheSize);
		// The figure is the sum of Universal Image Loader's cache directory and the app's internal
		// cache directory, formatted by formatFileSize; for example 1536 bytes in total shows as
		// 1.50 KB.
		more_list_clear_cache_text.setText(cacheSizeText);
		// All seven views share myClickListener, which dispatches on the view id, so a view wired
		// here also needs a matching case in that switch.
		more_list_clear_cache_layout.setOnClickListener(myClickListener);
		more_list_gyyh_text.setOnClickListener(myClickListener);
		more_list_app_text.setOnClickListener(myClickListener);
		more_list_update_text.setOnClickListener(myClickListener);
		moreSinaBtn.setOnClickListener(myClickListener);
		moreWechatBtn.setOnClickListener(myClickListener);
		moreYhWdBtn.setOnClickListener(myClickListener);
	}
	/**
	 * 获取版本号
	 * @return
	 */
	private String getVersion(){
		// Stays null when the package lookup throws; the caller concatenates it, so the version
		// label then ends in the text null.
		String clientCode = null;
        try {
            clientCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return clientCode;
	}
	
	/**
     * 统计目录大小（跳过名为lib的文件）
     * 
     * @param dir
     * @return
     */
    public static long getDirSize(File dir) {
        // A null argument or a path that is not a directory, including a plain file, counts as 0
        // bytes, which also ends the recursion.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
        	// Entries named lib are skipped at every depth, together with everything inside them.
        	if(!file.getName().equals("lib")){
        		if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    // A directory adds its own length() and then its contents; e.g. files of 100
                    // and 200 bytes plus a subdirectory whose length() is 4096 holding a 50-byte
                    // file total 100+200+4096+50 = 4446.
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 递归调用继续统计
                }
        	}
        }
        return dirSize;
    }
	
    
    /**
     * 转换文件大小
     * 
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        int sub_string;  
        String fileSizeStrings = null;
        // Thresholds are binary: 1 GB = 1073741824 bytes, 1 MB = 1048576, 1 KB = 1024.
        if (fileS >= 1024 * 1024 * 1024) {  
            // The dot's position in the float's string fixes the cut; appending "000" ensures two
            // digits follow it, and the value is truncated, not rounded. E.g. 1536 gives 1.5, dot
            // at 1, "1.5000".substring(0, 4) = "1.50"; 2047 gives "1.99", not 2.00.
            sub_string = String.valueOf((float) fileS / (1024 * 1024 * 1024)).indexOf(".");  
            fileSizeStrings = ((float) fileS / (1024 * 1024 * 1024) + "000").substring(0, sub_string + 3) + " GB";  
        } else if (fileS >= 1024 * 1024) {  
            sub_string = String.valueOf((float) fileS / (1024 * 1024)).indexOf(".");  
            fileSizeStrings =  ((float) fileS / (1024 * 1024) + "000").substring(0, sub_string + 3) + " MB";  
        } else if (fileS >= 1024) {  
            sub_string = String.valueOf((float) fileS / 1024).indexOf(".");  
            fileSizeStrings =  ((float) fileS / 1024 + "000").substring(0, sub_string + 3) + " KB";  
        } else if (fileS < 1024) {  
            fileSizeStrings = Long.toString(fileS) + "B";  
        }
        return fileSizeStrings;  
        
    }
    
    /**
     * DecimalFormat "#.00" rounds to two decimals and prints no leading zero below 1, so 512 gives
     * 512.00B, 1536 gives 1.50K and 0 gives .00B; units are single letters with no space, unlike
     * formatFileSize.
     */
    public String FormetFileSize(long fileS) {//文件大小
        DecimalFormat df = new DecimalFormat("#.00"); 
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
	
	private void setTitle(){
		custom_title_text = (TextView) findViewById(R.id.custom_title_text);
		custom_title_text.setText(title);
		custom_title_btn_back = (RelativeLayout) findViewById(R.id.custom_title_btn_back);
		custom_title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both static fields of MainTabActivity must already be assigned, or this throws a
				// NullPointerException; the activity itself stays open.
				MainTabActivity.home_radio.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTab(0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key only switches to the first tab and never finishes
		// this activity.
		MainTabActivity.home_radio.setChecked(true);
		MainTabActivity.mTabHost.setCurrentTab(0);
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_list_gyyh_text://关于我们
				// The static flag is set before startActivity, so it is already true by the time
				// the started screen runs.
				MainTabActivity.gyyhType = true;
				startActivity(new Intent(MoreActivity.this, GyyhMainActivity.class));
				break;
				case R.id.more_list_app_text://分享APP
					Intent intentApp = new Intent(MoreActivity.this, AttentionActivity.class);
					intentApp.putExtra("type", SHARE_APP_TAG);
					startActivity(intentApp);
				break;
			case R.id.more_list_update_text://检查更新
				// With no connection the toast is shown and the break skips creating UpdateAPK
				// entirely.
				if (!NetUtil.isNetConnected(MoreActivity.this)) {
					Toast.makeText(MoreActivity.this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
					break;
				}
				UpdateAPK updateApk = new UpdateAPK(MoreActivity.this);
				updateApk.update(true, true);
				break;
				case R.id.more_list_clear_cache_layout://清除缓存
					// setCancelable(false) means only the two buttons close the dialog; the
					// positive button, labelled cancel, only cancels, and the negative button,
					// labelled confirm, does the deletion.
					AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
			        builder.setTitle("温馨提示")
			              .setMessage("将删除图片缓存、用户配置及其它帮您自动填写的信息。确定要清除缓存吗？")
			              .setCancelable(false)
			              .setPositiveButton("取消", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			                   }
			              })
			              .setNegativeButton("确定",new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Clears the image loader's cache by path, deletes the internal
								// cache directory, and overwrites the stored SPLASH_JPG value with
								// an empty string.
								DataCleanManager.cleanCustomCache(StorageUtils.getCacheDirectory(MoreActivity.this).getPath());
								DataCleanManager.delete(MoreActivity.this.getCacheDir());//清空数据
								PreTool.putString("SPLASH_JPG", "", "SPLASH_JPG", MoreActivity.this);//清空启动页图片
								// The label is set to a fixed text rather than recomputed with
								// getDirSize.
								more_list_clear_cache_text.setText("0.00B");
								Toast.makeText(MoreActivity.this, "清除缓存成功！", Toast.LENGTH_SHORT).show();
						        dialog.dismiss();
					        	}
				          });
			        AlertDialog alert = builder.create();
			        alert.show();
					break;
				case R.id.more_sina_btn://新浪微博
					// The three social buttons differ only in the tag sent under the "type" extra.
					Intent intentSina = new Intent(MoreActivity.this, AttentionActivity.class);
					intentSina.putExtra("type", SINA_TAG);
					startActivity(intentSina);
					break;
				case R.id.more_wechat_btn://微信
					Intent intentWechat = new Intent(MoreActivity.this, AttentionActivity.class);
					intentWechat.putExtra("type", WECHAT_TAG);
					startActivity(intentWechat);
					break;
				case R.id.more_yhwd_btn://微店
					Intent intent = new Intent(MoreActivity.this, AttentionActivity.class);
					intent.putExtra("type", YHWD_TAG);
					startActivity(intent);
					break;
			}
		}
	};
}
