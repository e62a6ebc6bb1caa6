/*
 * Shows a web page in a WebView that fills one tab, with a progress bar and an ad image as the
 * fallback view. onCreate wires the views and the client. onResume reloads getPage() each time the
 * tab comes back and hides the image. The inner client toggles the progress bar around each page
 * load and swaps the WebView for the image when a load error is reported. Back presses step
 * through the WebView's history before reaching the activity.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class Tab2Activity extends Activity {
	private ProgressBar progressBar1;
	private WebView mWebView;
	
	ImageView imageView;

	// Tab1Activity and Tab3Activity override these two to show pages 1.php and 3.php.
	protected int getLayout() {
		return R.layout.tab2;
	}

	protected String getPage() {
		return "http://www.host.example/2.php";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_PROGRESS);// 在setContentView()之前调用
		setContentView(getLayout());

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);	
				
		mWebView = (WebView) findViewById(R.id.webView1);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setBackgroundResource(R.drawable.ad);
	
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置支持Javascript
		mWebView.requestFocus();

		mWebView.setWebViewClient(new MyWebViewClient());

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Undoes the fallback left by an earlier load error before reloading, so a page that now
		// loads is shown again.
		imageView.setVisibility(View.GONE);
		
		mWebView.setVisibility(View.VISIBLE);
		
		mWebView.loadUrl(getPage());
		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history to return to; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { // 表示按返回键
			mWebView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyWebViewClient extends WebViewClient {
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			// The page stays hidden behind the ad image until the next onResume reverses this.
			mWebView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.ad);
			
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		/*
		 * 在当前WebView中加载新链接
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links load in this same WebView instead of being handed to another app.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			progressBar1.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar1.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

	}

}
