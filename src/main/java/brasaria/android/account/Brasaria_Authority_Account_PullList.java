/*
 * Shows a dialog listing the stored accounts returned by Brasaria_UserInfo.getUserInfoList, with
 * the selected row marked. Tapping a row records its index, dismisses the dialog, and then passes
 * the index, name and password to the optional callback. Cancel and back dismiss without calling
 * it, and menu and search keys are swallowed.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * 账号列表弹框页面
 * 
 * 
 */
public class Brasaria_Authority_Account_PullList extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Receives the tapped position along with that account's name and password.
	 */
	public interface PullList_Touch_callback {
		public void onTouch(int index, String UserName, String Pwd);
	}

	private Context mContext;
	private ListView mListView;
	private PullList_Touch_callback mTouch_callback;
	private List<Brasaria_UserInfo> mUserList;
	private ListAdapter mListAdapter;
	private Button mCancel;
	/**
	 * Selected row index; it starts at 0, so the first row is marked until a tap.
	 */
	private int mIndex = 0;

	/**
	 * With no callback, a tap only updates the index and dismisses.
	 */
	public Brasaria_Authority_Account_PullList(Context context, int theme) {
		this(context, null, theme);
	}

	public Brasaria_Authority_Account_PullList(Context context, PullList_Touch_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_pulllist", "layout"));
		mCancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllist_cancel", "id"));
		mCancel.setOnClickListener(this);
		// The list is read once during creation and is not refreshed afterwards.
		mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false);
		mListView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllistview", "id"));
		mListAdapter = new ListAdapter(mContext, mUserList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void onClick(View v) {
		if (mCancel == v) {
			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is updated and the rows redrawn before dismissing, so getIndex reports the new
		// choice; the callback runs after dismiss.
		mIndex = position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		this.dismiss();
		Brasaria_UserInfo userinfo = mUserList.get(position);
		if (mTouch_callback != null)
			mTouch_callback.onTouch(position, userinfo.getUserName(), userinfo.getUserPwd());
	}

	private class ListAdapter extends BaseAdapter {
		private Context mCon;
		private List<Brasaria_UserInfo> mUList;

		public ListAdapter(Context context, List<Brasaria_UserInfo> list) {
			mCon = context;
			mUList = list;
		}

		@Override
		public int getCount() {
			return mUList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view exists, and its child views are kept in
			// a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(
						mCon, "brasaria_pulllist_adapter", "layout"), null);
				holder = new ViewHolder();
				holder.mImag = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_select", "id"));
				holder.mText = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_name", "id"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Brasaria_UserInfo userinfo = mUList.get(position);
			holder.mText.setText(userinfo.getUserName());
			// The mark is set on every bind because a recycled row keeps its previous image.
			if (mIndex == position) {
				holder.mImag.setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_select_press", "drawable")));
			} else {
				holder.mImag.setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_select_normal", "drawable")));
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView mImag;
			private TextView mText;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Checks only the key code, so back dismisses on any action, not just key up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
