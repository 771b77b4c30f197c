package com.jalvaza.theme.mdbelchegRBfhmfqcfe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	
	private static final int MSG_WRITE_TO_FILE = 12555;
	static final String PACKAGENAME_JALVAZA = "com.jalvaza.launcher2";
	static final String PACKAGENAME_BLUE = "com.jalvaza.launcher3d";
	private static final int STATE_BLUE_INSTALLED = 1;
	private static final int STATE_JALVAZA_INSTALLED = (1<<1);
	private static final int STATE_JALVAZA_BLUE_INSTALLED = (1<<2);
	private static final int STATE_JALVAZA_OLD_INSTALLED = (1<<3);
	private static final int REQUESTCODE_INSTALL = 159;//安装程序的请求码
	private final String apk_temp_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";
	
	public static String packageName;
	private int mState = 0; // 表示目前处于的安装情况
	
	MyInstallReceiver receiver;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view is set so only the dialog is visible on top of this activity.
        setContentView(new View(this));
        initState();
        // Branches are checked jalvaza first, then blue, then old, then none; a device with both
        // launchers always takes the jalvaza branch.
        if((mState & STATE_JALVAZA_INSTALLED)!=0){//已安装保软桌面
        	// STATE_JALVAZA_BLUE_INSTALLED is set only when the jalvaza package reports
        	// versionCode 40 or higher; for example 39 falls through to the checks below.
        	if((mState&STATE_JALVAZA_BLUE_INSTALLED)==STATE_JALVAZA_BLUE_INSTALLED){//保软桌面版本号不低于40
        		createDialog("应用",
	        			"点击确定启动桌面并应用该主题", 
	        			"确定", 
	        			"取消", 
	        			new DialogInterface.OnClickListener() {
	        				
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					startLauncher();
	        	        		MainActivity.this.finish();
	        				}
	        			}).show();
        	}else if((mState&STATE_BLUE_INSTALLED)==STATE_BLUE_INSTALLED){
        		createDialog("应用",
	        			"点击确定启动桌面并应用该主题", 
	        			"确定", 
	        			"取消", 
	        			new DialogInterface.OnClickListener() {
	        				
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					startLauncher();
	        	        		MainActivity.this.finish();
	        				}
	        			}).show();
        	}else{
        		
        		// Jalvaza below 40 with no blue launcher installed: offer to install the bundled
        		// launcher3.apk.
        		createDialog("提示", "您的桌面版本太低,请安装最新版本后再应用主题，点击\"确定\"后开始安装，点击\"取消\"退出。",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// An asset copy or installer start failure shows a toast; the
                            	// activity still finishes.
                            	try {
                                    installAssetApkFile("launcher3.apk");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "安装桌面出错", Toast.LENGTH_LONG).show();
                                }
                            	MainActivity.this.finish();
                            }
                        }).show();
        	}
        }else if((mState&STATE_BLUE_INSTALLED)==STATE_BLUE_INSTALLED){//已安装线条桌面
        	createDialog("应用",
        			"点击确定启动桌面并应用该主题", 
        			"确定", 
        			"取消", 
        			new DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					startLauncher();
        	        		MainActivity.this.finish();
        				}
        			}).show();
        }else if((mState & STATE_JALVAZA_OLD_INSTALLED) == STATE_JALVAZA_OLD_INSTALLED){
        	
        	createDialog("提示", "您的桌面版本太低,请安装最新版本后再应用主题，点击\"确定\"后开始安装，点击\"取消\"退出。",
                    "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	try {
                                installAssetApkFile("launcher3.apk");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "安装桌面出错", Toast.LENGTH_LONG).show();
                            }
                        	MainActivity.this.finish();
                        }
                    }).show();
        	
        }
        else{//没有安装任何的桌面，提示去安装
        	
        	createDialog("提示", "您的手机没有安装桌面工具，点击\"确定\"后开始安装，点击\"取消\"退出。",
                    "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	try {
                                installAssetApkFile("launcher3.apk");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "安装桌面出错", Toast.LENGTH_LONG).show();
                            }
                        	MainActivity.this.finish();
                        }
                    }).show();
        	
        }
        packageName = getPackageName();
        // 注册安装广播接收者
        receiver = new MyInstallReceiver();
        
		IntentFilter filter = new IntentFilter();  
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);  
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);  
		// Package broadcasts carry a "package:" data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");  
		registerReceiver(receiver, filter);
    }
    /**
     * 设置桌面的状态
     * */
    private void initState(){
    	//设置保软桌面的状态
    	if (checkPackageExist(PACKAGENAME_JALVAZA)) {
    		mState |= STATE_JALVAZA_INSTALLED;
			// getVersionCode returns 0 when the package cannot be found, so a lookup failure
			// counts as below 40.
			if(getVersionCode(PACKAGENAME_JALVAZA)>=40){
				mState |= STATE_JALVAZA_BLUE_INSTALLED;
			}
		}
    	//设置线条桌面的状态
    	if(checkPackageExist(PACKAGENAME_BLUE)){
    		mState |= STATE_BLUE_INSTALLED;
    	}
    }
    
    private void startLauncher(){
    	Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		// The launcher receives this theme's own package name under the "theme" extra to know
		// which theme to apply.
		intent.putExtra("theme", getPackageName());
		if((mState&STATE_JALVAZA_INSTALLED)==STATE_JALVAZA_INSTALLED){//启动保软桌面
			try {
				// Order matters: a jalvaza launcher at version 40 or above is preferred, then the
				// separate blue launcher, and only then the old jalvaza Launcher class.
				if((mState&STATE_JALVAZA_BLUE_INSTALLED)==STATE_JALVAZA_BLUE_INSTALLED){
					intent.setClassName(PACKAGENAME_JALVAZA, "com.jalvaza.launcher3d.Launcher");
				}else if((mState&STATE_BLUE_INSTALLED)==STATE_BLUE_INSTALLED){
					intent.setClassName(PACKAGENAME_BLUE, "com.jalvaza.launcher3d.Launcher");
				}else{
					intent.setClassName(PACKAGENAME_JALVAZA, "com.jalvaza.launcher2.Launcher");
				}
				startActivity(intent);
			} catch (Exception e) {
				// A missing Launcher class or any other start failure shows a toast instead of
				// crashing; the caller still finishes the activity.
				Toast.makeText(this, "启动桌面出错", Toast.LENGTH_LONG).show();
			}
			
		}else if((mState&STATE_BLUE_INSTALLED)==STATE_BLUE_INSTALLED){//启动线条桌面
			try {
				intent.setClassName(PACKAGENAME_BLUE, "com.jalvaza.launcher3d.Launcher");
				startActivity(intent);	
			} catch (Exception e) {
				Toast.makeText(this, "启动桌面出错", Toast.LENGTH_LONG).show();
			}
			
		}
    }
    
    /**
     * 创建dialog
     * @param title 标题
     * @param messageStr 提示内容
     * @param okStr 按钮名
     * @param cancelStr 取消按钮
     * @param clickListener 监听器， 取消按钮的监听器已经设置
     * @return Dialog
     */
    private Dialog createDialog(String title, String messageStr,
            String okStr, String cancelStr, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(messageStr);
        builder.setPositiveButton(okStr, clickListener);
        // Both the cancel button and dismissing the dialog finish the activity, so every path out
        // of a dialog closes this screen.
        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	MainActivity.this.finish();
            }
        });
        return builder.create();
    }
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Killing the process on destroy means the static packageName and the receiver registered
        // in onCreate do not outlive this screen; no unregister call is made before this. A rotation
        // or other configuration change recreates the screen instead (from Android 3.0).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isChangingConfigurations()) {
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
	/**
	 * 检查相应包名的package 在系统中是否存在
	 * @param packageName 待检查的包名
	 * @return true表示存在这样的package,否则false
	 * **/
	public boolean checkPackageExist(String packageName){
		boolean packageExist = false;
		// Null or empty names are reported as absent without querying the package manager.
		if(packageName != null && !"".equals(packageName)){
			try {
				// GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their data,
				// so such a package counts as existing.
				getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				packageExist = true;
			} catch (PackageManager.NameNotFoundException e) {
					packageExist = false;
			}
		}
		return packageExist;
	}
	
	//获取指定包名的桌面的版本
	  int getVersionCode(String packageName){
		  int versionCode = 0;
		  try {
			    PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
			    versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		  return versionCode;
	  } 
	
	  public void installApk(final String path){  
		  Intent intent = new Intent(Intent.ACTION_VIEW);  
		  // From Android 7 the installer refuses a file:// Uri into this app's storage; ApkProvider
		  // serves the file by a content:// Uri that the installer is granted to read.
		  Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				  ? Uri.parse("content://" + getPackageName() + ".apk/" + new File(path).getName())
				  : Uri.parse("file://" + path);
		  intent.setDataAndType(uri,  
		  "application/vnd.android.package-archive");  
		  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		  startActivity(intent); 
	  }
	  
	  public void installAssetApkFile(String apkName) throws IOException {     
	        // The APK is copied into app-private storage, not apk_temp_path; the copy is then made
	        // world-readable so the package installer can read it.
	        String tempPath = new File(getFilesDir(), "temp").getAbsolutePath();
	        copyAssetFile(apkName,tempPath);   
	        installApk(tempPath);
	    }  
		private void copyAssetFile(String fileName,String temp_path) throws IOException {
			InputStream myInput;
			OutputStream myOutput; 
			myInput =getAssets().open(fileName);
			myOutput = new FileOutputStream(new File(temp_path));
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8192-byte chunks until read returns no more data; streams are not closed
            // if a read or write throws.
            while ((length = myInput.read(buffer)) > 0){
                    myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.close();
            // Below Android 7 the installer gets a file:// Uri: without world-read permission it
            // cannot open a file inside this app's private directory and installation fails.
            new File(temp_path).setReadable(true, false);
		}  
}
