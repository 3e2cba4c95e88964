/*
 * Shows a web page named in intent extras inside a WebView, sized either to the full screen or to
 * a fraction of the display, with a close button scaled to the screen and overlaid at its
 * top-right corner. The page talks back in two ways: alert() messages, which onJsAlert splits on
 * "/--/" to check whether a package is installed or to save an id in preferences, and links
 * containing "/openURL", which shouldOverrideUrlLoading turns into view intents or app launches.
 * GzProgressView shows progress between onPageStarted and onPageFinished, and onDestroy tears the
 * WebView down.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class GzMoreGames extends Activity {
	
	private WebView webView;
	private GzProgressView pView;
	private PackageManager pakageMgr;
	private GzPrefData _pref;
	private boolean isFirstLoad = true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        pakageMgr = getPackageManager();
        
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("loadUrl");
        String getPackageName = intent.getStringExtra("packageName");
        // Both rates default to 0; at a display width of 1080 and width_rate 0.8, the view is 864
        // pixels wide.
        float width_rate = intent.getFloatExtra("width_rate", 0);
        float height_rate = intent.getFloatExtra("height_rate", 0);
        
        _pref = GzPrefData.getGzPreference(this, getPackageName);
        GzAppData _appData = GzAppData.getGzBasicData(this);
        webView = new WebView(this);
        int make_width = (int) ( _appData.getDefaultDisplay().getWidth()  * width_rate  );
        int make_height = (int) ( _appData.getDefaultDisplay().getHeight()  * height_rate  );
        // Full size is used only when both sizes are 0; if only one is 0, that zero size is passed
        // on as it is.
        if(make_width==0&&make_height == 0){
        	webView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
        }else{
        	webView.setLayoutParams( new ViewGroup.LayoutParams(make_width, make_height ) );
        }
        LinearLayout webViewLayout = new LinearLayout( this );
        webViewLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
        webViewLayout.setGravity( Gravity.CENTER );
        webViewLayout.addView(webView);
        
        // GzProgressView wraps the web layout; the close-button layer is added to it below, and it
        // becomes the content view.
        pView = new GzProgressView(this, webViewLayout);
        
        Bitmap bm, bm2;
        
        ImageView iv = new ImageView(this);
        // Being clickable makes the view take the whole gesture, so ACTION_UP still reaches the
        // listener even though it returns false.
        iv.setClickable(true);
        bm = getImageFile(this, "close_btn_on.png");
        bm2 = getImageFile(this, "close_btn_off.png");
       
        
        
		int w = bm.getWidth();
		int h = bm.getHeight();
		float rate;
		// 600 is the reference side: a shorter screen side of 720 gives a rate of 1.2, so a
		// 100-pixel button becomes 120 pixels.
		float width = 600;
		
		// Scale the close button relative to the shorter screen side
		if(GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth() < GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight())
			rate =  GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth() / width;
		else
			rate =  GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight() / width;
		Matrix matrix = new Matrix(); 
		matrix.postScale(rate, rate);
		final Bitmap rtnBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, false);
		// Both bitmaps are cut using the pressed-out image's width and height, so the second image
		// must be at least that size or createBitmap throws.
		final Bitmap rtnBitmap2 = Bitmap.createBitmap(bm2, 0, 0, w, h, matrix, false);
		
		iv.setImageBitmap(rtnBitmap);
		LinearLayout.LayoutParams ivll = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT );
		ivll.setMargins(5, 5, 5, 5);
		iv.setLayoutParams( ivll );
		// Pressing shows the second image, cancelling restores the first, and releasing restores
		// it and closes the activity.
		iv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageBitmap(rtnBitmap2);
				}
				else if((event.getAction()) == MotionEvent.ACTION_UP){
					((ImageView)v).setImageBitmap(rtnBitmap);
					finish();
				}else if((event.getAction()) == MotionEvent.ACTION_CANCEL){
					((ImageView)v).setImageBitmap(rtnBitmap);
				}
				return false;
			}
		});
        
       
        
        LinearLayout out_ll = new LinearLayout(this);
        out_ll.setGravity( Gravity.CENTER );
        LinearLayout.LayoutParams out_lp = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
        out_ll.setLayoutParams( out_lp );
        
        LinearLayout ll = new LinearLayout(this);
        // This layer gets the same size as the WebView and is centred the same way, so the button
        // lands on the WebView's top-right corner.
        ll.setGravity( Gravity.TOP | Gravity.RIGHT );
        LinearLayout.LayoutParams lp;
        if(make_width==0&&make_height == 0){
            lp = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
        }else{
        	lp = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams( make_width, make_height ) );
        }
        lp.setMargins(5, 5, 5, 5);
        ll.setLayoutParams( lp );
        
        ll.addView(iv);
        out_ll.addView(ll);
        pView.addView(out_ll);
        setContentView(pView);
        
       
        webView.loadUrl(loadUrl);

        // Turn on specific webView feature here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("Euc-kr"); 
        // The page can reach this object as "Android", but both of its methods do nothing.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            	String[] get_message = null;
            	try{
            		// "android_install/--/com.x/--/a()/--/b()" runs a() if com.x is installed; if
            		// it isn't, getApplicationInfo throws NameNotFoundException and the catch runs
            		// b() instead.
            		get_message = message.split("/--/");
            		if(get_message != null&&get_message.length > 0){
            			if(get_message[0].equals("android_install")){
            				pakageMgr.getApplicationInfo(get_message[1], PackageManager.GET_META_DATA);
            				GzUtil.ShowLogD("gzmoregame", get_message[1] +" : Exists");
            				webView.loadUrl("javascript:"+get_message[2]);
            			}else if(get_message[0].equals("rank_nickname")){
            				// For "rank_nickname", a non-empty second field is saved under
            				// gz_arcade_id in the preferences named by the packageName extra.
            				String gz_arcade_id = get_message[1];
            				if(gz_arcade_id != null && !gz_arcade_id.equals("")){
       	    				_pref.putString("gz_arcade_id", gz_arcade_id);
            				}
            			}
            		}
            	}catch(android.content.pm.PackageManager.NameNotFoundException e){
            		GzUtil.ShowLogD("gzmoregame", get_message[1] +" : Not Exists");
            		webView.loadUrl("javascript:"+get_message[3]);
            	}catch(Exception e){
            		e.printStackTrace();
            	}
                // Confirming and returning true means no dialog is shown and the page's alert()
                // returns at once.
                result.confirm();
                return true;
            }
        });
        
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            	// Matching ignores case here, and the split uses (?i) to match it; a "/openurl"
            	// link with neither "url=" nor "exec=" is swallowed with no action.
            	if(url.toLowerCase().contains("/openurl")){
	            	if(url.toLowerCase().contains("/openurl?url=")){
	            		String[] parse = url.split("(?i)/openURL\\?url=");
	            		if(parse.length > 1){
	            			String get_url = parse[1];
	            			try {
									menuMoreApp( get_url );
							} catch (Exception e) {
									e.printStackTrace();
							}
	            		}
	            	}else if(url.toLowerCase().contains("/openurl?exec=")){
	            		String[] parse = url.split("(?i)/openURL\\?exec=");
	            		if(parse.length > 1){
	            			try {
		            			String[] execPpackage = parse[1].split("://");
		            			Intent intent = getPackageManager().getLaunchIntentForPackage(execPpackage[1]);
		            			startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
	            		}
	            	}
            	}else{
            		// Every other link loads inside this WebView, and returning true keeps it from
            		// going to an outside browser.
            		view.loadUrl(url);
            	}
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	pView.showProgress();
            	
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	pView.hideProgress();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	GzUtil.ShowLogE("test", "onReceivedError");
            }
        });
        
        
    }
    
    public class JavaScriptInterface {
        Context mContext;
    	/** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        public void checkPackage(String packageName) {
        }
	    public void playGame(String packageName) {
	    }
	}
    
    private  void menuMoreApp( String url )
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		// Passing 0 for both animations switches off the transition into the opened app.
		overridePendingTransition(0, 0);
	}
    
    @Override
	protected void onDestroy ()
	{
			super.onDestroy ();
			
			// Loading stops and the view's history and memory are cleared before destroy, and the
			// field is then set to null.
			if ( webView != null ){
				webView.loadUrl ( null );
                webView.stopLoading ();
                webView.clearView ();
                webView.freeMemory ();
                webView.clearHistory ();
                webView.destroy ();
          
			}
			webView = null;
	}
    
    private Bitmap getImageFile(Context context, String fileName){
    	Bitmap bitmap ;
    	context.getAssets();
    	InputStream stream;
		try {
			// The image is looked up by name through the class loader; any exception, including a
			// missing resource, makes the method return null.
			stream = this.getClass().getClassLoader().getResourceAsStream(fileName);
	        bitmap = BitmapFactory.decodeStream(stream);
	        stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
    	return bitmap;
    }
	
}
