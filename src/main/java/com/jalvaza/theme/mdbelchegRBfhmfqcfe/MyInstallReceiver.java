/*
 * On a package-added broadcast for either launcher package name defined in MainActivity, starts
 * that launcher in a new task with this theme's package name in the "theme" extra.
 */
package com.jalvaza.theme.mdbelchegRBfhmfqcfe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装广播接收者：主题界面打开时新安装的桌面，带上本主题启动
 * */
public class MyInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
			return;
		}
		String added = intent.getData().getSchemeSpecificPart();
		if(MainActivity.PACKAGENAME_JALVAZA.equals(added) || MainActivity.PACKAGENAME_BLUE.equals(added)){
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(added);
			// A package with no launchable activity yields null here and is ignored.
			if(launch != null){
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launch.putExtra("theme", MainActivity.packageName);
				context.startActivity(launch);
			}
		}
	}
}
