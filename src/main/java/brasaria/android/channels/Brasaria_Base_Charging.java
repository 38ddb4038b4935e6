/*
 * Defines the contract that every payment channel implements for the SDK. The abstract methods
 * cover setup, parsing charge data, payment, login and account actions, activity lifecycle
 * callbacks, the float frame and the user center. A few methods get defaults that only log or
 * return a "not handled" value.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 支付接口基类
 * 所有支付类必须继承
 *
 */
public abstract class Brasaria_Base_Charging {
	/**
	 * Every channel-specific payment class extends this base class; Brasaria_Channels_Manage
	 * creates one by reflection and forwards every call to it.
	 */
	protected static final String Log_Tag = "Base_Charging";
	
	public abstract void Init(); 
	public abstract boolean Analysis_ChargrInfo(JSONObject chargeJSON);
	public abstract boolean Pay();
	public abstract boolean Login();
	/**
	 * The default returns false, and the manager's Exit hands that value straight back to its
	 * caller.
	 */
	public boolean Exit(){
		return false;
	}
	public abstract void logout();
	public abstract void SwitchAccount();
    public abstract void Destroyed();
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onRestart();
    public abstract void onConfigurationChanged(final Configuration newConfig);
    /**
     * The default returns false, but the manager's Action_Pause drops the result, so overriding
     * only matters for the side effects.
     */
    public boolean Action_Pause() {
    	return false;
    }
    public abstract void ShowFloatFrame();
    public abstract void CloseFloatFrame();
    /**
     * The default only logs its arguments; a channel must override it to forward role data
     * anywhere.
     */
    public void sendRoleInfo(final int type, final String serverid, final String rolename, final String roleid) {
    	Logs.i("info", "sendRoleInfo, type == " + type + ", serverid == " + serverid + ", rolename == " + rolename + ", roleid == " + roleid);
    }
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data){
		Logs.i("info", "Base_Charging onActivityResultBrasariaPay requestCode =" +requestCode +",resultCode = "+resultCode+",data = "+ data);
    }
    public abstract void Goto_UserCenter();
    public abstract String GetEnableInterface();
    /**
     * The default logs the varargs array object itself, not its elements, and returns an empty
     * string.
     */
    public String Channel_Spreads(String... data){
    	Logs.i("info", "Base_Charging Channel_Spreads data =" +data);
    	return "";
    }
	public void Channel_ReplaceOrder() {
		Logs.i("info", "Base_Charging do Channel_ReplaceOrder ");
	}

}
