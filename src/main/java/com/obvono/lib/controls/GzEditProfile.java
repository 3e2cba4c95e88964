/*
 * Uploads a JPEG kept at a fixed path on external storage to a server as a multipart POST, then
 * hands the server's reply to native code. getTempUri and getTempFile give a Uri for that file,
 * and uploadImage later starts the AsyncTask that reads the same path. The task puts an encrypted,
 * hex-encoded kid in the query string, streams the file in chunks of up to 1024 bytes and collects
 * the whole response. onPostExecute splits the reply on ';' and, on status "000", deletes the file
 * and passes the second field to nativeEditProfileImage. All fields are static, so every task and
 * caller shares them.
 */
package com.obvono.lib.controls;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvono.dungeons.util.Base64;
import com.obvono.lib.MCrypt;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GzEditProfile extends GzBaseJNIActivity
{
	static Context mContext ;
	private static String asyncStatus = "" ;
	private static String[] retData;
	private static boolean isPreCheck = true;
	private static FileInputStream mFileInputStream = null;
	private static boolean isGzmUploadProfileImgTask = false;
	private static boolean isConnectedToServer = true;
	private static String lineEnd = "\r\n";
	private static String twoHyphens = "--";
	private static String boundary = "*****";
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
  
	
	/**
	 * uploadImage reads this same temp.jpg path, so the image has to be written there before an
	 * upload starts.
	 */
	public static Uri getTempUri() {
        File f = getTempFile();
        return f == null ? null : Uri.fromFile(f);
	}

	private static File getTempFile() {
	    if (isSDCARDMOUNTED()) {
	        File f = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
	            try {
	                // createNewFile leaves an existing file alone, and a failure here is ignored,
	                // so the File is returned either way.
	                f.createNewFile();
	            } catch (IOException e) {
	    
	            }
	        return f;
	    } else {
	        return null;
	    }
	}
	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount is treated as not mounted.
	 */
	private static boolean isSDCARDMOUNTED() {
		    String status = Environment.getExternalStorageState();
		    if (status.equals(Environment.MEDIA_MOUNTED)) {
		        return true;
		    }
		    return false;
	}
	
	public static void uploadImage(Context context, String kid, String serverDNS){
		// Kept in a static field so the task can show toasts from its callbacks.
		mContext  = context;
		String filePath =  Environment.getExternalStorageDirectory()+"/temp.jpg";
		// The task reads params[0] as the file, params[1] as the kid and params[2] as the server
		// base URL.
		new gzmUploadProfileImgTask().execute(filePath, kid, serverDNS, "gzmUploadProfileImgTask");
	}
	
	public static class gzmUploadProfileImgTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params)
		{
			String response = "";
     
            // While the flag is set, nothing is sent and the empty response is returned.
            if (!isGzmUploadProfileImgTask) {
            	isGzmUploadProfileImgTask = true;
            	String serverDNS = params[2];
        		//Get KID
    			MCrypt mcrypt = new MCrypt();
    			String dataKid = params[1] ;
    			String encryptedKid = "";
    			// The kid is Base64-encoded, encrypted, then turned into hex so it can sit in the
    			// query string; if encryption throws, encryptedKid stays empty and the request is
    			// still sent.
    			dataKid = Base64.encode(dataKid.getBytes());
    			try {
    				encryptedKid = MCrypt.bytesToHex( mcrypt.encrypt(dataKid) );
    			}catch(Exception e) {
    				e.printStackTrace();
    			}
    			
    			String imageData = params[0] ;
            	try {
        			
        			mFileInputStream  = new FileInputStream(imageData);        			
        			URL url = new URL(serverDNS+"/arcade/common/gzm_upload_profile_img.php?kid="+encryptedKid+"&platform=and");
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			if(null != conn){
        			     conn.setDoInput(true);
        			     conn.setDoOutput(true);
        			     conn.setUseCaches(false);
        			     conn.setRequestMethod("POST");
        			     conn.setAllowUserInteraction(true);
        			     conn.setConnectTimeout(10000);
        			     conn.setRequestProperty("Connection","Keep-Alive");
        			     // The body follows multipart framing: boundary line, part header, blank
        			     // line, file bytes, CRLF, then the boundary closed with two extra
        			     // hyphens.
        			     conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
        			     DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        			     
        			     dos.writeBytes(twoHyphens + boundary + lineEnd);
        			     dos.writeBytes("Content-Disposition: form-data; name=\"data\";filename=\"" + imageData + "\"" + lineEnd);
        			     dos.writeBytes(lineEnd);
        			     // Each chunk is min(available, 1024): a 2500-byte file gives reads of
        			     // 1024, 1024 and 452; then available is 0, the read returns 0 and the
        			     // loop ends.
        			     int bytesAvailable = mFileInputStream.available();
        			     int maxBufferSize = 1024;
        			     int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        			     byte[] buffer = new byte[bufferSize];
        			     int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
        			     
        			     while (bytesRead > 0){
        			    	 dos.write(buffer, 0, bytesRead);
        			    	 bytesAvailable = mFileInputStream.available();
        			    	 bufferSize = Math.min(bytesAvailable, maxBufferSize);
        			    	 bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
        			     }
        			     
        			     dos.writeBytes(lineEnd);
        			     dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        			    
        			     mFileInputStream.close();
        			     dos.flush();
        			     
        			     // The response is read one byte at a time and each byte is cast to a
        			     // char, so it is not decoded as multibyte text.
        			     InputStream is = conn.getInputStream();
        			     int ch;
        			     StringBuffer b =new StringBuffer();
        			     while( ( ch = is.read() ) != -1 ){
        			    	 b.append( (char)ch );
        			     }
        			     response=b.toString();
        			     dos.close();
        			     conn.disconnect();
        			}
        			return response;
         		}catch (Exception e){
         			isPreCheck = false;
         			asyncStatus = "";
         			// doInBackground runs off the UI thread, so the toast is posted to the main
         			// looper.
         			Handler mHandler = new Handler(Looper.getMainLooper());
        			mHandler.postDelayed(new Runnable() {
           				public void run() {
           					Toast.makeText(mContext, "Failed to upload the image", Toast.LENGTH_SHORT).show();
           				}
           			}, 0); 
         		}
            }
			
			return response;
		}
		@Override
		protected void onPostExecute(String ret)
		{
			if(isGzmUploadProfileImgTask){
				if(ret != ""){
					// Replies are semicolon-separated fields: "000;abc" gives retData ["000",
					// "abc"] and sends "abc" to native code.
					retData = ret.split(";");
					if(retData[0].equals("000")){		//success
						isConnectedToServer = true;
						File tmpPhoto = new File( Environment.getExternalStorageDirectory(), "temp.jpg" );
						if( tmpPhoto.exists() )
							tmpPhoto.delete();
	 					nativeEditProfileImage(retData[1]);
	 				}else{
	 					isConnectedToServer = false;
	 		 			Toast.makeText( mContext, "Failed to connect server", Toast.LENGTH_LONG ).show();
	 		 		}
				}
			}
			// Cleared after every run so the next uploadImage call can send again.
			isGzmUploadProfileImgTask = false;
		}
	}
}
