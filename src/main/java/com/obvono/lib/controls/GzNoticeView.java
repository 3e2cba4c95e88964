/*
 * Builds the whole screen in code in onCreate from intent extras: a padded, centred layout holding
 * the WebView, wrapped in a GzProgressView whose spinner follows page loads, with a top-right
 * close image that swaps bitmaps on touch. Every link stays inside the WebView, and onDestroy
 * destroys it with the screen.
 */
package com.obvono.lib.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.lib.utils.GzUtil;

/**
 * The notice board that GzUtil.startNoticeView opens: the page in a WebView of the given size
 * within the given paddings, over the background image, with a close button.
 */
public class GzNoticeView extends Activity {

	private WebView webView;
	private GzProgressView pView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Intent intent = getIntent();
		String loadUrl = intent.getStringExtra("loadUrl");
		// Width and height arrive as float extras and are cut to whole pixels. A missing extra
		// gives 0, which gives the WebView no size.
		int width = (int) intent.getFloatExtra("width", 0);
		int height = (int) intent.getFloatExtra("height", 0);

		Bitmap background = GzUtil.getImageFile(this, intent.getStringExtra("image_path"));
		final Bitmap normal = GzUtil.getImageFile(this, intent.getStringExtra("normal_image"));
		final Bitmap selected = GzUtil.getImageFile(this, intent.getStringExtra("selected_image"));

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		LinearLayout webViewLayout = new LinearLayout(this);
		webViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webViewLayout.setGravity(Gravity.CENTER);
		webViewLayout.setPadding(intent.getIntExtra("paddingLeft", 0), intent.getIntExtra("paddingTop", 0),
				intent.getIntExtra("paddingRight", 0), intent.getIntExtra("paddingBottom", 0));
		if (background != null) {
			webViewLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
		}
		webViewLayout.addView(webView);

		// GzProgressView takes the layout as its first child and lays the hidden spinner over it.
		// The close button is added later, so it draws above both until showProgress brings the
		// spinner to the front.
		pView = new GzProgressView(this, webViewLayout);

		ImageView iv = new ImageView(this);
		// Clickable makes the view's own touch handling claim the gesture. The listener returns
		// false, yet it still gets the UP and CANCEL that follow DOWN.
		iv.setClickable(true);
		iv.setImageBitmap(normal);
		// DOWN shows the pressed image, and UP or CANCEL shows the normal one. Only UP closes the
		// screen.
		iv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageBitmap(selected);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageBitmap(normal);
					finish();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					((ImageView)v).setImageBitmap(normal);
				}
				return false;
			}
		});

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.TOP | Gravity.RIGHT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(5, 5, 5, 5);
		ll.setLayoutParams(lp);
		ll.addView(iv);
		pView.addView(ll);
		setContentView(pView);

		// LOAD_NO_CACHE makes each opening fetch the page fresh rather than show a stored copy.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each navigation, including a followed link, shows the spinner again until its
				// page finishes.
				pView.showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pView.hideProgress();
			}
		});
		webView.loadUrl(loadUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is null only if onCreate stopped before creating it.
		if (webView != null) {
			webView.destroy();
		}
		webView = null;
	}
}
