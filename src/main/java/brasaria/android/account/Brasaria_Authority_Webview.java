/*
 * Dialog that shows a web page: each show_webview call makes a new WebView, sets it as the
 * content, loads the given URL and shows the dialog.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户中心网页
 * 
 */
public class Brasaria_Authority_Webview extends Dialog {

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
	}

	public void show_webview(String url) {
		WebView webView = new WebView(getContext());
		// 页内链接在本窗口打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
		show();
	}
}
