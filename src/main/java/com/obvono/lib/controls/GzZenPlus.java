/*
 * Shows a web page in its own activity, sized to fractions of the display that the launching
 * intent gives. onCreate reads the extras, builds the view tree around a GzProgressView and starts
 * loading loadUrl. The page talks back in two ways: alert() messages split on "/--/" act as
 * commands, and the "Android" bridge opens URLs or launches apps. Links on the starting host stay
 * in the WebView, other hosts go to an ACTION_VIEW intent, and a URL containing close.php closes
 * the screen.
 */
package com.obvono.lib.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

import java.io.InputStream;

public class GzZenPlus extends Activity
{
	private WebView		   webView;		// WebView
	private boolean		   isFirstLoad		= true;
	private PackageManager	pakageMgr;
	/**
	 * Preference store picked by the packageName extra; the alert handler writes gz_arcade_id into
	 * it.
	 */
	private GzPrefData		_pref;
	private GzProgressView	pView;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		pakageMgr = this.getPackageManager();

		Intent intent = getIntent();
		String loadUrl = intent.getStringExtra("loadUrl");
		String getPackageName = intent.getStringExtra("packageName");

		// Missing rate extras default to 0; e.g. a 720 x 1280 display with rates 0.9 and 0.8 gives
		// a 648 x 1024 page.
		float width_rate = intent.getFloatExtra("width_rate", 0.0f);
		float height_rate = intent.getFloatExtra("height_rate", 0.0f);

		_pref = GzPrefData.getGzPreference(this ,getPackageName);
		GzAppData _appData = GzAppData.getGzBasicData(this);

		webView = new WebView(GzZenPlus.this);
		int make_width = (int) (_appData.getDefaultDisplay().getWidth() * width_rate);
		int make_height = (int) (_appData.getDefaultDisplay().getHeight() * height_rate);

		// Only when both sizes come out as 0 does the page fill its parent; otherwise the computed
		// pixel size is used as is.
		if (make_width == 0 && make_height == 0)
		{
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		else
		{
			webView.setLayoutParams(new ViewGroup.LayoutParams(make_width, make_height));
		}

		LinearLayout webViewLayout = new LinearLayout(this);
		webViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webViewLayout.setGravity(Gravity.CENTER);
		webViewLayout.addView(webView);

		pView = new GzProgressView(this, webViewLayout);

		ImageView iv = new ImageView(this);
		iv.setClickable(true);

		// rate is the display's shorter side over 600, so a 720 x 1280 screen gives 1.2 in either
		// orientation.
		float rate;
		float width = 600f;
		if (GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth() < GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight())
		{
			rate = GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth() / width;
		}
		else
		{
			rate = GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight() / width;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);

		LinearLayout out_ll = new LinearLayout(this);
		out_ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams out_lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		out_ll.setLayoutParams(out_lp);

		// ll repeats the page's size rule with 5-pixel margins and holds the clickable ImageView
		// inside the centred outer layout.
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP | Gravity.RIGHT);
		LinearLayout.LayoutParams lp;
		if (make_width == 0 && make_height == 0)
		{
			lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		else
		{
			lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(make_width, make_height));
		}
		lp.setMargins(5, 5, 5, 5);
		ll.setLayoutParams(lp);
		ll.addView(iv);

		out_ll.addView(ll);

		pView.addView(out_ll);
		setContentView(pView);
		webView.loadUrl(loadUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Pages are always fetched fresh, decoded as EUC-KR when they name no charset, and reach
		// JavaScriptInterface as window.Android.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("Euc-kr");
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Messages look like
				// android_install/--/com.example.app/--/onHave()/--/onMissing(), which runs
				// onHave() in the page when that package is installed and onMissing() when it is
				// not.
				String[] get_message = null;
				try
				{
					get_message = message.split("/--/");
					if (get_message != null && (get_message.length > 0))
					{
						if (get_message[0].equals("android_install"))
						{
							// getApplicationInfo throws NameNotFoundException for a missing
							// package, which jumps to the catch that runs the fourth field.
							pakageMgr.getApplicationInfo(get_message[1], PackageManager.GET_META_DATA);
							GzUtil.ShowLogD("gzmoregame", get_message[1] + " : Exists");
							webView.loadUrl("javascript:" + get_message[2]);
						}
						else if (get_message[0].equals("rank_nickname"))
						{
							String gz_arcade_id = get_message[1];
							// An empty id is skipped so a saved gz_arcade_id is not cleared.
							if (gz_arcade_id != null && !gz_arcade_id.equals(""))
							{
								_pref.putString("gz_arcade_id", gz_arcade_id);
							}
						}
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					GzUtil.ShowLogD("gzmoregame", get_message[1] + " : Not Exists");
					webView.loadUrl("javascript:" + get_message[3]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Confirming and returning true marks the alert as handled, so no dialog appears
				// and the page's script continues.
				result.confirm();
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only pages of the host that the screen opened load here, where the page has the bridge.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost()))
					view.loadUrl(url);
				else
					menuMoreApp(url);

				// This check runs after the URL was already loaded or handed off; returning true
				// keeps the WebView from loading it a second time.
				if (url.contains("close.php"))
				{
					finish();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Paired with onPageFinished so the progress indicator shows only while a page
				// loads.
				pView.showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				pView.hideProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				GzUtil.ShowLogE("test", "onReceivedError");
			}
		});
	}

	/**
	 * Called from the page as Android.showData(location, data); location picks the action and data
	 * carries its argument.
	 */
	public class JavaScriptInterface
	{
		Context	mContext;

		JavaScriptInterface(Context c)
		{
			mContext = c;
		}

		public void showData(String location, String data)
		{
			Log.e("로케이션", location);
			Log.e("data", data);
			if (location.equals("openUrl.php"))
			{
				Uri uri = Uri.parse(data);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			else if (location.equals("startGame.php"))
			{
				// startGame.php expects "package|fallback url": the installed package is launched,
				// otherwise the second part is opened with ACTION_VIEW.
				String[] retData = data.split("\\|");
				if (retData.length > 0)
				{
					boolean isInstalled = isInstalledApplication(retData[0]);
					if (isInstalled)
					{
						Intent	intent	=	getPackageManager().getLaunchIntentForPackage(retData[0]);
						startActivity(intent);
					}
					else
					{
						Uri uri = Uri.parse(retData[1]);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * getApplicationInfo succeeds only for installed packages; any exception counts as not
	 * installed.
	 */
	private boolean isInstalledApplication(String packageName) {
		// 어플의 version, 여부를 알수 있는 패키지 매니저
		PackageManager pm = this.getPackageManager();
		boolean isInstall = false;
		try {
			// package정보를 받아 온다.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			isInstall = true;
		} catch (Exception e) {
			e.printStackTrace();
			isInstall = false;
		}
		return isInstall;
	}

	/**
	 * Opens url outside this screen and turns off the activity transition animation.
	 */
	private void menuMoreApp(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Loading stops and the view is cleared before destroy(), and the field is nulled so
		// nothing reaches the destroyed WebView.
		if (webView != null)
		{
			// 자원 회수
			webView.loadUrl(null);
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.clearHistory();
			webView.destroy();
		}
		webView = null;

	}

	/**
	 * Reads file_name as a class-path resource and decodes it; returns null when it can't be
	 * opened or decoded, since the exception is only logged.
	 */
	private Bitmap onSetFileImage(Context context, String file_name) 
	{
		Bitmap bitmap = null;
		context.getAssets();

		try 
		{
			ClassLoader loader = this.getClass().getClassLoader();
			InputStream stream = loader.getResourceAsStream(file_name);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
}
