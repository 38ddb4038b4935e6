package com.cytelix.game.tank3D.thailand;

import android.app.Activity;
import android.app.ActivityManager;

import java.util.HashMap;
import java.util.List;

/**
 * 查询手机中正在运行的app信息
 */
public class QueryRunningAppInfo {
    
    /**
     * Returns a map keyed and valued by process name, so duplicate names collapse into one entry.
     * Also recomputes Platform.s_CheckedBanApp on every call.
     */
    public static HashMap<String,String> QuertRunningAppInfos(Activity Owner) {
    	
    	// Reset first so the flag reflects only this scan; it stays false unless a matching
    	// process is found below.
    	Platform.s_CheckedBanApp = false;
    	
    	HashMap<String,String> AppInfos = new HashMap<String, String>();
    	
        //1.得到系统的 用于管理 所有的 正在跑的 app 的服务对象
        ActivityManager activityManager = (ActivityManager) Owner.getSystemService(Activity.ACTIVITY_SERVICE);
        //2.得到 所有的 正在跑的 应用程序 的 信息
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        
        //3.遍历所有正在运行的进程
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            //4.得到进程的 id
            int pid = appProcess.pid;
            //5.获取得到 正在跑的进程的 名称 （系统运行的 进程 名称 ，或者说就是软件的名称 ，）  
            String processName = appProcess.processName;
            
            //检测被禁止的加速类应用
            if(processName.toLowerCase().contains("gamebooster")) {
            	
            	// Match is case-insensitive and by substring, so any process name containing
            	// "gamebooster" sets the flag.
            	Platform.s_CheckedBanApp = true;
            }
            
            //6.记录进程名称
            AppInfos.put(processName, processName);
            
        }
        
        return AppInfos;
    }
}
