/*
 * Holds service addresses and settings from an initialisation reply. praseToBaseInfo parses the
 * reply text into the fields, which callers then read through the getters. VisitVector is only set
 * through its setter, and parsing never touches it.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class NetInitData {
	
  
     private String Billing_Url;//计费地址
     private String Statistics_url;//统计地址
     private String User_url;//用户地址
     private String Heartbeat_time;//用户心跳时间
     private String Heartbeat_url;//用户操作心跳地址
     
	 private String MobileSwitch;
	 private String EmailSwitch;
     private Vector<Visit> VisitVector;
     
      public String getBilling_Url() {
		return Billing_Url;
	}

	public void setBilling_Url(String billing_Url) {
		Billing_Url = billing_Url;
	}

	public String getStatistics_url() {
		return Statistics_url;
	}

	public void setStatistics_url(String statistics_url) {
		Statistics_url = statistics_url;
	}

	public String getUser_url() {
		return User_url;
	}

	public void setUser_url(String user_url) {
		User_url = user_url;
	}

	public String getHeartbeat_time() {
		return Heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		Heartbeat_time = heartbeat_time;
	}

	public String getHeartbeat_url() {
		return Heartbeat_url;
	}

	public void setHeartbeat_url(String heartbeat_url) {
		Heartbeat_url = heartbeat_url;
	}

	public String getMobileSwitch() {
		return MobileSwitch;
	}

	public void setMobileSwitch(String mobileswitch) {
		this.MobileSwitch = mobileswitch;
	}
	
	public String getEmailSwitch() {
		return EmailSwitch;
	}

	public void setEmailSwitch(String emailswitch) {
		this.EmailSwitch = emailswitch;
	}
	
	public Vector<Visit> getVisitVector() {
		return VisitVector;
	}

	public void setVisitVector(Vector<Visit> visitVector) {
		VisitVector = visitVector;
	}
	
	public class Visit{
		 public String url;
		 public String tag;
		 
	}

	/**
	 * Returns true only when status is "0" and reset is "1000". getString coerces numbers, so a
	 * numeric status 0 also passes. A missing key or section raises JSONException, which yields
	 * false, but fields assigned before the failure keep their new values. A rejected status
	 * changes nothing.
	 */
	public boolean praseToBaseInfo(String jsonString) {
		boolean value = false;
		try {
			JSONObject jObject = new JSONObject(jsonString);
			String status = jObject.getString("status");
			String reset = jObject.getString("reset");
			if ("0".equals(status) && "1000".equals(reset)) {
				value = true;
				JSONObject jObject2 = null;
				jObject2 = jObject.getJSONObject("initBilling");
				setBilling_Url(jObject2.getString("url"));

				jObject2 = jObject.getJSONObject("initStatistics");
				setStatistics_url(jObject2.getString("url"));

				JSONObject Ucenter = jObject.getJSONObject("initUser");
				setUser_url(Ucenter.getString("url"));
				// initHeartbeat is kept as the text it arrived as, so any conversion to a number
				// is left to the reader.
				setHeartbeat_time(Ucenter.getString("initHeartbeat"));
				setHeartbeat_url(Ucenter.getString("heartbeatUrl"));
				setEmailSwitch(Ucenter.getString("emailSwitch"));
				setMobileSwitch(Ucenter.getString("mobileSwitch"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
			value = false;
		}
		return value;
	}

}
