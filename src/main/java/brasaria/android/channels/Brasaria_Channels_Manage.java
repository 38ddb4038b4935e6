/*
 * Picks one payment channel at run time by reflection and relays SDK calls to it. init() clears
 * the previous state and reads a package name, class name and version from a fixed info class,
 * which sets SDKVER. It then reports success straight away for the "GW" package, or instantiates
 * the named class and calls its Init, or reports failure through
 * Brasaria_Statics.mCallBackListener. The singleton and the loaded channel are static. The step
 * field records how far loading got, so the ClassNotFoundException handler can tell a missing info
 * class from a missing channel class. Each delegating method checks for a loaded channel first,
 * and if there is none it logs and returns false, "" or null.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
	private static final String TAG = "Brasaria_Channels_Manage";
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static Brasaria_Channels_Manage mManage = null;
	/**
	 * Set only by init_BaseClass and cleared at the start of every init, so it stays null after a
	 * failed load or the GW path.
	 */
	private static Brasaria_Base_Charging mCharging_Base = null;
	
	/**
	 * Progress marker for loading: 0 before, 1 while looking up the info class, 2 once it is
	 * found, and 3 after the channel object is created. It is only read in init's
	 * ClassNotFoundException handler.
	 */
	private int step = 0;
	
	private Brasaria_Channels_Manage(){}

	public static Brasaria_Channels_Manage getInstance() {
		if (mManage == null) {
			mManage = new Brasaria_Channels_Manage();
		}
		return mManage;
	}
	
	/*
	 * 初始化
	 */
	public void init() {
		
		// Resetting first means a repeated init that fails does not leave the channel from an
		// earlier init active.
		mCharging_Base 	= null;
		step 			= 0;

		try {
			Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
			
			int id = init_BaseClass();
			
			if(id == 1) {
				// On the GW path no channel object is created, so every later delegating call
				// takes its null branch.
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
			else if (mCharging_Base != null) {
				
				// The normal path sends no callback here; the loaded channel's Init is called
				// instead.
				mCharging_Base.Init();
			}
			else {
				//初始化失败没有可用的支付信道
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
			
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
			Logs.i("info", "init_BaseClass  ClassNotFoundException, e = " + e);

			// Step 1 means the info class itself was not found, and this is treated as success.
			// Step 2 means the info class loaded but the named channel class did not, and this is
			// treated as failure.
			if(step == 1) {
				//未找到渠道信息类，使用默认版本号
				Brasaria_Statics.SDKVER = "3.0.8.10050";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
			else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
		} catch (IllegalAccessException e) {

			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalAccessException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (InstantiationException e) {

			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InstantiationException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
		
        
	}
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		
		String packageName = null;
		String className = null;
		// Set before the lookup, so a ClassNotFoundException thrown by it is seen with step 1.
		step = 1;
		
		Class<?> infoClass = Class.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
		
		step = 2;
		try {
			Method method_package = infoClass.getDeclaredMethod("getPackageName");
			Method method_class = infoClass.getDeclaredMethod("getClassName");
			Method method_ver = infoClass.getDeclaredMethod("getChannelsVer");
			// Each getter runs on a fresh instance; any IllegalAccessException or
			// InstantiationException from newInstance is not caught here and goes up to init.
			packageName = (String)method_package.invoke(infoClass.newInstance());
			className = (String)method_class.invoke(infoClass.newInstance());
			String ver = (String)method_ver.invoke(infoClass.newInstance());
			
			// Set before the GW check, so both paths update the version; a null ver gives
			// "3.0.8.null".
			Brasaria_Statics.SDKVER = "3.0.8." + ver;
			
			Logs.i("info", "init_BaseClass  channels packageName = " + packageName + " ,className = " + className + " , Brasaria_Statics.SDKVER = " + Brasaria_Statics.SDKVER);
			// Returning here skips the channel class lookup entirely.
			if (packageName != null && "brasaria.android.channels.GW".equals(packageName)) {
				return 1;
			}
			
		} catch (SecurityException e) {		
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  SecurityException e = " + e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  NoSuchMethodException e = " + e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalArgumentException e = " + e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InvocationTargetException e = " + e);
		}
		 
		// Also reached after a reflection error caught above. If both names were read before it,
		// for example when only getChannelsVer failed, the channel still loads and SDKVER keeps
		// its previous value.
		if (!Brasaria_Statics.IsNull(packageName) && !Brasaria_Statics.IsNull(className)) {

			// The fully qualified name is package + "." + class; an instance that does not extend
			// Brasaria_Base_Charging throws ClassCastException, which init() does not catch.
			mCharging_Base = (Brasaria_Base_Charging) Class.forName(new StringBuilder(packageName).append(".").append(className).toString()).newInstance();
			// Only a ClassNotFoundException thrown by this lookup reaches init with step 2.
			step = 3;
		}
		else { 
			
			// Both exits return 0; init decides between success and failure by whether
			// mCharging_Base is non-null.
			return 0; 
		}
		
		return 0;
	}
	

	
	public boolean Pay() {
		
		// The initial true is always overwritten by one of the two branches.
		boolean result = true;
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Pay() mCharging_Base is NULL!!!");
			result = false; 
		} 
		else {
			
			// The channel's own result is returned as is.
			result = mCharging_Base.Pay();
		}
		
		return result;
	}
	
	public boolean Login() {
		
		boolean result = true;
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Login() mCharging_Base is NULL!!!");
			result = false; 
		} 
		else {
			
			result = mCharging_Base.Login();
		}
		
		return result;
	}
	
	public void Destroyed() {
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Destroyed() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.Destroyed();
		}
    }
	
	public void ConfigurationChanged(final Configuration newConfig) {
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onConfigurationChanged(newConfig);
		}
    }
	/*
	 * 底层退出
	 */
	public boolean Exit() {
		
		boolean result = true;
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Exit() mCharging_Base is NULL!!!");
			result = false; 
		} 
		else {
			
			// Channels that do not override Exit return the base default of false.
			result = mCharging_Base.Exit();
		}
		
		return result;
	}
	

	 /*
	  *切换帐号 
	  */
	 public void SwitchAccount() {
		 if (mCharging_Base == null) {
				
				Logs.i("info", TAG + "--->SwitchAccount() mCharging_Base is NULL!!!");
			} 
			else {
				
				mCharging_Base.SwitchAccount();
			}
	    }
	 
	 /*
	  * 进入用户中心
	  */
	 public void Goto_UserCenter() {
		 if (mCharging_Base == null) {
				
				Logs.i("info", TAG + "--->Goto_UserCenter() mCharging_Base is NULL!!!");
			} 
			else {
				
				mCharging_Base.Goto_UserCenter();
			}
	    }
	 
	 /**
	  * Returns false when no channel is loaded; otherwise the channel decides whether the JSON is
	  * accepted.
	  */
	 public boolean Analysis_ChargrInfo(JSONObject data) {
		
		boolean result = true;
		
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
			result = false; 
		} 
		else {
			
			result = mCharging_Base.Analysis_ChargrInfo(data);
		}
		 
		return result;
	}

	public void logout() {
		 if (mCharging_Base == null) {
				
				Logs.i("info", TAG + "--->logout() mCharging_Base is NULL!!!");
			} 
			else {
				
				mCharging_Base.logout();
			}
	}
	
	public void onStart(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onStart() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onStart();
		}
	}
	public void onResume(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onResume() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onResume();
		}		
	}
	public void onPause(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onPause() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onPause();
		}
	}
	public void onStop(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onStop() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onStop();
		}
	}
	public void onRestart(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onRestart() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onRestart();
		}
	}
	
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
		} 
		else {
			
			mCharging_Base.onActivityResultBrasariaPay(requestCode,resultCode,data);
		}
    }
    
    /*
     * 回去支付SDK开放出去的接口
     */
    public String GetEnableInterface(){
    	// Callers get an empty string when no channel is loaded.
    	String result = "";
    	
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->GetEnableInterface() mCharging_Base is NULL!!!");
		} 
		else {
			
			result = mCharging_Base.GetEnableInterface();
		}
    	
    	return result;
    }
    
    public void Action_Pause() {
    	
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Action_Pause() mCharging_Base is NULL!!!");
		} 
    	else {
    		
			// The boolean returned by the channel is discarded.
			mCharging_Base.Action_Pause();
		}
    }
    
    /*
     * 显示浮标
     */
    public void ShowFloatFrame(){
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->ShowFloatFrame() mCharging_Base is NULL!!!");
		} 
    	else {
    		
			mCharging_Base.ShowFloatFrame();
		}
    }
    
    public void CloseFloatFrame(){
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->CloseFloatFrame() mCharging_Base is NULL!!!");
		} 
    	else {
    		
			mCharging_Base.CloseFloatFrame();
		}
    }
    
    /*
     * 发送游戏玩家当前信息
     */
    public void SendRoleInfo (int type,final String serverid,final  String rolename ,final String roleid ) {
    	// The type and ids are passed to the channel unchanged; without a channel they are only
    	// logged.
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->SendRoleInfo() mCharging_Base is NULL!!!");
		} 
    	else {
    		
			mCharging_Base.sendRoleInfo(type, serverid, rolename, roleid);
		}
    }
    
    public String Channel_Spreads(String... arg){
    	// With no channel this returns null, unlike the base default of "".
    	String result = null;
    	if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Channel_Spreads() mCharging_Base is NULL!!!");
		} 
    	else {
    		
			// The varargs array is passed through as one array, not copied or split.
			result = mCharging_Base.Channel_Spreads(arg);
		}
    	
    	return result;
    }
    
    public void Channel_ReplaceOrder(){
		if (mCharging_Base == null) {
			
			Logs.i("info", TAG + "--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
		} 
    	else {
    		
    		mCharging_Base.Channel_ReplaceOrder();
		}
    }
}
