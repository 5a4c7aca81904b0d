/*
 * A Cocos2d-x activity hosts the native game and bridges it to payment, analytics and device
 * services. Native code asks for a purchase through `doJifei` or `TransJNI.doReactive`, both of
 * which post to `handler` with the product ID as the message code. The handler maps that ID
 * through the parallel `PRO_ID`, `PAY_RMB` and `PAY_CODE` tables into an `EMMMIntenetManager.pay`
 * call, and reports the result back through the native `jnicallback`. Codes 100 and 101 on the
 * same handler drive the quit flow. Static methods reach the running activity through `instance`,
 * which `onCreate` sets.
 */
package cn.solrelin.jszj;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.testdata.EMTestData;
import cn.solrelin.checkversion.CheckVersion;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Leidian extends Cocos2dxActivity{	
	/**
	 * Set in `onCreate` only when OpenGL ES 2.0 is present; `playVideo` starts it.
	 */
	public static Intent intent;
	/**
	 * The static methods and `TransJNI` reach the activity only through this reference, so they
	 * must not run before `onCreate`.
	 */
	public static Leidian instance;
	/**
	 * Bounds every scan of `PRO_ID`; all three parallel tables hold 23 entries indexed in the same
	 * order.
	 */
	private static final int JIFEICOUNT = 23;
	
	private static final Boolean JIFEIDEBUG = false;
	public Cocos2dxGLSurfaceView mGLView;
	//for umeng bodong start
	private String mPageName = "Leidian";
	//for umeng bodong end
	
	public int[] PRO_ID = {
		135015, 135016, 135017, 135018,
		114005, 114006, 114007, 114008,
		135001, 135002, 135003, 135004, 135005, 135006, 135007, 135008, 135009, 135010, 135011, 135012, 135013, 135014,
		135019
	};
	
	/**
	 * Each entry lines up with `PRO_ID` by index: for example, index 22 pairs ID 135019 with 1500
	 * and the last pay code.
	 */
	public int[] PAY_RMB = {
		200, 200, 200, 1500,
		200, 400, 600, 1000,
		200, 400, 600, 1000, 400, 400, 400, 400, 400, 10,100,500,800, 2900,1500	
	};
	
	public String[] PAY_CODE = {
		"30000877696815", "30000877696816", "30000877696817", "30000877696818", 
		"30000852417505", "30000852417506", "30000852417507", "30000852417508", 
		"30000877696801", "30000877696802", "30000877696803", "30000877696804", "30000877696805", "30000877696806", "30000877696807", "30000877696808", "30000877696809", "30000877696810", "30000877696811", "30000877696812", "30000877696813", "30000877696814",
		"30000877696819"	
	};
	
	public String[] PAY_NAME = {
		"绝境复活", "必杀绝技", "量子护盾", "自由战神解锁",
		"2000游戏币", "5000游戏币", "10000游戏币", "20000游戏币",
		"200钻石", "500钻石", "1000钻石", "2000钻石",
		"主炮强至顶级", "僚机强至顶级", "暴走强至顶级", "必杀强至顶级", "金币强至顶级",
		"新手礼包", "优惠活动", "限时礼包", "超值礼包", "终极大礼包", "重生大礼包"
	};
	
	static {
		// The native game library must load before the activity starts, because the native methods
		// below bind to it.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//for umeng bodong start
		instance = this;
		// This lets `TransJNI.doReactive` post to this activity's `handler`.
		TransJNI.mactActivity = this;
		MobclickAgent.setDebugMode(BuildConfig.DEBUG);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		//for umeng bodong end

		if (detectOpenGLES20()) {	
			
			// `reqGlEsVersion` carries the major version in its upper 16 bits, so
			// `detectOpenGLES20` compares against 0x20000.
			intent =new Intent(this,VedioActivity.class);
		
		} else {
			Log.d("activity", "don't support gles2.0");
		}
		// Runs the version check before the payment SDK is initialised.
		new CheckVersion(this).Check();
	
		// Initialisation starts at launch so that `bInit` is likely set before the first purchase
		// request.
		EMMMIntenetManager.getInstance(this).init(this, new OnLoginFinishListener() {
			@Override
			public void onLoginFinish(int result) {
			}
		});
		
	}
	
	// umeng start----------------------------------------
	public void UMStatistics(int iIndex){
		// The event ID is the decimal text of the index, so 7 is sent as "7".
		MobclickAgent.onEvent(this,""+iIndex );
	}
	// umeng end----------------------------------------
		
	
	public void resultInfo(String sInfo){
		Log.e("qq","=="+sInfo);
		EMTestData.testdata(instance, sInfo);
	}
	
	
	
	/**
	 * The call is static so native code can reach it. It runs on whatever thread calls it and
	 * hands the work to the UI-thread handler.
	 */
	public static void doJifei(int iIndex,String sInfo){
		Log.e("qq","index==="+iIndex+"==infot==="+sInfo);
		// 使用handler定时处理计费信息
		Message msg = instance.handler.obtainMessage();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("data", sInfo);
        // The product ID travels as the message code, so the handler's default branch treats it as
        // a purchase.
        msg.what = iIndex;
        msg.setData(dataBundle);  
        // A 50 ms delay, the same one `TransJNI.doReactive` uses.
        instance.handler.sendMessageDelayed(msg,50); 
	}
	
	
	
	public void playVideo(){
		// Relies on `intent` having been set in `onCreate`.
		instance.startActivity(intent);
	}
	
	public void toQuitGame(){
		Log.e("cocos2d-x","toQuitGame");
		// Code 101 shows the confirmation dialog; confirming then posts code 100.
		handler.sendEmptyMessage(101);
	}
	
	
	public static Leidian getInstance(){
		return instance;
	}
		
	private native void jnicallback(int conter);	
	private native void quitGame(int quiteCode, int jnicallbackCode);
	/**
	 * Synchronized on the class. A device ID or ANDROID_ID gives a name-based UUID (MD5, version
	 * 3), so the value stays stable across calls. Only the random fallback changes on each call.
	 */
	public static String getUDID() {
		synchronized (Leidian.class) {
			String androidId = Settings.Secure.getString(instance.getContentResolver(),Settings.Secure.ANDROID_ID);
			String uuid  = null;
			try {
				// 如果ANDROID_ID为空或已知的错误值，就取IMEI或者UUID
				if(androidId != null && !"9774d56d682e549c".equals(androidId)){
					// ANDROID_ID is hashed rather than returned raw, so the result always has UUID
					// format.
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
				} else {
					// The telephony device ID is read only when ANDROID_ID is rejected.
					final String deviceId = ((TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					if(deviceId != null){
						return UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
					} else {
						uuid = UUID.randomUUID().toString();
					}
				}
			} catch (UnsupportedEncodingException e) {
				// An encoding failure is rethrown unchecked, so callers never receive null from
				// this path.
				throw new RuntimeException(e);
			}
			return uuid;
		}
	}
	
	/**
	 * Returns null when the package lookup fails, and also when no "appKey" entry is present.
	 */
	public static String getAPPKEY(){
		String appKey = null;
		try {
			ApplicationInfo appInfo = instance.getPackageManager()
					.getApplicationInfo(instance.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			appKey = bundle.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}	
	
	
	/**
	 * Runs on the main thread, which the dialog and the payment SDK calls need.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Tells native code the game is quitting, then ends the activity and the process.
            case 100:
            	quitGame(1,221);
            	finish();
				System.exit(1);
				android.os.Process.killProcess(android.os.Process.myPid());
            	break;
            // Only builds and shows the dialog; quitting happens only when the positive button
            // posts code 100.
            case 101:
            	AlertDialog.Builder build = new  AlertDialog.Builder(Leidian.this);
        		build.setMessage(getString(R.string.quitgame_title));
        		build.setTitle(getString(R.string.quitgame_tishi));
        		build.setPositiveButton(getString(R.string.queren), new android.content.DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        					handler.sendEmptyMessage(100);
        				}
        			});
        		build.setNegativeButton(getString(R.string.quxiao),new android.content.DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        				
        			});
        		AlertDialog dialog = build.create();
        		dialog.show();
            	break;
            // Any other code is treated as a product ID. Unknown IDs fall through with no
            // callback, so native code gets no reply for them.
            default:
            	int iJifei = msg.what;
            	final int tmJifei = iJifei;
            	Log.e("qq",iJifei+"<---jifei");
            	boolean bJifei = false;
            	// A linear search over the 23 IDs; a match is needed before any table entry is
            	// indexed.
            	for(int i=0;i<JIFEICOUNT;++i){
            		if(PRO_ID[i]==msg.what){
            			bJifei = true;
            			break;
            		}
            	}
            	if(bJifei){
            		if(JIFEIDEBUG){
            			jnicallback(iJifei);
            		}else{		    			
		    			// The search repeats to find the index. Example: 114006 gives index 5,
		    			// which selects price 400 and the sixth pay code.
		    			int ijifei = 0;
		    			for(int i=0;i<JIFEICOUNT;++i){
		    				if(PRO_ID[i]==msg.what){
		    					ijifei = i;
		    					break;
		    				}
		    			}
		    			String info = msg.getData().getString("data");
		    			// The extra message is prefixed with "101|", and the quantity passed to
		    			// `pay` is fixed at 1.
		    			EMMMIntenetManager.getInstance(Leidian.this).pay(Leidian.this, PRO_ID[ijifei], PAY_RMB[ijifei], PAY_CODE[ijifei], 1,"101|"+info, new OnPayFinishListener() {
							
							@Override
							public void onPayFinish(int result) {
								// On success native code receives the product ID captured in
								// `tmJifei`; on any failure it receives -1.
								if(1 == result){
									// 缴费成功
									jnicallback(tmJifei);
								}else{
									// 缴费失败
									jnicallback(-1);
								}
								
							}
						}, new OnLoginFinishListener() {
							
							@Override
							public void onLoginFinish(int result) {
							}
						});
            		}
            	}
            	break;
            	}
            }
    };
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//for umeng bodong start
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(instance);
		//for umeng bodong end
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//for umeng bodong start
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(instance);
		//for umeng bodong end
	}

	
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// For example, a device reporting 0x30000 for ES 3.0 also passes.
		return (info.reqGlEsVersion >= 0x20000);
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The config chooser arguments are red, green, blue, alpha, depth and stencil sizes: RGB
		// 565, no alpha, 16-bit depth and an 8-bit stencil.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Leidian should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	
	
	  /**
	   * Returns false both when there is no active network and when the active one is not
	   * available.
	   */
	  public boolean CheckNetWork(Context mContext) {
	        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE);

	        NetworkInfo networkinfo = connectivityManager
	                .getActiveNetworkInfo();

	        if (null == networkinfo || !networkinfo.isAvailable()) {
	                return false;
	        }

	        return true;

	}
	   

}
