/*
 * Splash screen: it shows either a downloaded splash picture or the bundled welcome image, waits
 * two seconds on a background thread, then posts a message. The handler for that message opens
 * either the help screen or the main tab screen and finishes the splash. The picture's file name
 * comes from stored preferences, and the file is read from external or internal app storage. The
 * thread and the activity share only the handler; onDestroy interrupts the thread and drops a
 * queued open message.
 */
package cn.mivetro.luop.yhcs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.mivetro.android.tools.PreTool;
import cn.mivetro.luop.yhcs.module.MainTabActivity;
import cn.mivetro.luop.yhcs.tools.PubTools;
import cn.mivetro.luop.yhcs.tools.help.HelpActivity;

import java.io.File;

/**
 * 项目名称：YHCS
 * 类名称：MainActivity
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {

    private SplashHandler handler;
    private Thread splashThread;

    //启动界面图片
    private ImageView splash_image;
    private File mShplashFile = null;
    //是否下载了启动图片
    public static boolean isDownFile = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.welcome_layout);
        init();
        // 开启一个线程，2秒钟以后发送一个空消息
        handler = new SplashHandler();
        // After 2 seconds message 1 opens the next screen. If the sleep is interrupted (onDestroy),
        // 1 is never sent; message 2 is always sent, but handleMessage acts only on 1.
        splashThread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                }
                handler.sendEmptyMessage(2);
            }
        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left with Back or rebuilt on rotation within the two seconds: this splash opens nothing
        // (a rebuilt splash waits its own two seconds).
        splashThread.interrupt();
        // Removing message 1 also covers the case where it was already queued before the interrupt
        // arrived.
        handler.removeMessages(1);
    }

    /**
     * 初始化
     */
    private void init(){
        splash_image = (ImageView) findViewById(R.id.splash_image);
        // When no name is stored, the given default is returned and the bundled welcome image is
        // shown.
        String picName = PreTool.getString("SPLASH_JPG", "", "SPLASH_JPG", this);
        if (picName.equals("")) {
            splash_image.setBackgroundResource(R.drawable.welcome);
        } else {
            // With an SD card present, the picture is read from the app's external files
            // directory; otherwise it comes from internal files storage.
            if (PubTools.hasSdcard()) {
                mShplashFile = new File(getExternalFilesDir(null), picName);
            } else {
                mShplashFile =
                        new File(getFilesDir().getAbsolutePath(), picName);
            }
            boolean fileExists = mShplashFile.exists();
            if (fileExists) {
                // 下载了就使用下载的
                if (isDownFile) {
                    Bitmap bm =
                            BitmapFactory.decodeFile(mShplashFile.getPath());
                    if (bm != null) {
                        splash_image.setImageBitmap(bm);
                    } else {
                        splash_image.setBackgroundResource(R.drawable.welcome);
                    }
                } else {
                    splash_image.setBackgroundResource(R.drawable.welcome);
                }
            } else {
                splash_image.setBackgroundResource(R.drawable.welcome);
            }
        }
    }

    /**
     * 用于接收从线程中发来的消息，执行相应的操作
     *
     */
    @SuppressLint("HandlerLeak")
    class SplashHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 opens the next screen; finishing the splash keeps Back from returning
            // to it.
            if (msg.what == 1) {
                Intent intent = new Intent();
                // A true result sends the user to the help screen, otherwise straight to the main
                // tabs.
                boolean isUpdate = HelpActivity.showHelpActivity(MainActivity.this);
                if(isUpdate) {
                    intent.setClass(MainActivity.this, HelpActivity.class);
                } else {
                    intent.setClass(MainActivity.this, MainTabActivity.class);
                }
                startActivity(intent);
                MainActivity.this.finish();
            }
        }
    }

}
