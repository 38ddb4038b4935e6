/*
 * Bridges the Unity game to Android. Static methods take string arguments and drive the Brasaria
 * login, payment, exit and user-center SDK, show native dialogs and schedule a one-shot alarm.
 * Results go back to Unity as numeric codes sent to ReceivePlatFormMessage on the _GameManager_
 * object. Init must run first, because it stores the Activity and Context that every other method
 * uses and registers the listener that turns SDK login, logout and exit events into those codes.
 * The game fills public static fields (item, price, role, server) before calling Pay or
 * SetGameInfo, and callbacks fill the login result, token and order ID before notifying Unity.
 */
package com.cytelix.game.tank3D.thailand;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;

public class Platform {
	public static Activity s_Activity;
	public static Context s_Context;
	public static String s_uuid = "";
	public static String s_IMEI = "";
	public static String Version = "1.2.5";
	/**
	 * Unity reads this after receiving code 3: 1 means success and 2 means failure. LogInQuick and
	 * LogOut reset it to 0 before posting their SDK call.
	 */
	public static int s_LogInResult = 0; //未确定或者取消
	public static String s_LogInID = "";
	public static String s_LogInToken;
	public static String s_LogInMessage;
	public static String s_OtherID = "123456";
	public static String s_ItemID = "";
	public static String s_ItemName = "test";
	public static String s_ServerID = "1";
	public static String s_RoleID = "";
	public static String s_RoleName = "";
	public static String s_GMD = "";
	public static String s_PropsName = "16"; //道具名称
	public static String s_DiamondsCount = "";
	public static String s_Price = "0";
	public static String s_PriceType = "2";
	public static String s_OrderID = "";
	public static String s_DUrl = "";
	public static String s_MacAdress;
	public static final String GAME_TOKEN = "";
	/**
	 * Network type captured by OpenUpdateUrl through getAPNType: -1 for none or another type, 1
	 * for mobile, 2 for Wi-Fi. It stays -1 until OpenUpdateUrl runs.
	 */
	public static int s_nType = -1;
	public static String s_RoleLvel = "";
	public static String s_ServerName = "";
	public static String s_RoleViPLevel = "";
	public static String s_Name;
	public static String s_Pbid;
	public static String s_PSd;
	public static String s_ssid;
	public static int s_Type = 1; //1=创建角色

	public static AlarmManager am;
	public static PendingIntent mPendingIntent;
	/**
	 * Delay in seconds, not milliseconds. Each SetAlarm call overwrites the default with its
	 * parsed argument.
	 */
	public static long AlarmManager_Time = 10000;
	public static String sPushContents;
	/**
	 * Broadcast action used by both SetAlarm and StopAlarm, so they build matching PendingIntents
	 * and StopAlarm can cancel what SetAlarm scheduled.
	 */
	public static String sSDKAlarm = "com.cytelix.game.tank3D.thailand";

	public static void Init(Activity ac,Context co) {
		s_Activity = ac;
		s_Context = co;
		TalkingDataAppCpa.init(co, "YOUR_TALKINGDATA_APP_ID", "");
		// Only the logout, login and exit callbacks notify Unity. Switching-account and init
		// results are ignored.
		Brasaria_Entry.getInstance(s_Activity).Brasaria_Init("1", Version,"",new Brasaria_CallBackListener() {
								@Override
								public void Brasaria_SwitchingAccount(
										boolean Success, String tokenId,
										String userInfo) {
								}
								@Override
								public void Brasaria_LogoutSuccess() {
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_LOGCANCELSucess);
								}
								@Override
								public void Brasaria_LogoutFail(int arg0) {
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_LOGCANCELFail);
								}
								@Override
								public void Brasaria_LoginSuccess(String tokenId, String data) {
									// The static fields are written before UnitySendMessage, so
									// the Unity handler already sees the result, token and ID when
									// code 3 arrives.
									s_LogInResult=1;//登录成功
									s_LogInToken=tokenId;
									s_LogInMessage="success！";
									try
									{
										   // If data is not JSON or has no "id", the exception is
										   // swallowed and s_LogInID keeps its previous value,
										   // which is empty at first.
										   JSONObject jo=new JSONObject(data);
										   s_LogInID=jo.getString("id");
									}
									catch(Exception esr)
									{
									}
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_QLOGOIN);
								}
								@Override
								public void Brasaria_LoginFail(int arg0) { 
									s_LogInResult=2;//登录失败
									// Failure also sends code 3, so Unity must read s_LogInResult
									// to tell success from failure. The SDK error code is appended
									// to the message.
									s_LogInMessage="Login Fial:error:"+arg0;
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_QLOGOIN);
								}
								@Override
								public void Brasaria_InitSuccess() {
								}
								@Override
								public void Brasaria_InitFail(int arg0) { }
								@Override
								public void Brasaria_ExitGame() {
									// The exit code is sent only when the SDK reports the exit,
									// not when Exit is called.
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_EXIT); 
								}
							});
				//获取MAC
				try
				{
					// Each lookup has its own try block, so a failed MAC read still lets the IMEI
					// read run. A failed read leaves the field at its prior value: null for the
					// MAC, empty for the IMEI.
					WifiManager wifi = (WifiManager)s_Context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					s_MacAdress = info.getMacAddress();
				}
				catch(Exception err)
				{
				    err.printStackTrace();	
				}
				try
				{//获取IMEI        
					TelephonyManager tm = (TelephonyManager)s_Context.getSystemService(Context.TELEPHONY_SERVICE); 
				    s_IMEI = tm.getDeviceId(); 
				}
				catch(Exception err)
				{
				    err.printStackTrace();	
				}
		}
    public static void WeiXinShare(String keyStr,String text)
    {
    	// Opens the LINE app with text in the msg/image URI path when that package is installed.
    	// Otherwise it shows a toast.
    	boolean installed  =isAvilible(s_Context,"jp.naver.line.android");
        if(installed){
        	Uri uri = Uri.parse("line://msg/image/"+text);
    		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    		s_Activity.startActivity(intent);
        }else{
        	// A Toast must be shown from a thread with a Looper, so it is posted to the main
        	// looper whatever thread called this method.
        	Handler handler = new Handler(Looper.getMainLooper());
        	handler.post(new Runnable(){
        		@Override
        		public void run(){
        			Toast.makeText(s_Context, "You did not install LINE, please install it", Toast.LENGTH_SHORT).show();
        		}
        	});
        }
    }
    private static boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Linear scan over all installed packages with a case-insensitive name match. It returns
		// false for an empty list.
		for ( int i = 0; i < pinfo.size(); i++ ) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
    
    //	登录进度中用到的方法
		public static void LogInQuick(String ss) {
			// The state is reset before posting, so Unity sees 0 until a login callback sets 1 or
			// 2.
			s_LogInResult=0;//未确定
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							Brasaria_Entry.getInstance(s_Activity).Brasaria_Login();
						}
					});
		}
		public static void LogOut(String ss) {
			s_LogInResult=0;//未确定
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							Brasaria_Entry.getInstance(s_Activity).Brasaria_Logout();
						}
					});
		}
		public static void Pay(String ss) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						public void run() {
							// The item, price and role fields are read when the runnable runs on
							// the main thread, not when Pay is called. They must be set before Pay
							// and left alone until the post executes.
							Brasaria_Entry.getInstance(s_Activity).Brasaria_Pay(
									s_ItemID, s_Price, s_PriceType, s_ItemName,
									"1", "", s_DUrl, s_PropsName,
									s_DiamondsCount, s_GMD,
									new Brasaria_PaymentCallBack() {
										@Override
										public void Brasaria_PaymentSuccess(
												int paySuccess, String appId,
												String tokenId) {
											 // The appId from the SDK becomes the order ID.
											 // OrderSuccess sets it too, so it holds whichever
											 // callback fired last.
											 s_OrderID=appId;
											 // s_Price may have a fraction ("0.99"); it is rounded to whole USD.
											 TalkingDataAppCpa.onPay(s_RoleID,s_OrderID,(int) Math.round(Double.parseDouble(Platform.s_Price)), "USD");
										}
										@Override 
										public void Brasaria_PaymentFail(
												int paySuccess, String appId,
												String tokenId) {
										}
										@Override
										public void Brasaria_OrderSuccess(
												int paySuccess, String appId,
												String tokenId) {
												s_OrderID=appId;
										}
									});
						}
					});
		}		
		/**
		 * 退出游戏
		 */
		public static void Exit(String ss) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							// The SDK reports the user's choice through the Brasaria_ExitGame
							// listener registered in Init.
							Brasaria_Entry.getInstance(s_Activity).Brasaria_ExitGame(
									true);
						}
					});
		}
		public static String s_exitMsg;
               
        //重新链接服务器
		public static void ReInitConnect(String ss) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							// The retry dialog sends code 9 on confirm or code 10 on cancel. The
							// game decides whether to reconnect.
							final AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
							builder.setMessage("การเชื่อมต่อกับเซิร์ฟเวอร์ล้มเหลวลองอีกครั้งไหม?");
							builder.setTitle("สังเกต");
							builder.setPositiveButton("ยืนยัน",
								new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
									int which) {
									dialog.dismiss();
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_RECSURE);
								}
							});
							builder.setNegativeButton("ยกเลิก",
								new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
									int which) {
									dialog.dismiss();
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_RECCANEL);
								}
							});

							builder.create().show();
						}
					});
		}
		
		/**
		 * 显示退出游戏消息提示
		 * @param msg
		 */
		public static void ShowExitGameMsg(final String msg)
		{
			// The message is also kept in s_exitMsg. The dialog has only a confirm button, which
			// sends exit code 7.
			s_exitMsg=msg;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							final AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
							builder.setMessage(msg);
							builder.setTitle("เตือน");
							builder.setPositiveButton("ยืนยัน",
								new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
									int which) {
									dialog.dismiss();
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_EXIT); 
								}
							});
							builder.create().show();
						}
					});
		}
		

		/**
		 * 获取运行app信息
		 */
		public static String GetRunningAppinfo(String ss)
		{
			// Joins the map's keys with "|" and no trailing separator, so keys a and b give "a|b".
			// HashMap iteration order is unspecified, so the key order can differ between calls.
			HashMap<String, String> m_Info=QueryRunningAppInfo.QuertRunningAppInfos(s_Activity);
			String _Info="";
			  Iterator<Map.Entry<String, String>> iter = m_Info.entrySet().iterator();
			  int i=0;
		        while (iter!=null&&iter.hasNext()) {
		            Map.Entry<String, String> entry = iter.next();
		            String key = entry.getKey();
		            if(i==0)
			            {
		            	_Info=key;
			            }
			           else
			            {
			            _Info+="|"+key; 
			            }
		            i++;
		            }
			return _Info;
		}
		/**
		 * 检测万能验证APP
		 */
		public static String[] s_BanAppList;
		public static void InitBanList(String ss)
		{
			// The pipe is escaped because split takes a regex, so "a|b" gives ["a","b"]. A null
			// argument keeps the previous list.
			if(ss!=null)
			 s_BanAppList=ss.split("\\|");
		}
		public static boolean s_CheckedBanApp=false;
		public static void CheckBanApp(String ss)
		{
			// Does nothing until InitBanList has stored a non-empty list.
			if(s_BanAppList!=null&&s_BanAppList.length>0){
				 Map<String,String> m_Info=QueryRunningAppInfo.QuertRunningAppInfos(s_Activity);
				 // While s_CheckedBanApp is false, each ban entry is trimmed and looked up as a
				 // key of the running-app map. The first hit shows the exit dialog and returns.
				 // While it is true, the dialog is shown without any lookup.
				 if(!s_CheckedBanApp){
				 for(int i=0;i<s_BanAppList.length;i++)
				 {
					 if(m_Info.get(s_BanAppList[i].trim())!=null)
					 {
						 ShowExitGameMsg("ระบบตรวจพบปลั๊กอินผิดกฎหมาย กรุณาปิดแล้งล็อกอินใหม่!");
						 return;
					 }
				 }
				 }
				 else{
					 
					 ShowExitGameMsg("ระบบตรวจพบปลั๊กอินผิดกฎหมาย กรุณาปิดแล้งล็อกอินใหม่!");
				 }
			 }
		}
		/**
		 * Maps the active network to 1 for mobile or 2 for Wi-Fi. It returns -1 when no network is
		 * active or the type is anything else, such as Ethernet.
		 */
		public static int getAPNType(Context context){
			int netType = -1;
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if(networkInfo==null)
			{
				return netType;
			}
			int nType = networkInfo.getType();
			if(nType==ConnectivityManager.TYPE_MOBILE){
				netType = 1;
			}
			else if(nType==ConnectivityManager.TYPE_WIFI){
				netType = 2;
			}
			return netType; 
		}

		/**
		 * Shows s_NetTip, so OpenUpdateUrl must have stored it first. Confirm sends code 11 and
		 * the other button only dismisses.
		 */
		public static void ShowNetWarning()
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
						@Override
						public void run() {
							final AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
							builder.setMessage(s_NetTip);
							builder.setTitle("ปรับปรุง");
							builder.setPositiveButton("ยืนยัน",
								new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
									int which) {

									dialog.dismiss();
									UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_OPENURL);
								}
							});
							builder.setNegativeButton("การปรับปรุงในภายหลัง",
								new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
									int which) {

									dialog.dismiss();
							
								}
							});

							builder.create().show();
						}
					});
		}
		public static boolean s_force;
		public static String s_NetTip;
		/**
		 * ss is the update message, xx selects forced mode and yy is the tip for non-Wi-Fi users.
		 * xx must not be null because trim is called on it.
		 */
		public static void OpenUpdateUrl(final String ss,String xx,String yy)
		{
			s_exitMsg=ss;
			s_nType = getAPNType(s_Context);
			// Only "1", surrounding spaces allowed, forces the update; " 1 " gives true and "0"
			// gives false.
			s_force=xx.trim().equals("1");
			s_NetTip=yy;
			// Forced mode offers only a confirm button, so the dialog cannot be dismissed by a
			// "later" choice.
			if(s_force){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
							@Override
							public void run() {
								final AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
								builder.setMessage(ss);
								builder.setTitle("ปรับปรุง");
								builder.setPositiveButton("ยืนยัน",
									new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog,
										int which) {

										dialog.dismiss();
										// 2 = Wi-Fi, see getAPNType
										if(s_nType == 2){
											UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_OPENURL);
										}
										else{
											ShowNetWarning();
										}
									}
								});

								builder.create().show();
							}
						});
				
			}
			else{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
							@Override
							public void run() {
								final AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
								builder.setMessage(ss);
								builder.setTitle("ปรับปรุง");
								builder.setPositiveButton("ยืนยัน",
									new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog,
										int which) {

										dialog.dismiss();
										// s_nType was captured when OpenUpdateUrl ran, not when
										// the button is pressed. A switch to Wi-Fi in between
										// still shows the warning.
										if(s_nType == 2){
											UnityPlayer.UnitySendMessage("_GameManager_", "ReceivePlatFormMessage", MSgTYPE_OPENURL);
										}
										else{
											ShowNetWarning();
										}
									}
								});
								// The non-forced dialog adds a button that only dismisses, leaving
								// the update for later.
								builder.setNegativeButton("การปรับปรุงในภายหลัง",
									new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog,
										int which) {

										dialog.dismiss();
									
									}
								});

								builder.create().show();
							}
						});
			}
		}
    /** 
     * 游戏帐号登入角色，账号角色对应登录接口
     * @param ss
     */
    public static void SetGameInfo(String ss){
        // Throws NumberFormatException for non-numeric input before anything is posted. The parsed
        // type is passed to the SDK with the server and role fields.
        s_Type=Integer.parseInt(ss);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
        @Override
        public void run() {
        Brasaria_Entry.getInstance(s_Activity).Brasaria_SetGameInfo(s_Type,s_ServerName, s_ServerID, s_RoleName, s_RoleID, s_RoleLvel, s_RoleViPLevel);
        // Type 1 (role creation) records a registration and then a login. Any other type records
        // only a login.
        if(s_Type==1){
        	TalkingDataAppCpa.onRegister(s_RoleID);
        	TalkingDataAppCpa.onLogin(s_RoleID);
        }else{
        	TalkingDataAppCpa.onLogin(s_RoleID);
        }
        }
        });
        }





    
    public static void  SetAlarm(String message,String pushContents){ //定时触发闹钟
		
		Log.e("info","SetAlarm  : message = "+message);
		sPushContents = pushContents;
		// The message is a delay in seconds: "60" gives a trigger time of now plus 60000 ms. A
		// non-numeric value throws before any alarm is set.
		AlarmManager_Time = Long.parseLong(message);
		am = (AlarmManager) s_Context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with the same action yields a matching PendingIntent, so a new SetAlarm
		// replaces any pending alarm instead of adding a second one.
		mPendingIntent = PendingIntent.getBroadcast(s_Context, 0, new Intent(
				sSDKAlarm),
				PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = System.currentTimeMillis() + AlarmManager_Time * 1000;
		// RTC_WAKEUP uses wall-clock time and can wake the device. The alarm fires once and is not
		// repeated.
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, mPendingIntent); // 一次性
	}
	
	public static void StopAlarm(String message){
		// Rebuilds the same intent SetAlarm used so AlarmManager matches and cancels it. The
		// argument is ignored.
		am = (AlarmManager) s_Context.getSystemService(Context.ALARM_SERVICE);
		mPendingIntent = PendingIntent.getBroadcast(s_Context, 0, new Intent(
				sSDKAlarm),
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntent);
	}
    
	/**
	 * 用户中心
	 * @param ss
	 */
	public static void UserCenter(String ss)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
					@Override
					public void run() {
						Brasaria_Entry.getInstance(s_Activity).Brasaria_GoCenter();
					}
				});
	}
    
	public static final String GameType_Online = "1";
	/**
	 * These are the codes sent to Unity through ReceivePlatFormMessage.
	 */
	public static final String		MSgTYPE_LOGOIN = "1",
			MSgTYPE_REGISTER = "2",// 注册
			MSgTYPE_QLOGOIN = "3",// 顺行登陆
			MSgTYPE_BIND = "4", // 绑定
			MSgTYPE_LOGCANCELSucess = "5",// 注销成功
			MSgTYPE_LOGCANCELFail = "6",//注销失败
			MSgTYPE_EXIT = "7", //退出
			MSgTYPE_EXITCANEL = "8", //取消退出
			MSgTYPE_RECSURE = "9", //重连确认
			MSgTYPE_RECCANEL = "10", //重连取消
			MSgTYPE_OPENURL = "11";//调用url打开页面

}
