/*
 * Shows a dialog with four pages in a pager that cannot be swiped: login, register, phone binding
 * and email binding. A login with flag 0 finishes at once. A login with flag 10 either opens a
 * binding-account dialog or finishes directly. Registration and the binding-account dialog both
 * fill the shared mBrasaria_UserInfo and RegistReq, then move to the phone or email binding page,
 * chosen by Brasaria_Statics.Brasaria_Authority_BindingMode. The binding callbacks and the back
 * key then close the dialog and report the saved state through Brasaria_Statics.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.brasaria_ViewPage;
import brasaria.tools.android.logs.Logs;

/**
 * 账号登录、注册及绑定弹框
 * 
 */
public class Brasaria_Authority_Account extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView mTitleLogin, mTitleRegist;
	private RelativeLayout mTitleLoginLay, mTitleRegistLay;
	private View mTitleLoginLine, mTitleRegistLine;

	/**
	 * Prefill credentials set by setUserName_Pwd; onCreate hands them to the login page and then
	 * clears them, so values set after creation never reach the current login page.
	 */
	private String UserName, UserPwd;
	private Brasaria_Authority_Login mLoginView;
	private Brasaria_Authority_Regist mRegistView;
	private Brasaria_Authority_Binding mBindingView;
	private Brasaria_Authority_Binding_Email mBindingEmail;
	private brasaria_ViewPage viewPager;// 对应的viewPager
	private List<View> viewList;// view数组

	private static final String Log_Tag = "Authority_Login ==>";
	/**
	 * Entrance type passed to the binding pages and echoed back in their callbacks; 1 means the
	 * user came from registration, 2 from the binding-account dialog.
	 */
	private static final int Bind_Entrance_Type_Regist = 1;   //从注册界面进入
	private static final int Bind_Entrance_Type_BindAccount = 2;   //从绑定账号界面进入
	/**
	 * These indexes must match the order the pages are added to viewList in onCreate; reorder one
	 * and the other must follow.
	 */
	private static final int ViewPage_Login_Index = 0;
	private static final int ViewPage_Regist_Index = 1;
	private static final int ViewPage_BindPhone_Index = 2;
	private static final int ViewPage_BindEmail_Index = 3;

	/**
	 * Shared user record, created in onCreate, filled by the register and binding-account
	 * callbacks, and saved and reported by the binding callbacks and the back key.
	 */
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	/**
	 * Payload text reported with LoginSuccess after binding: the inner userInfo JSON after
	 * registration, or mBrasaria_UserInfo.toString() after the binding-account dialog.
	 */
	private String RegistReq;
	/**
	 * Registration does not close the dialog: it rebuilds both the local record and the global
	 * Brasaria_Entry_Model user from the response, then moves to a binding page.
	 */
	private Brasaria_Authority_Regist.Regist_callback mRegist_callback = new Brasaria_Authority_Regist.Regist_callback() {
		@Override
		public void Regist_Success(String token, JSONObject userinfo, boolean isRemember,String pwd) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			try {
				// If the response has no userInfo object, RegistReq keeps its previous value,
				// which is null on first use.
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Clearing first keeps fields from an earlier account out of the rebuilt record.
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			mBrasaria_UserInfo.setUserPwd(pwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
			// Only the local record gets the auto-login flag; it is persisted later, when a
			// binding callback or the back key saves it.
			if (isRemember) {
				mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			}
			// Mode unset or anything but "1" selects phone binding (index 2); exactly "1" selects
			// email binding (index 3).
			if (Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) || !Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")) {
				mBindingView.setUserinfo(mBrasaria_UserInfo, Bind_Entrance_Type_Regist);
				viewPager.setCurrentItem(ViewPage_BindPhone_Index);// 跳转手机绑定
			} else {
				mBindingEmail.setType(Bind_Entrance_Type_Regist);
				viewPager.setCurrentItem(ViewPage_BindEmail_Index);// 跳转邮箱绑定
			}
		}
	};
	private Brasaria_Authority_Login.Login_callback mLogin_callback = new Brasaria_Authority_Login.Login_callback() {
		@Override
		public void Login_Success(int flag, String token, JSONObject userinfo,
				boolean isRemember,String pwd) {
			// info is the inner userInfo object used as the reported payload, while the whole
			// userinfo object feeds the user records.
			JSONObject info = null;
			try {
				info = userinfo.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Flag 0 finishes at once: close, rebuild the records, set the remember flag, save,
			// show the float frame with the user name, then report success.
			if (flag == 0) {
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
				Brasaria_Authority.hideDialog();
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userinfo);
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				mBrasaria_UserInfo.setUserPwd(pwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
				if (isRemember) {
					mBrasaria_UserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				}
				// Saved after the remember flag is set, so the persisted record carries it.
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(token, info.toString());
			} 
			else if (flag == 10) {
				// Stays 0 if the id cannot be read, which leads to the direct-success branch.
				int LoginNum = 0;
				try {
					LoginNum = Brasaria_Account_QuickLogin_Data.getLogin_num(info.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (LoginNum > 1) {
					Brasaria_Authority_Binding_Account mBinding_Account = new Brasaria_Authority_Binding_Account(
							mContext, mBindingAccount_callback,
							Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					mBinding_Account.setUserInfo(token, userinfo);
					mBinding_Account.show();
				} else {
					Brasaria_Authority.hideDialog();
					Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
					Brasaria_Statics.LoginSuccess(token, info.toString());
				}
			}
		}
	};
	/**
	 * Rebuilds only the local record from the returned info (the global model is left as is) and
	 * picks the binding page by the same mode rule as registration.
	 */
	private Brasaria_Authority_Binding_Account.BindingAccount_callback mBindingAccount_callback = new Brasaria_Authority_Binding_Account.BindingAccount_callback() {
		@Override
		public void callback(JSONObject userinfo) {
			Logs.i("info", "mBindingAccount_callback   ");
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			RegistReq = mBrasaria_UserInfo.toString();
			if (Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) || !Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")) {
				mBindingView.setUserinfo(mBrasaria_UserInfo, Bind_Entrance_Type_BindAccount);
				viewPager.setCurrentItem(ViewPage_BindPhone_Index);// 跳转手机绑定
			} else {
				mBindingEmail.setType(Bind_Entrance_Type_BindAccount);
				viewPager.setCurrentItem(ViewPage_BindEmail_Index);// 跳转邮箱绑定
			}
		}

	};
	/**
	 * Registration entrance: only flags 1 and 3 close the dialog, save, and report with RegistReq;
	 * other flags leave the page open. Binding-account entrance: every flag closes and reports
	 * with the global model's token and the local record's text.
	 */
	private Brasaria_Authority_Binding.Binding_callback mBinding_callback = new Brasaria_Authority_Binding.Binding_callback() {
		@Override
		public void callback(int flag, int type) {
			if (type == Bind_Entrance_Type_Regist) {
				if (flag == 1) {
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				} else if (flag == 3) {
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}
			} else {
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mBrasaria_UserInfo.toString());
			}
		}
	};
	/**
	 * Same rules as the phone binding callback, applied to the email binding page.
	 */
	private Brasaria_Authority_Binding_Email.BindingEmail_callback mBindingEmail_callback = new Brasaria_Authority_Binding_Email.BindingEmail_callback() {
		@Override
		public void callback(int flag, int type) {
			if (type == Bind_Entrance_Type_Regist) {
				if (flag == 1) {
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				} else if (flag == 3) {
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}
			} else {
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model
						.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model
								.getInstance().userInfo.getUserToken(),
						mBrasaria_UserInfo.toString());
			}
		}
	};

	/**
	 * theme is a style resource id passed straight to Dialog.
	 */
	public Brasaria_Authority_Account(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Page views are built before the pager is found and are added to it in index order, so the
	 * index constants stay valid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_login", "layout"));
		setCanceledOnTouchOutside(false);
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		mLoginView = new Brasaria_Authority_Login(mContext, mLogin_callback);
		// Credentials are handed over once and cleared, so a later creation does not reuse them.
		mLoginView.setUserName_Pwd(UserName, UserPwd);
		UserName = null;
		UserPwd = null;
		mRegistView = new Brasaria_Authority_Regist(mContext, mRegist_callback);
		mBindingView = new Brasaria_Authority_Binding(mContext, mBinding_callback);
		mBindingEmail = new Brasaria_Authority_Binding_Email(mContext, mBindingEmail_callback);
		mTitleLogin = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_textView", "id"));
		mTitleRegist = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_textView", "id"));
		mTitleLoginLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_line", "id"));
		mTitleRegistLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_line", "id"));
		mTitleLoginLay = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title", "id"));
		mTitleRegistLay = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title", "id"));
		mTitleLoginLay.setOnClickListener(this);
		mTitleRegistLay.setOnClickListener(this);
		viewPager = (brasaria_ViewPage) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_viewpage", "id"));
		viewList = new ArrayList<View>();
		viewList.add(mLoginView);
		viewList.add(mRegistView);
		viewList.add(mBindingView);
		viewList.add(mBindingEmail);
		// With swiping off, pages change only through setCurrentItem, called from title taps and
		// callbacks.
		viewPager.setPagingEnabled(false);// 禁止左右滑动
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		viewPager.setCurrentItem(ViewPage_Login_Index);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == ViewPage_Login_Index) {
					Title_show_login();
				} else {
					Title_show_Regist();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Takes effect only if called before the dialog is first shown, because onCreate reads and
	 * clears these fields.
	 */
	public void setUserName_Pwd(String name, String pwd) {
		this.UserName = name;
		this.UserPwd = pwd;
	}

	/**
	 * Highlights the login tab and dims the register tab; Title_show_Regist does the reverse with
	 * the same resources.
	 */
	private void Title_show_login() {
		mTitleLogin.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_login_titleline_grey", "color")));
		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_login_button_bg", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_login_button_bg_quick", "color")));
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_bg_press", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_bg_normal", "drawable"));
	}

	private void Title_show_Regist() {
		mTitleLogin.setTextColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_login_titleline_grey", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_login_button_bg_quick", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(
				Brasaria_GetResId.GetId(mContext,
						"brasaria_color_white", "color")));
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_bg_normal", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_bg_press", "drawable"));
	}

	@Override
	public void onClick(View v) {
		// Tabs switch only between login and register; taps are ignored while a binding page is
		// showing.
		if (v == mTitleLoginLay) {
			if (viewPager.getCurrentItem() == ViewPage_Regist_Index) {
				Title_show_login();
				viewPager.setCurrentItem(ViewPage_Login_Index);
			}
		} else if (v == mTitleRegistLay) {
			if (viewPager.getCurrentItem() == ViewPage_Login_Index) {
				Title_show_Regist();
				viewPager.setCurrentItem(ViewPage_Regist_Index);
			}
		}
	}

	/**
	 * Back acts on key up: it closes the dialog, then reports failure code 11 from the login or
	 * register page, or saves and reports success with RegistReq from a binding page. Down and
	 * multiple events for back, menu and search are consumed, so only the up event acts.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Authority.hideDialog();
				if (viewPager.getCurrentItem() == ViewPage_Login_Index
						|| viewPager.getCurrentItem() == ViewPage_Regist_Index) {
					Brasaria_Statics.LoginFail(11);
				} else if (viewPager.getCurrentItem() == ViewPage_BindPhone_Index
						|| viewPager.getCurrentItem() == ViewPage_BindEmail_Index) {
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Serves the fixed page list. isViewFromObject compares identity because instantiateItem
	 * returns the page view itself.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page through the outer viewList, which is the same list given to this
			// adapter in onCreate.
			container.removeView(viewList.get(position));// 删除页卡
		}
	}

}
