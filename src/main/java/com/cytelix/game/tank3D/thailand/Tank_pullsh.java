/*
 * Receives the alarm whose action is Platform.sSDKAlarm and shows a status-bar notification only
 * when the game is not in front. isTopActivity compares the top task's package name with the same
 * Platform.sSDKAlarm string, so that string must be both the action and the package name. Tapping
 * the notification brings UnityPlayerActivity forward.
 */
package com.cytelix.game.tank3D.thailand;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class Tank_pullsh extends BroadcastReceiver {

	private NotificationManager m_NotificationManager; 
	private Notification m_Notification; 
	/**
	 * Fallback message used only when Platform.sPushContents is null.
	 */
	public static String sPushContents = "น้ำมันของรถถังเต็มแล้ว พร้อมจะออกได้ กลับมาสนามรบนำเราไปต่อสู้เถอะ!";
	
	public static boolean isTopActivity(Context context)
    {
        boolean isTop = false;
        
        ActivityManager m_am= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the single topmost task is fetched; an empty list counts as not in front.
        List<ActivityManager.RunningTaskInfo> tasksInfo = m_am.getRunningTasks(1);
      
        if (tasksInfo.size() > 0 && Platform.sSDKAlarm.equals(tasksInfo.get(0).topActivity.getPackageName())) 
        {
            Log.e("info", "游戏正在运行");
            
            isTop = true;
            
        } 
        else 
        {
            Log.e("info", "游戏退出");
    
        }
        
        return isTop;
    }
	
	private final String TAG = "brasaria_Alarm_BroadcastReceiver = >";
    @Override
    public void onReceive(Context context, Intent intent) {
        String Action = intent.getAction();
        //=============API说明============
        //isTopActivity(this)判断游戏是否在前台
        //游戏在前台时候，返回true；游戏在后台时，返回false
        //================================
        
        //当收到推送且游戏在后台时，弹出状态栏
        if(Action.equals(Platform.sSDKAlarm) && !isTopActivity(context)){
        	m_NotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	        m_Notification = new Notification(R.drawable.app_icon, "3D坦克争霸", System.currentTimeMillis());
            m_Notification.defaults = Notification.DEFAULT_SOUND;          
            m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent i = new Intent(context, UnityPlayerActivity.class);
            // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TOP
            // reuses an existing game activity instead of stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // R.string.app_name serves as both the request code and the notification id, so each
            // new alarm replaces the previous notification instead of adding one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i,
    				PendingIntent.FLAG_UPDATE_CURRENT); 
            m_Notification.setLatestEventInfo(context, "3D坦克争霸急电：", Platform.sPushContents != null ? Platform.sPushContents : sPushContents,contentIntent); 
	        m_NotificationManager.notify(R.string.app_name,m_Notification);
        }
    }
    
};
