/*
 * Hosts a Cocos2d-x native game in an Android activity and connects it to platform services: the
 * Facebook session and dialogs, store purchases, push registration, local alarms, launcher badges,
 * support mail and external URLs. The native side calls the package-private and public bridge
 * methods, which forward to the static listener; each listener callback posts its work to the main
 * looper, and results go back through the native methods, often by passing a native callback
 * handle (a long) to nativeExecute. onCreate must run getPayInfo before building GzArmUtil and
 * before checkAllowGCM, because getPayInfo fills the static Define.PDATA and Define.URL_PAYLOG
 * that both read. Several fields connect calls made at different times: request_item_index links a
 * purchase request to onActivityResult, and funcFacebookLoginSuccess links a login request to
 * statusCallback.
 */
package com.obvono.worldmightypiggy;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.obvono.dungeons.util.Base64;
import com.obvono.lib.MCrypt;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.listeners.GzArmResultListener;
import com.obvono.lib.listeners.GzCocos2dxListener;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzArmUtil;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPurchaseData;
import com.obvono.lib.utils.GzUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Also serves as the GzCocos2dxListener for its own Cocos2dx setup, registered in onCreate, and
 * supplies the ad show and hide hooks.
 */
public class MightyPiggy extends Cocos2dxActivity implements GzCocos2dxListener {

    // 게임 상태 정의
    private static final int GAME_STATE_PLAY = 0;
    /**
     * These values must match what nativeGetGameStatus returns, since dispatchKeyEvent switches on
     * them to decide what the back key does.
     */
    private static final int GAME_STATE_PAUSE = 1;
    private static final int GAME_STATE_MENU = 2;

    /**
     * Static and assigned only in registListener, so every bridge method below depends on onCreate
     * having reached that call first; a new activity instance replaces the listener of an older
     * one.
     */
    private static Cocos2dxListener listener;

    private String TID;//거래 아이디

    /**
     * Built in onCreate with store code 19 and the matching item map; checkARM registers its
     * result listener on this object.
     */
    private GzArmUtil gzUtil;
    private Cocos2dxGLSurfaceView mGLView;
    private RelativeLayout relativeLayout;
    /**
     * Created in checkAllowGCM; messageQuit and setGCMAlram dereference it, so they depend on
     * checkAllowGCM having run.
     */
    private GzUtil settingAlarm;
    /**
     * Stays null until the first badge request; that first request only broadcasts the count and
     * builds this intent, and later requests use it to schedule alarms.
     */
    private Intent badgeIntent = null;

    /**
     * Set to true when onCreate finds a listed process; from then on dispatchKeyEvent ends the
     * process on any key event.
     */
    private boolean findHack;

    private static String zenpleID;

    /**
     * Written by onBuyItemCash with the position of the requested product in Define.PDATA and read
     * by onActivityResult to report the result for that product; it holds -1 when no entry
     * matched.
     */
    private int request_item_index;
    /**
     * Native callback handle for a pending login; 0 means nothing is pending, and statusCallback
     * resets it to 0 after running it once.
     */
    private long funcFacebookLoginSuccess = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lifts every thread policy check for this thread, so blocking work such as the network
        // read in sendLoginData is not rejected when it runs here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setCocos2dxListener(this);

        // Setup continues only on devices reporting OpenGL ES 2.0 or on emulator builds; any other
        // device closes the activity at the else branch.
        if (detectOpenGLES20()) {
            Session session = Session.getActiveSession();
            // An existing active session is kept; otherwise the code first tries to restore one
            // from the saved state and falls back to a new session, then makes it the active one.
            if (session == null) {
                if (savedInstanceState != null) {
                    session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
                }
                if (session == null) {
                    session = new Session(this);
                }
                Session.setActiveSession(session);
                // CREATED_TOKEN_LOADED means a cached token was found, so the session is reopened
                // without login UI and statusCallback runs when it opens.
                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                    session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
                }
            }

            // Must precede the item map and GzArmUtil setup below, which read Define.PDATA, and
            // checkAllowGCM, which splits Define.URL_PAYLOG.
            getPayInfo();

            TID = Utils.getTID(this);

            // The map key 19 matches the store code given to GzArmUtil, so that store resolves to
            // the product list in Define.PDATA.
            HashMap<Integer, GzPurchaseData> items = new HashMap<Integer, GzPurchaseData>();
            String[] PID = Utils.getStorePid(this.getPackageName());
            GzPurchaseData mkPurchaseData = new GzPurchaseData(PID, Define.PDATA);
            items.put(19, mkPurchaseData);
            String rsakey = nativeGetPaymentRSAKey();
            gzUtil = new GzArmUtil(this, 19, items, rsakey);

            checkAllowGCM();

            GzUtil.isNewsTest = false;

            // Runs before the process scan, so the listener exists even when the scan below
            // returns early.
            registListener();

            //HACKER DETECT
            findHack = false;
            ActivityManager actMng = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Each running process name is matched by substring against a fixed list of tool
            // package names; the first match ends the loop.
            List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> itr = list.iterator();

            while (itr.hasNext()) {
                ActivityManager.RunningAppProcessInfo rap = itr.next();

                if (rap.processName.indexOf("com.cih.gamecih2")!= -1
                        || rap.processName.indexOf("com.cih.game_cih") != -1
                        || rap.processName.indexOf("cn.maocai.gamekiller") != -1
                        || rap.processName.indexOf("idv.aqua.bulldog")!= -1
                        || rap.processName.indexOf("com.google.android.xyz")!= -1
                        || rap.processName.indexOf("com.google.android.kkk")!= -1
                        || rap.processName.indexOf("com.cih.gamecih") != -1
                        || rap.processName.indexOf("cn.luomao.gamekiller")!= -1
                        || rap.processName.indexOf("com.android.xxx")!= -1
                        || rap.processName.indexOf("cn.maocai.gameki11er")!= -1
                        || rap.processName.indexOf("cn.mc.sq")!= -1
                        || rap.processName.indexOf("org.aqua.gg")!= -1
                        || rap.processName.indexOf("org.sbtools.gamehack")!= -1
                        || rap.processName.indexOf("cn.mc.sq")!= -1
                        || rap.processName.indexOf("appzzang.andl")!= -1
                        || rap.processName.indexOf("cc.cz.madkite")!= -1
                        || rap.processName.indexOf("pl.aqua.gameguardian")!= -1
                        || rap.processName.indexOf("com.android.stealing")!= -1
                       )
                    {
                   // Sets the flag and opens the blocking exit dialog, and the return stops both
                   // the scan and the rest of onCreate.
                   onPause();
                    findHack = true;
                    hackQuit();
                    return;
                }
            }
        }
        else {
            // Without OpenGL ES 2.0 the game view cannot run, so the activity closes without any
            // service setup.
            finish();
        }
    }

    //핵이냐 아니냐를 떠나서 앱을 그냥 꺼버린다.
    public void hackQuit()
    {

        // 리소스로 부터 문자열 세팅
        final String alertTitle = getResources().getString(R.string.app_name);
        final String buttonMessage= "불법 프로그램이 실행중입니다!";
        final String buttonYes = "확인";

        // The dialog cannot be cancelled and its only button ends the process, so the user's only
        // way on is to exit.
        new AlertDialog.Builder(this)
            .setTitle(alertTitle)
            .setMessage(buttonMessage)
            .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            })
            .setCancelable(false)
            .show();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        // The config asks for 5/6/5 RGB bits, no alpha channel and a 16-bit depth buffer alongside
        // the 8-bit stencil.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // MightyPiggy should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public void getPayInfo() {

        // The native string holds '#'-separated fields: the first is the log server base URL and
        // the rest are product IDs copied into PDATA one slot lower, e.g. "u#a#b" gives URL_PAYLOG
        // "u", PDATA[0] "a", PDATA[1] "b"; PDATA must have room for every field after the first.
        String pdata = nativeGetPDATA();
        String[] tempPdata = pdata.split("#");

        // url 저장
        Define.URL_PAYLOG = tempPdata[0];

        // pid 저장
        for(int i = 0; i < tempPdata.length; i++){
            if(i != 0)	Define.PDATA[i-1] = tempPdata[i];
        }

        //ID 현재와 동일한 값으로 세팅 ---------------------------
        int productId = 3;
        // The store is chosen by a suffix marker in the package name, tested in the order _S, _K,
        // _L, _G, so the first one found wins; "x_K_G" gives 1, and a name with none of them keeps
        // the default 3.
        String storeName = this.getPackageName();
        if(storeName.contains("_S")){
            productId =0;
        }else if(storeName.contains("_K")){
            productId =1;
        }else if(storeName.contains("_L")){
            productId =2;
        }else if(storeName.contains("_G")){
            productId =3;
        }
        // Case 0 overwrites PDATA with row 0 of PID_ARRAY, case 3 goes the other way and copies
        // PDATA into row 3, and cases 1 and 2 change neither; only the first INAPP_ITEM_COUNT
        // entries are touched.
        switch(productId){
            case 0: // SKT
                for(int i = 0; i < Define.INAPP_ITEM_COUNT; i++){
                    Define.PDATA[i] = Define.PID_ARRAY[productId][i];
                }
                break;
            case 1: // KT

                break;
            case 2: // LGT

                break;
            case 3: // Google
                for(int i = 0; i < Define.INAPP_ITEM_COUNT; i++){
                    Define.PID_ARRAY[productId][i] = Define.PDATA[i];
                }
                break;
        }
    }

    public String [] sendLoginData() throws Exception {

        // 단말 정보 세팅 - 단말번호::맥번호::단말명::OS::버전::언어::패키지명::앱버전::오늘날자(yyyyMMdd, GMT+9 기준)
        GzAppData _appData = GzAppData.getGzBasicData(this);

        // Fields are joined with "::" in the order of the comment above; the date is the current
        // day in GMT+9 formatted as yyyyMMdd.
        String device =	new StringBuilder(String.valueOf(_appData.getDeviceID())).append("::")
                .append(_appData.getMacAddress()).append("::")
                .append(_appData.getDeviceModel()).append("::")
                .append("android").append("::")
                .append(_appData.getSystemVersion()).append("::")
                .append(_appData.getLanguage()).append("::")
                .append(_appData.getPackageName()).append("::")
                .append(_appData.getAppVersion()).append("::")
                .append(GzUtil.todayTime("GMT+9", "yyyyMMdd")).toString();

        // 클라이언트에서 서버로 보내는 값 암호화
        MCrypt mcrypt = new MCrypt();
        // The device string is encrypted with MCrypt and hex-encoded so it can be sent as a plain
        // query parameter; an encryption failure propagates out of this method.
        String sendData = MCrypt.bytesToHex( mcrypt.encrypt(device) );

        // 로그 서버 접속 주소
        String url = new StringBuilder(String.valueOf(Define.URL_PAYLOG))
                .append("/login_and.php?device=")
                .append(sendData).toString();

        // Returned unchanged when there is no connection: zero coins, zero items and empty user
        // code, existence and upgrade fields.
        String[] retData = {"0","0","","",""};

        // wifi, 모바일 네트워크 연결 확인
        ConnectivityManager cm;
        NetworkInfo ni;
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = ni.isConnected();
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = ni != null && ni.isConnected();

        // With neither Wi-Fi nor mobile data connected the server is never contacted and the
        // defaults above are returned.
        if (isWifiConn == false && isMobileConn == false) {
            return retData;
        }

        // URL 로 데이터 읽어옴 - JSON
        JSONObject jsonData = GzUtil.getJsonData(url);

        // JSON 을 String 으로 형변환 하면서 파싱
        String reward_coin = jsonData.getString("reward_coin");
        String reward_item = jsonData.getString("reward_item");
        String user_code = jsonData.getString("user_code");
        String user_exist = jsonData.getString("user_exist");
        String is_upgrade = jsonData.getString("is_upgrade");

        retData[0] = reward_coin;  // 재화
        retData[1] = reward_item;  // 아이템
        retData[2] = user_code;    // 유저 고유번호
        retData[3] = user_exist;   // 유저 존재 확인
        retData[4] = is_upgrade;   // 업그레이드 여부

        return retData;
    }

    public void checkARM()
    {
        // The listener reads the static GzData.SELECTED_PROVIDER to pick a branch; per the code
        // comment below, 16 to 19 are the four stores.
        gzUtil.setExcuteArm(new GzArmResultListener() {

            @Override
            public void onGetResult(int netState, int resCode, String message) {
                // 통신사 코드: 16 SKT, 17 KT, 18 LGT, 19 Google
                switch(netState){
                    // netState 1 moves on to push setup: stores 19 and 16 go straight on, 17 needs
                    // resCode 0 and 18 needs resCode 1, and any other result code shows a quit
                    // dialog with the server message.
                    case 1:
                        if(GzData.SELECTED_PROVIDER == 19)
                            checkAllowGCM();
                        else if(GzData.SELECTED_PROVIDER == 16)
                            checkAllowGCM();
                        else if(GzData.SELECTED_PROVIDER == 17){
                            if(resCode == 0){
                                checkAllowGCM();
                            }else{
                                GzUtil.showQuitDlg(MightyPiggy.this, "KT Arm Result", message, false);
                            }
                        }else if(GzData.SELECTED_PROVIDER == 18){
                            if(resCode == 1){
                                checkAllowGCM();
                            }else{
                                GzUtil.showQuitDlg(MightyPiggy.this, "LGT Arm Result", message, false);
                            }
                        }
                        break;
                    // netState 3 and 20 show a quit dialog titled for the selected store and also
                    // a toast with the message; any other netState is ignored.
                    case 3:
                    case 20:
                        if(GzData.SELECTED_PROVIDER == 19)
                            GzUtil.showQuitDlg(MightyPiggy.this, "Google Arm Result", message, false);
                        else if(GzData.SELECTED_PROVIDER == 16)
                            GzUtil.showQuitDlg(MightyPiggy.this, "SKT Arm Result", message, false);
                        else if(GzData.SELECTED_PROVIDER == 17)
                            GzUtil.showQuitDlg(MightyPiggy.this, "KT Arm Result", message, false);
                        else if(GzData.SELECTED_PROVIDER == 18)
                            GzUtil.showQuitDlg(MightyPiggy.this, "LGT Arm Result", message, false);
                        Toast.makeText(MightyPiggy.this, "error : "+message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void checkAllowGCM()
    {
        // Replaces settingAlarm on every call; besides onCreate, the success path in checkARM also
        // calls this method.
        settingAlarm = GzUtil.getUtil(this, "MightyPiggy", "icon");
        GzUtil.isGCMTest = false;
        String[] serverDNS = Define.URL_PAYLOG.split("/");
        settingAlarm.setGCMServiceAllowed("com.obvono.worldmightypiggy", "http://"+serverDNS[2]+"/mightypiggy_international/register_gcm.php", null,  true, new GzAllowGCMListener(){
            // The allow-result callback is empty, so the code returned by the registration request
            // is not acted on here.
            @Override
            public void getAllowResult(int code) {
            };
        });
        settingAlarm.AlarmServiceOff();
        // The sender ID registration and the listener setup below come after the service
        // permission set above.
        startGCMService(Define.GCM_REG_ID); // 발신자 ID 등록
        setGCMListener(true);       //gcm 리스너 등록
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 256 to 258 are purchase results, and any other nonzero code is passed to the
        // Facebook session; a code of 0 matches no branch and is dropped.
        if( resultCode == 256){
            String purchaseDetails = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            try {
                StringBuffer receiptData = new StringBuffer();
                // The receipt is the purchase data and the signature joined by "##GZ##", sent to
                // native code together with the product ID chosen in onBuyItemCash.
                receiptData.append(purchaseDetails).append("##GZ##").append(signature);
                nativeProvideContent(Define.PDATA[request_item_index], receiptData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(resultCode == 257){
            // Codes 257 and 258 are both reported to native code as a failed payment for the
            // requested product.
            nativePaymentDidFailed(Define.PDATA[request_item_index]);
        }else if(resultCode == 258){
        	nativePaymentDidFailed(Define.PDATA[request_item_index]);
        }else if(resultCode != 0){
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0;
        // fingerprints starting with "generic" belong to emulator builds and pass whatever they
        // report.
        return (info.reqGlEsVersion >= 0x20000 || Build.FINGERPRINT.startsWith("generic"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Once the process check has matched, any key event ends the process, so the exit dialog
        // cannot be worked around with keys.
        if(findHack)
        {
            System.exit(0);
        }
        else
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Back-key presses are decided by the native game state: PLAY consumes the press
                // doing nothing, PAUSE returns false without calling the superclass, MENU opens
                // the quit prompt, and any other state is consumed like PLAY.
                switch (nativeGetGameStatus()) {
                    case GAME_STATE_PLAY:
                        break;
                    case GAME_STATE_PAUSE:
                        return handled;
                    case GAME_STATE_MENU:
                        messageQuit();
                        break;
                }

                handled = true;
            } else {
                // Back-key releases and every other key follow the normal activity dispatch.
                handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    // 종료 경고창
    public void messageQuit() {

        // 리소스로 부터 문자열 세팅
        final String alertTitle = getResources().getString(R.string.app_name);
        final String buttonMessage= getResources().getString(R.string.alert_msg_exit);
        final String buttonYes = getResources().getString(R.string.button_yes);
        final String buttonNo = getResources().getString(R.string.button_no);

        // Yes ends the process after optional alarms, and No only closes the dialog because it has
        // no listener.
        new AlertDialog.Builder(this)
            .setTitle(alertTitle)
            .setMessage(buttonMessage)
            .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 알람을 설정 하기 위해
                    boolean getPushCheck = nativeGetPushCheck();

                    // Alarms are set only when native code says pushes are enabled; this uses
                    // settingAlarm, so checkAllowGCM must have run first.
                    if(getPushCheck) {
                        // 3일 지났는지 알림을 출력하기 위한 알람 설정 함수: 3일*24시간*60분*60초 = 259200 초
                        MightyPiggy.this.settingAlarm.AlarmServiceOn(259200, MightyPiggy.this.getString(R.string.again_exec)
                            , MightyPiggy.this.getString(R.string.again_exec));

                        // 제로타임에 새로운주가 시작한다고 알림을 출력하기 위한 알람 설정
                        int leftWeek = nativeGetNewWeekTime();
                        // The delay until the new week comes from native code, so this alarm's
                        // timing follows the game's own schedule.
                        MightyPiggy.this.settingAlarm.AlarmServiceOn(leftWeek, MightyPiggy.this.getString(R.string.new_week_start)
                            , MightyPiggy.this.getString(R.string.new_week_start));
                    }
                    // The task goes to the background and the process then ends, so no code after
                    // this point runs.
                    moveTaskToBack(true);
                    System.exit(0);
                }
            })
            .setNegativeButton(buttonNo, null)
            .show();
    }

    @SuppressWarnings("deprecation")
    private void registListener()
    {
        // Each callback posts its work to the main looper, so dialogs, intents and session calls
        // run on the UI thread whatever thread called the bridge method.
        listener = new Cocos2dxListener() {

            @Override
            public void onDoFaceBookLogin(final boolean loginUI, final long callFunc) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        // The handle is stored before the session opens so statusCallback can find
                        // it; a later login request replaces a handle that was never used.
                        funcFacebookLoginSuccess = callFunc;
                        Session.openActiveSession(MightyPiggy.this, loginUI, statusCallback);
                    }
                });
            }

            @Override
            public void onDoFacebookSendMessage(final String message, final String to, final long completed) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        Bundle params = new Bundle();
                        params.putString("message", message);
                        params.putString("to", to);

                        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(MightyPiggy.this, Session.getActiveSession(), params))
                                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                                    @Override
                                    public void onComplete(Bundle values, FacebookException error) {
                                        // A cancel error and any other error only show a toast;
                                        // native code is not told of the failure.
                                        if (error != null) {
                                            if (error instanceof FacebookOperationCanceledException) {
                                                Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // Only a completed request carries a request ID, and
                                            // only then does native code get its completion
                                            // callback; a missing ID is treated as a cancel.
                                            final String requestId = values.getString("request");
                                            if (requestId != null) {
                                                Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
                                                MightyPiggy.nativeExecute(completed);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                })
                                .build();
                        requestsDialog.show();
                    }
                });
            }

            @Override
            public void onDoFBPublishFeed(final String link, final String picture, final String name, final String caption, final String description) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        Bundle params = new Bundle();
                        params.putString("name", name);
                        params.putString("caption", caption);
                        params.putString("description", description);
                        params.putString("link", link);
                        params.putString("picture", picture);

                        // The feed dialog sends no result back to native code, so the game cannot
                        // tell whether a post was made.
                        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MightyPiggy.this,
                                Session.getActiveSession(), params))
                                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                    @Override
                                    public void onComplete(Bundle values,
                                                           FacebookException error) {
                                        if (error == null) {
                                            final String postId = values.getString("post_id");
                                        }
                                    }

                                }).build();
                        feedDialog.show();
                    }
                });
            }

            @Override
            public void onSetGCMAlram(final boolean status) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        // Runs setGCMAlram on the main thread, which changes settingAlarm.
                        setGCMAlram(status);
                    }
                });
            }

            @Override
            public void onOpenUrl(final String url) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });
            }

            @Override
            public void onAlertReview(final String message, final String url) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        // OK reports the review to native code before opening the URL, so the game
                        // records it even if no browser handles the link; Cancel only dismisses,
                        // and the title is left empty.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MightyPiggy.this);

                        // Setting Positive "OK" Btn
                        alertDialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MightyPiggy.nativeDidReview();
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    MightyPiggy.this.startActivity(browserIntent);
                                }
                            });
                        // Setting Negative "Cancel" Btn
                        alertDialog.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Setting Dialog Message
                        alertDialog.setTitle("");
                        alertDialog.setMessage(message);
                        // Showing Alert Dialog
                        alertDialog.show();
                    }
                });
            }

            @Override
            public void onSetBadgeNoti(final int count, final int triggerTimeSec){
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        // The first request only broadcasts the count for an immediate badge
                        // update and prepares the service intent, ignoring triggerTimeSec; each
                        // later request schedules an alarm instead of broadcasting.
                        if(badgeIntent == null) {
                            Context context = getApplicationContext();
                            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                            intent.putExtra("badge_count", count);
                            intent.putExtra("badge_count_package_name", context.getPackageName());
                            intent.putExtra("badge_count_class_name", "com.obvono.worldmightypiggy.MightyPiggy");
                            sendBroadcast(intent);

                            badgeIntent = new Intent(getApplicationContext(), AlarmBadgeService.class);
                            badgeIntent.putExtra("pkgName", getApplicationContext().getPackageName());
                            badgeIntent.putExtra("className", "com.obvono.worldmightypiggy.MightyPiggy");

                        } else{
                            badgeIntent.putExtra("badgeCount", count);
                            // Request code 0 ties every scheduling to the same PendingIntent slot,
                            // so each later call replaces the alarm set before; FLAG_UPDATE_CURRENT
                            // puts the new count in it.
                            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                            // The alarm time is now plus triggerTimeSec, e.g. 3600 gives a time
                            // one hour after the call, and RTC_WAKEUP lets it fire while the
                            // device sleeps.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.SECOND, triggerTimeSec);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }
                    }
                });
            }

            @Override
            public void onSendMail(final String csCode, final String subject) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        // 앱 버전 가져오기
                        GzAppData _appData = GzAppData.getGzBasicData(MightyPiggy.this);
                        // Stays empty if the package lookup fails, so the mail still opens with a
                        // blank version.
                        String appVersion = "";
                        try {
                            appVersion = _appData.getAppVersion();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        String mail_appcenterid = "App Center ID :";
                        String mail_version = "Current Version :";

                        Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                        String[] Email = {"support@mail.example"};

                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, Email);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"[" + subject + "]");
                        // The body leaves blank lines for the user to write in, then a separator
                        // and two lines, e.g. csCode "A1" and version "1.2" give "App Center ID :
                        // A1" and "Current Version : 1.2".
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "\n\n\n\n\n---------------------------------\n" +
                            mail_appcenterid + " " +	csCode +"\n"+
                            mail_version + " " +	appVersion);
                        intent.setType("plain/text");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onBuyItemCash(final String item) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // A linear search keeps the first PDATA slot equal to the requested
                        // product ID, and the index stays in the field for onActivityResult; with
                        // no match it stays -1.
                        request_item_index = -1;
                        for(int i=0; i<Define.PDATA.length; i++)
                        {
                            if(item.equals(Define.PDATA[i]))
                            {
                                request_item_index = i;
                                break;
                            }
                        }
                        try {
                            GzUtil.purchase(MightyPiggy.this, true, Define.PDATA[request_item_index]);
                        } catch (GzMisMatchProviderException e) {
                        }
                    }
                });
            }
        };
    }

    /**
     * FaceBook Login Status Check
     * @return Login 유무
     */
    boolean isFaceBookLoginState() {
        Session session = Session.getActiveSession();
        // Reads the active session set in onCreate and reports whether it is currently open.
        return session.isOpened();
    }

    /**
     * Facebook Login
     * @param loginUI 로그인 UI 표시 유무
     * @param callFunc 로그인 성공시에 호출되는 함수
     */
    void doFaceBookLogin(boolean loginUI, long callFunc) {
        // Bridge methods like this one only forward to the listener, which runs the work later on
        // the main thread, so they return before it finishes.
        listener.onDoFaceBookLogin(loginUI, callFunc);
    }

    /**
     * FaceBook Logout
     * @param func 로그아웃 후 호출되는 함수
     */
    void doFaceBookLogout(long func) {
        Session session = Session.getActiveSession();

        // Only a session that is not yet closed is closed and has its token cleared; the native
        // callback runs either way, straight away on the calling thread.
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }

        MightyPiggy.nativeExecute(func);
    }

    /**
     *	Get Facebook Access Token
     *	@return 페이스북 Token
     */
    String getFacebookToken() {
        Session session = Session.getActiveSession();
        // Gives an empty string rather than null when there is no active session.
        return session != null ? session.getAccessToken() : "";
    }

    //Android 플랫폼에서 사용자에게 메세지를 전달 합니다.
    void doFacebookSendMessage(final String message, final String to, final long completed) {
        listener.onDoFacebookSendMessage(message, to, completed);
    }

    /**
     * FaceBook 피드 게시
     * @param link 링크 URL
     * @param picture 사진 URL
     * @param name 메세지 제목
     * @param caption 부제
     * @param description 전달내용
     */
    void doFBPublishFeed(final String link, final String picture, final String name, final String caption, final String description) {
        listener.onDoFBPublishFeed(link, picture, name, caption, description);
    }

    //배지 알림 처리
    public void setBadgeNoti(int count, int triggerTimeSec){
        // The badge logic, including the difference between the first call and later calls, is in
        // onSetBadgeNoti.
        listener.onSetBadgeNoti(count, triggerTimeSec);

    }

    /**
     * 고객 문의 메일 보내기
     * @param csCode 앱 센터 ID
     * @param subject 메일 제목
     */
    public void supportMail(final String csCode, final String subject){
        listener.onSendMail(csCode, subject);
    }

    /**
     * 리뷰 요청 알림창 표시
     */
    void alertReview(final String message, final String url) {
        listener.onAlertReview(message, url);
    }

    /**
     * Buy Item Cash
     * @param inAppId 구매할 아이템
     */
    void buyItemCash(final String inAppId) {
        listener.onBuyItemCash(inAppId);
    }

    /**
     * Open URL
     * @param url 접속할URL
     */
    void openUrl(final String url) {
        listener.onOpenUrl(url);
    }

    /**
     * Shared by session restore in onCreate, by login requests and by onActivityResult, so it can
     * run for reasons other than a login the game asked for.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                //로그인 성공시
                if(funcFacebookLoginSuccess != 0){
                    // The handle is cleared after use so later state changes of an open session,
                    // such as a token update, do not run the login callback again; a closed state
                    // does nothing.
                    MightyPiggy.nativeExecute(funcFacebookLoginSuccess);
                    funcFacebookLoginSuccess = 0;
                }
            } else if (state.isClosed()) {
                //로그인 실패시
            }
        }
    };

    static {
        // Loaded when the class is first initialised, before any native method of this class can
        // be called.
        System.loadLibrary("cocos2dcpp");
    }

    public String Encrypt(String str)
    {
        String enStr="";

        try
        {
            MCrypt mcrypt = new MCrypt();
            // Hex-encodes the MCrypt result, the same encoding sendLoginData uses; any failure
            // returns an empty string.
            enStr=MCrypt.bytesToHex( mcrypt.encrypt(str) );
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        return enStr;
    }
    public String base64Encode(String str)
    {
        String baseStr="";

        try
        {
            // Encodes the string's UTF-8 bytes; if encoding throws, an empty string is returned.
            baseStr = Base64.encode(str.getBytes("UTF-8"));
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        return baseStr;
    }

    @Override
    public void onShowAd() {

    }

    @Override
    public void onHideAd() {

    }


    /**
     * GCM 수신여부 설정
     * @param status  true : GCM 수신 허용, false : GCM 수신 비허용
     */
    void doSetGCMAlram(boolean status){
        // Goes through the listener so the change runs on the main thread, while setGCMAlram
        // applies it directly on the calling thread.
        listener.onSetGCMAlram(status);
    }

    /**
     * GCM 수신여부 설정
     * @param status  true : GCM 수신 허용, false : GCM 수신 비허용
     */
    public void setGCMAlram(boolean status){
        // Needs settingAlarm, which exists only after checkAllowGCM has run.
        settingAlarm.setGCMEnabled(status);
    }

    /**
     * 현재폰의 전화번호를 가져와서 C++로 보내준다.
     */
    public void getMyPhoneNumber(){
        // The number is read on the main thread and passed to native code from there, not returned
        // to the caller.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                GzAppData _appData = GzAppData.getGzBasicData(MightyPiggy.this);
                String phoneNumber = _appData.getPhoneNumber();
                nativeSetMyPhoneNumber(phoneNumber);
            }
        });
    }

    /**
     * Implemented in the library loaded above; nativeExecute runs the native callback that a long
     * handle refers to, as received by the login, message and logout bridges.
     */
    private static native void nativeExecute(long func);
    private static native String nativeGetPDATA();
    private static native String nativeGetPaymentRSAKey();
    private static native void nativeProvideContent(String productId, String receipt);
    private static native void nativePaymentDidFailed(String productId);
    private static native int nativeGetGameStatus();
    private static native boolean nativeGetPushCheck();
    private static native int nativeGetNewWeekTime();
    private static native void nativeDidReview();
    private static native void nativeSetMyPhoneNumber(String phoneNumber);
}
