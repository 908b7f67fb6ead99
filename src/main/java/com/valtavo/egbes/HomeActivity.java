/*
 * Runs the main screen of an OpenVPN client and everything that rides alongside it. Tapping the
 * round button decrypts the chosen server's profile, asks for VPN permission if needed, and starts
 * or stops the tunnel; state broadcasts from the VPN service then update the label, the button and
 * the spinner. Firebase Realtime Database listeners copy update, ad and site settings into
 * SharedPreferences, which later drive interstitial ads (Google Mobile Ads first, IronSource
 * second, a home-made image dialog last) and two WebViews loaded from encrypted URLs. One shared
 * Timer runs the delayed WebView load, a 100 ms poll for the chosen server, and the two-press exit
 * window. The nested AESCrypt class decrypts every stored URL and profile.
 */
package com.valtavo.egbes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HomeActivity extends AppCompatActivity {
	
	/**
	 * Log tag for permission denial, connection-state changes and traffic statistics received by
	 * the broadcast receiver.
	 */
	private static final String TAG = "Test";
	/**
	 * One Timer holds every scheduled task in this screen: the delayed WebView load, the
	 * server-name poll and the back-press reset. onDestroy cancels it, so no pending task runs
	 * after the activity is gone.
	 */
	private Timer _timer = new Timer();
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * Built in initialize and passed to every InterstitialAd.load call, so it must exist before
	 * initializeLogic requests the first ad.
	 */
	private InterstitialAdLoadCallback _inters_interstitial_ad_load_callback;
	private FullScreenContentCallback _inters_full_screen_content_callback;
	/**
	 * The last interstitial that loaded. Non-null means the click and page-start handlers show it
	 * instead of falling through to IronSource. It is replaced only when a new load succeeds,
	 * never cleared after showing.
	 */
	private InterstitialAd inters;
	private String _ad_unit_id;
	
	private LinearLayout linear5;
	private LinearLayout linear6;
	private WebView wv2;
	private LinearLayout linear8;
	private WebView wv1;
	private LinearLayout base;
	private LinearLayout linear7;
	private TextView textview1;
	private ImageView imageview2;
	private LinearLayout circle_main;
	private TextView textview3;
	private LinearLayout serverli;
	private LinearLayout linear1;
	private LinearLayout linear3;
	private LinearLayout circle_container;
	private ImageView circleimageview1;
	private TextView textview2;
	private ImageView imageview1;
	private LottieAnimationView lottie1;
	
	/**
	 * Holds the selected server: "link" is the encrypted OpenVPN profile, with "name" and "icon"
	 * beside it. This class only reads it.
	 */
	private SharedPreferences ConnectionManagement;
	private SharedPreferences flagPrefs;
	private SharedPreferences settingsPrefs;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Site settings: encrypted URLs under the URID/URID2 keys and "package", the last allowed page
	 * under "ur", lock prefixes, and the "cco" and "co1".."co16" values compared in
	 * initializeLogic.
	 */
	private SharedPreferences sitePrefs;
	/**
	 * Mirror of the Firebase "ADS" node plus values derived from it (ADSS, ADS_URLL) and
	 * share-link settings read by the wv1 client.
	 */
	private SharedPreferences adsPrefs;
	private ChildEventListener _configData_child_listener;
	private DatabaseReference configData =
			_firebase.getReference("configData");
	private ChildEventListener _update_child_listener;
	private DatabaseReference update =
			_firebase.getReference("update");
	private ChildEventListener _ADS_child_listener;
	private DatabaseReference ADS =
			_firebase.getReference("ADS");
	
	/**
	 * A single Intent reused for every startActivity in this class. Action, data and class set by
	 * one caller stay set for the next, so changing one call site changes what the others send.
	 */
	private Intent launchIntent = new Intent();
	/**
	 * Points only at the most recently created task; earlier tasks keep running on _timer even
	 * after this field is overwritten.
	 */
	private TimerTask timerTask;
	
	private String FNAME = "";
	private boolean stilConnecting = false;
	private boolean connected = false;
	private ProgressDialog connectingDialog;
	private boolean isEmpty = false;
	private double adCounter = 0;
	private String vpnProfile = "";
	private String ICON = "";
	private String name = "";
	/**
	 * True once startVpn hands the config to OpenVPN or a CONNECTED state arrives, false after
	 * DISCONNECTED. _connectServer reads it to choose between stopping and starting.
	 */
	private boolean vpnStart = false;
	/**
	 * Supplies the Server whose country and OpenVPN user name and password go to
	 * OpenVpnApi.startVpn.
	 */
	private SharedPreference preference;
	private OpenVPNThread vpn = new OpenVPNThread();
	private String place = "";
	private String configFileName = "";
	private String fname = "";
	private String savePath = "";
	private String MASSAGE = "";
	private String TEXT_COLOR = "";
	private String BG_COLOR = "";
	private String BORDER_COLOR = "";
	private String conf = "";
	private String bufferedEntry = "";
	private String client_opvn = "";
	private OpenVPNService vpnService = new OpenVPNService();
	private String pendingText = "";
	private HashMap<String, Object> updateData = new HashMap<>();
	private String exitPending = "";
	private String chosenHost = "";
	private String cryptedOutput;
	private String decryptedOutput;
	/**
	 * Toggles between "" and "1" on each eligible _myad call, so the fallback image ad is offered
	 * only on every other call.
	 */
	private String adShownLast = "";
	/**
	 * Number of fallback image ads shown by this activity instance; compared with ADS_NOM to cap
	 * them.
	 */
	private double adCount = 0;
	private Server server;
	/**
	 * Preference keys for the primary URL, the secondary URL and their lock prefixes.
	 * initializeLogic assigns them, and a wv2 load error can switch URRLBADS to URRLBADS2.
	 */
	private String URID = "";
	private String URID2 = "";
	private String URRLBADS = "";
	private String URRLBADS2 = "";
	private ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
	/**
	 * Saved in initializeLogic so the custom handler can hand crashes on and onDestroy can put it
	 * back.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;
	
	/**
	 * Stores the OpenVPNService from its LocalBinder on connect and drops it on disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
			vpnService = binder.getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			vpnService = null;
		}
	};
	
	/**
	 * The order matters. initialize binds views and builds the ad callbacks, and _ad_unit_id is
	 * set, before initializeLogic uses both to load the first interstitial.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		MobileAds.initialize(this);
		_ad_unit_id = "ca-app-pub-0000000000000000/0000000000";
		initializeLogic();
	}
	
	/**
	 * Binds views and opens the preference files, then attaches WebView clients and click
	 * listeners, subscribes the three Firebase nodes and builds the AdMob callbacks. The listeners
	 * added here are removed again in onDestroy.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear5 = findViewById(R.id.linear5);
		linear6 = findViewById(R.id.linear6);
		wv2 = findViewById(R.id.wv2);
		wv2.getSettings().setJavaScriptEnabled(true);
		wv2.getSettings().setSupportZoom(true);
		linear8 = findViewById(R.id.linear8);
		wv1 = findViewById(R.id.wv1);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.getSettings().setSupportZoom(true);
		base = findViewById(R.id.base);
		linear7 = findViewById(R.id.linear7);
		textview1 = findViewById(R.id.textview1);
		imageview2 = findViewById(R.id.imageview2);
		circle_main = findViewById(R.id.circle_main);
		textview3 = findViewById(R.id.textview3);
		serverli = findViewById(R.id.serverli);
		linear1 = findViewById(R.id.linear1);
		linear3 = findViewById(R.id.linear3);
		circle_container = findViewById(R.id.circle_container);
		circleimageview1 = findViewById(R.id.circleimageview1);
		textview2 = findViewById(R.id.textview2);
		imageview1 = findViewById(R.id.imageview1);
		lottie1 = findViewById(R.id.lottie1);
		ConnectionManagement = getSharedPreferences("ConnectionManagement", Activity.MODE_PRIVATE);
		flagPrefs = getSharedPreferences("oo", Activity.MODE_PRIVATE);
		settingsPrefs = getSharedPreferences("si", Activity.MODE_PRIVATE);
		dialogBuilder = new AlertDialog.Builder(this);
		sitePrefs = getSharedPreferences("sh", Activity.MODE_PRIVATE);
		adsPrefs = getSharedPreferences("ass", Activity.MODE_PRIVATE);
		
		// Placeholder client that only passes through. The delayed task in initializeLogic
		// replaces it with one that reacts to load errors.
		wv2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				super.onPageStarted(_param1, _param2, _param3);
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				super.onPageFinished(_param1, _param2);
			}
		});
		
		// Every navigation start in wv1 runs three steps in order. It shows an interstitial
		// (AdMob, then IronSource, then _myad). It opens external share targets whose marker
		// matches the URL. Finally it keeps the view on the allowed site.
		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				if (inters != null) {
					inters.show(HomeActivity.this);
				} else {
					if (IronSource.isInterstitialReady()) {
						IronSource.showInterstitial("DefaultInterstitial");
					} else {
						_myad();
					}
				}
				// Each of the five pairs works the same way: "SHARE_URLnR" is a substring searched
				// for in the URL and "SHARE_URLn" is the encrypted target. contains("") is true,
				// so the inner non-empty check is what stops a launch when a pair is unset.
				// Example: the marker "x=1" in ".../page?x=1" makes the code decrypt SHARE_URL1
				// and open it with ACTION_VIEW. A decrypt failure shows a toast instead.
				if (_param2.contains(adsPrefs.getString("SHARE_URL1R", ""))) {
					if (!adsPrefs.getString("SHARE_URL1", "").equals("") && !adsPrefs.getString("SHARE_URL1R", "").equals("")) {
						try {
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("SHARE_URL1", ""))));
							startActivity(launchIntent);
						} catch (GeneralSecurityException e) {
							showMessage("password incorrect !\n".concat(e.toString()));
						}
					}
				}
				if (_param2.contains(adsPrefs.getString("SHARE_URL2R", ""))) {
					if (!adsPrefs.getString("SHARE_URL2", "").equals("") && !adsPrefs.getString("SHARE_URL2R", "").equals("")) {
						try {
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("SHARE_URL2", ""))));
							startActivity(launchIntent);
						} catch (GeneralSecurityException e) {
							showMessage("password incorrect !\n".concat(e.toString()));
						}
					}
				}
				if (_param2.contains(adsPrefs.getString("SHARE_URL3R", ""))) {
					if (!adsPrefs.getString("SHARE_URL3", "").equals("") && !adsPrefs.getString("SHARE_URL3R", "").equals("")) {
						try {
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("SHARE_URL3", ""))));
							startActivity(launchIntent);
						} catch (GeneralSecurityException e) {
							showMessage("password incorrect !\n".concat(e.toString()));
						}
					}
				}
				if (_param2.contains(adsPrefs.getString("SHARE_URL4R", ""))) {
					if (!adsPrefs.getString("SHARE_URL4", "").equals("") && !adsPrefs.getString("SHARE_URL4R", "").equals("")) {
						try {
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("SHARE_URL4", ""))));
							startActivity(launchIntent);
						} catch (GeneralSecurityException e) {
							showMessage("password incorrect !\n".concat(e.toString()));
						}
					}
				}
				if (_param2.contains(adsPrefs.getString("SHARE_URL5R", ""))) {
					if (!adsPrefs.getString("SHARE_URL5", "").equals("") && !adsPrefs.getString("SHARE_URL5R", "").equals("")) {
						try {
							launchIntent.setAction(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("SHARE_URL5", ""))));
							startActivity(launchIntent);
						} catch (GeneralSecurityException e) {
							showMessage("password incorrect !\n".concat(e.toString()));
						}
					}
				}
				// Hidden on the first page start and never shown again by this class.
				linear8.setVisibility(View.GONE);
				// Site lock. With no "package", the prefix stored under the URRLBADS key decides;
				// with "package", "packageR" does. A URL containing the prefix is remembered as
				// "ur", and any other URL makes wv1 reload the last "ur". Example: with prefix
				// "/app/", "/app/home" is saved, and navigating to "/other" reloads "/app/home".
				// An empty prefix turns the lock off.
				if (sitePrefs.getString("package", "").equals("")) {
					if (!sitePrefs.getString(URRLBADS, "").equals("")) {
						if (_param2.contains(sitePrefs.getString(URRLBADS, ""))) {
							sitePrefs.edit().putString("ur", _param2).commit();
						} else {
							wv1.loadUrl(sitePrefs.getString("ur", ""));
						}
					}
				} else {
					if (!sitePrefs.getString("packageR", "").equals("")) {
						if (_param2.contains(sitePrefs.getString("packageR", ""))) {
							sitePrefs.edit().putString("ur", _param2).commit();
						} else {
							wv1.loadUrl(sitePrefs.getString("ur", ""));
						}
					}
				}
				super.onPageStarted(_param1, _param2, _param3);
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				super.onPageFinished(_param1, _param2);
			}
		});
		
		// The interstitial is offered only while no tunnel interface is up, so ads are not shown
		// over an active VPN. Without a stored "link" the user gets a prompt. Otherwise the
		// connect sequence runs and a spinner is shown that cannot be cancelled.
		circle_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!isVpnActive()) {
					if (inters != null) {
						inters.show(HomeActivity.this);
					} else {
						if (IronSource.isInterstitialReady()) {
							IronSource.showInterstitial("DefaultInterstitial");
						}
					}
				}
				if (ConnectionManagement.getString("link", "").equals("")) {
					// Compares the display name of the default locale's language, so only that
					// exact Arabic name switches the text.
					if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
						SketchwareUtil.showMessage(getApplicationContext(), "حدد السيرفر");
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), "Select the server");
					}
				} else {
					// _setConnectedMore must run first because it fills vpnProfile, which startVpn
					// later reads. The spinner opens even when _connectServer is stopping the
					// tunnel; setStatus dismisses it on DISCONNECTED, CONNECTED or RECONNECTING,
					// and onActivityResult dismisses it on denial.
					HomeActivity.this._setConnectedMore();
					HomeActivity.this._connectServer();
					if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
						connectingDialog = new ProgressDialog(HomeActivity.this);
						connectingDialog.setMessage("جاري الاتصال . . .");
						connectingDialog.setCancelable(false);
						connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						connectingDialog.show();
		
					} else {
						connectingDialog = new ProgressDialog(HomeActivity.this);
						connectingDialog.setMessage("Connecting . . ."
						);
						connectingDialog.setCancelable(false);
						connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						connectingDialog.show();
					}
				}
			}
		});
		
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			
			}
		});
		
		serverli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Adds a class to the shared launchIntent, so any action and data left from an
				// earlier use travel with it.
				launchIntent.setClass(getApplicationContext(), ServersActivity.class);
				startActivity(launchIntent);
			}
		});
		
		// Every callback is empty; the listener exists only to be added here and removed in
		// onDestroy.
		_configData_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
			
			}
		};
		configData.addChildEventListener(_configData_child_listener);
		
		// Reads each child of "update" as a map. When its "upd" value parses above 26, an update
		// dialog appears. Example: "27" gives 27.0 > 26 and shows the dialog; "26" does not.
		_update_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
				};
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				try {
					if (_childValue.containsKey("upd")) {
						if (Double.parseDouble(_childValue.get("upd").toString()) > 26) {
							// With "ab" equal to "a", both buttons simply close the dialog. With
							// any other value, each button creates and shows a new dialog from the
							// same builder. Because cancelable is false, "later" brings it
							// straight back and the user can only leave through the store link.
							if (_childValue.containsKey("ab")) {
								if (_childValue.get("ab").toString().equals("a")) {
									dialogBuilder.setTitle("يوجد اصدار جديد");
									dialogBuilder.setMessage("من فضلك قم بتحديث التطبيق");
									dialogBuilder.setCancelable(false);
									dialogBuilder.setPositiveButton("تحديث", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											launchIntent.setAction(Intent.ACTION_VIEW);
											// Store page built from this app's own package name.
											launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(getPackageName())));
											startActivity(launchIntent);
										}
									});
									dialogBuilder.setNegativeButton("لاحقاً", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
						
										}
									});
									dialogBuilder.create().show();
								} else {
									dialogBuilder.setTitle("يوجد اصدار جديد");
									dialogBuilder.setMessage("من فضلك قم بتحديث التطبيق");
									dialogBuilder.setCancelable(false);
									dialogBuilder.setPositiveButton("تحديث", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											launchIntent.setAction(Intent.ACTION_VIEW);
											launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(getPackageName())));
											startActivity(launchIntent);
											dialogBuilder.create().show();
										}
									});
									dialogBuilder.setNegativeButton("لاحقاً", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											dialogBuilder.create().show();
										}
									});
									dialogBuilder.create().show();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
			
			}
		};
		update.addChildEventListener(_update_child_listener);
		
		// Copies up to six fields of each "ADS" child into adsPrefs as strings. Missing keys keep
		// their earlier stored values. ADS and ADS_URL are stored encrypted and decrypted later in
		// _myad. Firebase delivers these callbacks on the main thread after onCreate returns, so
		// initializeLogic reads what an earlier run stored.
		_ADS_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
				};
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				try {
					if (_childValue.containsKey("ADS")) {
						adsPrefs.edit().putString("ADS", _childValue.get("ADS").toString()).commit();
					}
					if (_childValue.containsKey("ADS_URL")) {
						adsPrefs.edit().putString("ADS_URL", _childValue.get("ADS_URL").toString()).commit();
					}
					if (_childValue.containsKey("ADS_NOM")) {
						adsPrefs.edit().putString("ADS_NOM", _childValue.get("ADS_NOM").toString()).commit();
					}
					if (_childValue.containsKey("ADS_SPLA")) {
						adsPrefs.edit().putString("ADS_SPLA", _childValue.get("ADS_SPLA").toString()).commit();
					}
					if (_childValue.containsKey("TIME_S1")) {
						adsPrefs.edit().putString("TIME_S1", _childValue.get("TIME_S1").toString()).commit();
					}
					if (_childValue.containsKey("TIME_S2")) {
						adsPrefs.edit().putString("TIME_S2", _childValue.get("TIME_S2").toString()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
			
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
			
			}
		};
		ADS.addChildEventListener(_ADS_child_listener);
		
		// After the user closes an interstitial, another is requested unless a VPN interface is
		// up, so one ad is usually ready for the next click or page start.
		_inters_full_screen_content_callback = new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				if (!isVpnActive()) {
					AdRequest adRequest = new AdRequest.Builder().build();
					InterstitialAd.load(HomeActivity.this, _ad_unit_id, adRequest, _inters_interstitial_ad_load_callback);
				}
			}
			
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
			}
			
			@Override
			public void onAdShowedFullScreenContent() {
			}
		};
		
		// A successful load replaces inters and attaches the full-screen callback, which is where
		// the next reload is triggered. A failed load leaves inters as it was.
		_inters_interstitial_ad_load_callback = new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd _inters) {
				inters = _inters;
				if (inters != null) {
					inters.setFullScreenContentCallback(_inters_full_screen_content_callback);
				}else {
					SketchwareUtil.showMessage(getApplicationContext(), "Error: InterstitialAd inters hasn't been loaded yet!");
				}
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		};
	}
	
	/**
	 * Runs after initialize. It loads the server, registers the state receiver and installs the
	 * crash handler before anything can start the VPN, then prepares ads, styling, the WebView
	 * schedule and the server poll.
	 */
	private void initializeLogic() {
		configFileName = "client.ovpn";
		preference = new SharedPreference(this);
		server = preference.getServer();
		// Listens for the "connectionState" local broadcast that feeds setStatus; onDestroy
		// unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the process-wide default handler; the saved one is restored in onDestroy.
		Thread.setDefaultUncaughtExceptionHandler(unCaughtExceptionHandler);
		flagPrefs.edit().putString("oo", "1").commit();
		if (!isVpnActive()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this, _ad_unit_id, adRequest, _inters_interstitial_ad_load_callback);
		}
		adShownLast = "";
		// Both sides of the check are built from the same pieces: "aurr"+"lbadsa" and
		// "aurrl"+"badsa" both give "aurrlbadsa". The condition therefore holds, and the keys end
		// up as "urrl", "urrl2", "urrlbads" and "urrlbads2".
		URID = "aur".concat("rla");
		URID2 = "aur".concat("rl2a");
		URRLBADS = "aurr".concat("lbadsa");
		URRLBADS2 = "aurr".concat("lbads2a");
		if (URID.equals("aur".concat("rla")) && URID2.equals("aur".concat("rl2a")) && URRLBADS.equals("aurrl".concat("badsa")) && URRLBADS2.equals("aurr".concat("lbads2a"))) {
			URID = "urrl";
			URID2 = "urrl2";
			URRLBADS = "urrlbads";
			URRLBADS2 = "urrlbads2";
		}
		// Initializes IronSource and preloads an interstitial so isInterstitialReady can be true
		// by the first tap.
		_IronSourceAds();
		lottie1.setAnimation("lott.json");
		// Lets content draw under the transparent status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		circle_main.setElevation(3);
		_textview(textview1, "manrope_bold");
		_textview(textview2, "manrope_semibold");
		_textview(textview3, "manrope_medium");
		// Loads whatever is stored under "ADS" as an image URI, without the decryption _myad
		// applies to the same key.
		Glide.with(getApplicationContext()).load(Uri.parse(adsPrefs.getString("ADS", ""))).into(imageview2);
		{
			// Anonymous GradientDrawable subclass whose getIns sets radius and colour in one
			// expression. A 200 px radius rounds the button fully while neither side exceeds 400
			// px. The grey here marks the idle state; _setConnectedMore swaps in green.
			android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable() 
			{
				public android.graphics.drawable.GradientDrawable getIns(int a, int b) 
				{
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(200, 0xffe0e0e0);
			circle_main.setBackground(gd);
		}
		AJCode.setRoundedRipple(serverli, 50, 50, 50, 50, 0xFFFFFFFF, 1, 0xFFbdbdbd, 0xFFeeeeee);
		// A TextView must be selected for a marquee ellipsize set in the layout to scroll.
		textview2.setSelected(true);
		textview2.setSingleLine(true);
		if (ConnectionManagement.getString("name", "").equals("")) {
			if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
				textview2.setText("لم يتم تحديد سيرفر");
			} else {
				textview2.setText("NO SERVER SELECTED");
			}
		}
		// Without "package", a load is scheduled only if URID or URID2 holds a URL. Both branches
		// also require "cco" to equal one of co1..co16. Because missing values default to "", an
		// unset "cco" matches any unset "coN", which makes the check pass.
		if (sitePrefs.getString("package", "").equals("")) {
			if (!(sitePrefs.getString(URID, "").equals("") && sitePrefs.getString(URID2, "").equals(""))) {
				if (sitePrefs.getString("cco", "").equals(sitePrefs.getString("co1", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co2", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co3", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co4", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co5", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co6", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co7", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co8", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co9", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co10", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co11", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co12", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co13", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co14", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co15", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co16", ""))) {	timerTask = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Runs on the UI thread after TIME_S2 ms. If wv2 fails, the
									// lock prefix switches to URRLBADS2 and wv1 loads the
									// secondary URL. Otherwise both views load the primary URL,
									// which is also saved as "ur".
									wv2.setWebViewClient(new WebViewClient() {
										@Override
										public void onReceivedError(WebView _param1, int _param2, String _param3, String _param4) {
											try {
												URRLBADS = URRLBADS2;
												wv1.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID2, "")));
												sitePrefs.edit().putString("ur", AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID2, ""))).commit();
											} catch (GeneralSecurityException e) {
												HomeActivity.this.showMessage("password incorrect !\n".concat(e.toString()));
											}
										}
									});
									try {
										wv2.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID, "")));
										wv1.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID, "")));
										sitePrefs.edit().putString("ur", AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID, ""))).commit();
									} catch (GeneralSecurityException e) {
										HomeActivity.this.showMessage("password incorrect !\n".concat(e.toString()));
									}
								}
							});
						}
					};
					// TIME_S2 is parsed as a double and truncated, so "1500.9" waits 1500 ms and
					// the default "0" runs at once. A non-numeric value throws
					// NumberFormatException and a negative one IllegalArgumentException, both out
					// of onCreate.
					_timer.schedule(timerTask, (int)(Double.parseDouble(adsPrefs.getString("TIME_S2", "0"))));
					linear5.setVisibility(View.GONE);
					linear6.setVisibility(View.GONE);
				}
			}
		} else {
			// With "package" set, that decrypted value is loaded instead. A wv2 error clears
			// "package", so the next launch takes the branch above, and wv1 falls back to the URID
			// URL for now.
			if (sitePrefs.getString("cco", "").equals(sitePrefs.getString("co1", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co2", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co3", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co4", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co5", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co6", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co7", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co8", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co9", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co10", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co11", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co12", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co13", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co14", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co15", "")) || sitePrefs.getString("cco", "").equals(sitePrefs.getString("co16", ""))) {	timerTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wv2.setWebViewClient(new WebViewClient() {
									@Override
									public void onReceivedError(WebView _param1, int _param2, String _param3, String _param4) {
										try {
											sitePrefs.edit().putString("package", "").commit();
											wv1.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID, "")));
											sitePrefs.edit().putString("ur", AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString(URID, ""))).commit();
										} catch (GeneralSecurityException e) {
											HomeActivity.this.showMessage("password incorrect !\n".concat(e.toString()));
										}
									}
								});
								try {
									wv1.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString("package", "")));
									wv2.loadUrl(AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString("package", "")));
									sitePrefs.edit().putString("ur", AESCrypt.decrypt("AES_PASSWORD", sitePrefs.getString("package", ""))).commit();
								} catch (GeneralSecurityException e) {
									HomeActivity.this.showMessage("password incorrect !\n".concat(e.toString()));
								}
							}
						});
					}
				};
				_timer.schedule(timerTask, (int)(Double.parseDouble(adsPrefs.getString("TIME_S2", "0"))));
				linear5.setVisibility(View.GONE);
				linear6.setVisibility(View.GONE);
			}
		}
		// Polls every 100 ms, starting after 100 ms, until a server name is stored. While none is,
		// it sets the placeholder image and isEmpty on each tick. Once one appears it shows the
		// name and icon, and cancel() stops only this task.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ConnectionManagement.getString("name", "").equals("")) {
							isEmpty = true;
							circleimageview1.setImageResource(R.drawable.placeholder);
						} else {
							isEmpty = false;
							textview2.setText(ConnectionManagement.getString("name", ""));
							Glide.with(getApplicationContext()).load(Uri.parse(ConnectionManagement.getString("icon", ""))).into(circleimageview1);
							cancel();
						}
					}
				});
			}
		};
		_timer.scheduleAtFixedRate(timerTask, 100, 100);
		// When "PAKGE" is "no", the decrypted AURLL address is opened as soon as the screen is
		// created.
		if (adsPrefs.getString("PAKGE", "").equals("no")) {
			try {
				launchIntent.setAction(Intent.ACTION_VIEW);
				launchIntent.setData(Uri.parse(AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("AURLL", ""))));
				startActivity(launchIntent);
			} catch (GeneralSecurityException e) {
				showMessage("password incorrect !\n".concat(e.toString()));
			}
		}
		if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
			textview3.setText("غير متصل");
		}
		// Gives wv1 full-screen video support through the class below.
		wv1.setWebChromeClient(new CustomWebClient());
	}
	
	/**
	 * Shows HTML5 full-screen video by placing the player's view over the whole decor view with
	 * the system bars hidden, then removes it and restores the saved UI flags.
	 * mOriginalOrientation holds the orientation to apply next: show applies landscape and stores
	 * portrait; hide applies portrait and stores landscape again.
	 */
	public class CustomWebClient extends WebChromeClient {
		protected FrameLayout frame;
		private View mCustomView;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		private int mOriginalSystemUiVisibility;
		private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    @Override
	    public Bitmap getDefaultVideoPoster() {
	    if (HomeActivity.this == null) {
	    return null; 
	    }
	    // Poster bitmap the WebView draws before a video starts.
	    return BitmapFactory.decodeResource(HomeActivity.this.getApplicationContext() .getResources(),R.drawable.default_video_poster);
	    }
	        @Override
		public void onShowCustomView(View customView, CustomViewCallback customViewCallback) {
		// A second show request while a view is already up hides the current one and ignores the
		// new view.
		if (this.mCustomView != null) {
			onHideCustomView();
			return;
		}
		this.mCustomView = customView;
		// Saved so onHideCustomView can restore the exact system UI flags.
		this.mOriginalSystemUiVisibility = HomeActivity.this.getWindow().getDecorView().getSystemUiVisibility();
		HomeActivity.this.setRequestedOrientation(mOriginalOrientation);
			this.mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		this.mCustomViewCallback = customViewCallback;
		((FrameLayout)HomeActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Immersive flags hide the status and navigation bars for the duration of the video.
		HomeActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	    @Override
		public void onHideCustomView() {
		((FrameLayout)HomeActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
		this.mCustomView = null;
		HomeActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
		HomeActivity.this.setRequestedOrientation(this.mOriginalOrientation);
			this.mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		this.mCustomViewCallback.onCustomViewHidden();
		this.mCustomViewCallback = null;
		}
	}
	/**
	 * Request codes are ignored. Either permission request (1 from _prepareVPN or 1001 from
	 * _startVPN) that returns OK goes through _startVPN again, where prepare now returns null and
	 * startVpn runs. Any other result resets the screen to the disconnected look.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		if (_resultCode == RESULT_OK) {
			_startVPN();
		} else {
			Log.d(TAG, "onActivityResult: Permission Deny !!");
			// connectingDialog is null if the button was never tapped; the resulting exception is
			// caught here.
			try {
				connectingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				textview3.setText("No Connected");
				circle_main.setElevation(3);
				{
					android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable() 
					{
						public android.graphics.drawable.GradientDrawable getIns(int a, int b) 
						{
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(200, 0xffe0e0e0);
					circle_main.setBackground(gd);
				}
				AJCode.setRoundedRipple(serverli, 50, 50,50,50,  0xFFFFFFFF, 1, 0xFFbdbdbd, 0xFFeeeeee);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes what initialize and initializeLogic registered. Cancelling _timer also drops any
		// pending back-press reset or WebView load.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		_timer.cancel();
		configData.removeEventListener(_configData_child_listener);
		update.removeEventListener(_update_child_listener);
		ADS.removeEventListener(_ADS_child_listener);
		// Restoring the earlier handler stops later crashes from calling finish on this destroyed
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(defaultUEH);
	}
	
	/**
	 * wv1 history is consumed first. After that, a second press within 2500 ms closes the screen;
	 * the first press only shows the hint and arms exitPending. The hint text is Arabic whatever
	 * the locale.
	 */
	@Override
	public void onBackPressed() {
		if (wv1.canGoBack()) {
			wv1.goBack();
		} else {
			if (exitPending.equals("")) {
				SketchwareUtil.showMessage(getApplicationContext(), "اضغط مرة أخرى للخروج");
				exitPending = "1";
				timerTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								exitPending = "";
								
							}
						});
					}
				};
				_timer.schedule(timerTask, 2500);
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Builds the asset path from the name, for example "manrope_bold" becomes
	 * "fonts/manrope_bold.otf". A missing asset raises an exception, which shows "Error!" and
	 * leaves the typeface unchanged.
	 */
	public void _textview(final TextView _textview, final String _fontName) {
		FNAME = "fonts/".concat(_fontName.concat(".otf"));
		try {
			_textview.setTypeface(Typeface.createFromAsset(getAssets(), FNAME), Typeface.NORMAL);
		} catch (Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), "Error!");
		}
	}
	
	
	/**
	 * Turns the button green, decrypts the stored link into vpnProfile and shows the server's name
	 * and icon. A failed decrypt leaves vpnProfile empty, and startVpn still passes that empty
	 * text on as the config.
	 */
	public void _setConnectedMore() {
		{
			android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable() 
			{
				public android.graphics.drawable.GradientDrawable getIns(int a, int b) 
				{
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(200, 0xff00e676);
			circle_main.setBackground(gd);
		}
		try {
			vpnProfile = AESCrypt.decrypt("AES_PASSWORD", ConnectionManagement.getString("link", ""));
		} catch (GeneralSecurityException e) {
			vpnProfile = "";
			this.showMessage("password incorrect !\n".concat(e.toString()));
		}
		ICON = ConnectionManagement.getString("icon", "");
		name = ConnectionManagement.getString("name", "");
		textview2.setText(name);
		Glide.with(getApplicationContext()).load(Uri.parse(ICON)).into(circleimageview1);
	}
	
	
	/**
	 * Stops the tunnel by calling stop on a fresh OpenVPNThread when vpnStart is set; the
	 * resulting DISCONNECTED broadcast resets the UI and the flag. Otherwise it begins the
	 * permission and start sequence.
	 */
	public void _connectServer() {
		if (vpnStart) {
			new OpenVPNThread().stop();
         } else {
             _prepareVPN();
         }
	}
	
	/**
	 * Asks again whether VPN consent is needed. A non-null intent means it is, and the result
	 * comes back to onActivityResult with code 1001.
	 */
	public void _startVPN() {
		Intent vpnIntent = VpnService.prepare(getApplicationContext());
        if (vpnIntent != null) startActivityForResult(vpnIntent, 1001);
            else startVpn(); //have already permission
    }

    /**
     * Rebuilds the profile line by line with "\n" endings, so "a\r\nb" becomes "a\nb\n", then
     * starts OpenVPN with the server's country and credentials. vpnStart becomes true before any
     * CONNECTED state arrives. A failure shows the error and posts the DISCONNECTED status to the
     * UI thread.
     */
    private void startVpn() {

            String conf = "";
            try {
                BufferedReader br = new BufferedReader(new StringReader(vpnProfile));
                String line;
                while ((line = br.readLine()) != null) {
                    conf = conf + line + "\n";
                }
                br.readLine();
                OpenVpnApi.startVpn(getApplicationContext(), conf, server.getCountry(), server.getOvpnUserName(), server.getOvpnUserPassword());
                //Updating the current status;
                vpnStart = true;
            } catch (IOException | RemoteException e) {
                e.printStackTrace();
                showMessage(e.toString());
                textview3.post(new Runnable() {
                    @Override
                    public void run() {
                        setStatus("DISCONNECTED");
                    }
                });
            }
        }
        /**
         * Passes the "state" extra to setStatus. The other extras are replaced by defaults when
         * absent and are only logged, never shown.
         */
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    setStatus(intent.getStringExtra("state"));
                    Log.d(TAG, "onReceive: "+intent.getStringExtra("state"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String duration = intent.getStringExtra("duration");
                    String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                    String byteIn = intent.getStringExtra("byteIn");
                    String byteOut = intent.getStringExtra("byteOut");
                    if (duration == null) {
                        duration = "00:00:00";
                    }
                    if (lastPacketReceive == null) {
                        lastPacketReceive = "0";
                    }
                    if (byteIn == null) {
                        byteIn = " ";
                    }
                    if (byteOut == null) {
                        byteOut = " ";
                    }
                    Log.d(TAG, "onReceive: "+duration+" "+lastPacketReceive+" "+byteIn+" "+byteOut);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        /**
         * Does nothing while vpnStart is true. When consent is needed, the request uses code 1;
         * otherwise _startVPN runs, where prepare returns null again and startVpn follows.
         */
        public void _prepareVPN() {
            if (!vpnStart) {
                Intent vpnIntent = VpnService.prepare(this);
                if (vpnIntent != null)
                    startActivityForResult(vpnIntent, 1);
                else {
                    _startVPN();//have already permission
                    Log.d(TAG, "prepareVpn: connecting");
                }
            }
		}
			/**
			 * Maps OpenVPN state strings onto the UI. A null state is ignored, and states not
			 * listed fall through without effect. DISCONNECTED restores the grey button, dismisses
			 * the spinner, clears vpnStart and resets the service's status. CONNECTED sets
			 * vpnStart and the label but leaves the green background that _setConnectedMore set.
			 * RECONNECTING only dismisses the spinner.
			 */
			public void setStatus(String connectionState) {
       	 	if (connectionState!= null)
       	 	switch (connectionState) {
        	    case "DISCONNECTED":
					if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
						textview3.setText("غير متصل");
					} else {
						textview3.setText("No Connected");
					}
					circle_main.setElevation(3);
					{
						android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable() 
						{
							public android.graphics.drawable.GradientDrawable getIns(int a, int b) 
							{
								this.setCornerRadius(a);
								this.setColor(b);
								return this;
							}
						}.getIns(200, 0xffe0e0e0);
						circle_main.setBackground(gd);
					}
					AJCode.setRoundedRipple(serverli, 50, 50,50, 50, 0xFFFFFFFF, 1, 0xFFbdbdbd, 0xFFeeeeee);
					try {
						connectingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				vpnStart = false;
				OpenVPNService.setDefaultStatus();
           	 	break;
        	    case "CONNECTED":
					vpnStart = true;
					if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
						textview3.setText("متصل");
					} else {
						textview3.setText("Connected");
					}
					try {
						connectingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
			
           	 	break;
        	    case "WAIT":
			
           	 	break;
        	    case "AUTH":
			
           	 	break;
        	    case "RECONNECTING":
					try {
						connectingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
           	 	break;
        	    case "NONETWORK":
			
           	 	break;
        }
    	}
		/**
		 * Initializes all four IronSource ad units. The listener reloads right after a failed load
		 * or after an ad closes, with no delay, so one interstitial is kept pending for the click
		 * and page-start handlers.
		 */
		public void _IronSourceAds() {
		IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
		IronSource.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onInterstitialAdReady() {
			}
						
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
				IronSource.loadInterstitial();
			}

            @Override
            public void onInterstitialAdOpened() {
			}

            @Override
            public void onInterstitialAdClosed() {
				IronSource.loadInterstitial();
			}

            @Override
            public void onInterstitialAdShowSucceeded() {			}

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {}

            @Override
            public void onInterstitialAdClicked() {}
		});
		IronSource.loadInterstitial();
		}
		
		/**
		 * Short toast on the application context; every decrypt failure in this class reports
		 * through it.
		 */
		@Deprecated
		public void showMessage(String _s) {
			Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
		}
		
		@Deprecated
		public int getLocationX(View _v) {
			// Position of the view's top-left corner within its window, in pixels.
			int _location[] = new int[2];
			_v.getLocationInWindow(_location);
			return _location[0];
		}
		
		@Deprecated
		public int getLocationY(View _v) {
			int _location[] = new int[2];
			_v.getLocationInWindow(_location);
			return _location[1];
		}
		
		@Deprecated
		public int getRandom(int _min, int _max) {
			// Inclusive on both ends: with min 3 and max 5, nextInt(3) gives 0..2, so the result
			// is 3..5. max must be at least min, and the span must fit in an int, or nextInt gets
			// a non-positive bound and throws.
			Random random = new Random();
			return random.nextInt(_max - _min + 1) + _min;
		}
		
		@Deprecated
		public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
			// Returns only the positions whose checked flag is true, as doubles, in the array's
			// key order.
			ArrayList<Double> _result = new ArrayList<Double>();
			SparseBooleanArray _arr = _list.getCheckedItemPositions();
			for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
				if (_arr.valueAt(_iIdx))
				_result.add((double)_arr.keyAt(_iIdx));
			}
			return _result;
		}
		
		@Deprecated
		public float getDip(int _input) {
			// Converts dp to pixels with the current display density.
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
		}
		
		@Deprecated
		public int getDisplayWidthPixels() {
			return getResources().getDisplayMetrics().widthPixels;
		}
		
		@Deprecated
		public int getDisplayHeightPixels() {
			return getResources().getDisplayMetrics().heightPixels;
		}
		
		/**
		 * Password-based AES helper. The key is the SHA-256 of the password's UTF-8 bytes, 32
		 * bytes, so AES-256. Text is encrypted in CBC mode with PKCS7 padding and the fixed IV
		 * below, and carried as Base64 without line wraps. decrypt reverses every step, so both
		 * sides must use the same password, IV and mode.
		 */
		public static final class AESCrypt {
		    private static final String TAG = "AESCrypt";
		    private static final String HASH_ALGORITHM = "SHA-256";
		    private static final String CHARSET = "UTF-8";
		    /**
		     * enable logging of debug output
		     */
		    public static boolean DEBUG_LOG_ENABLED = false;
		    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
		    
		/**
		 * The same 16-byte, block-sized IV is used by every call, which is why decrypt can rebuild
		 * it without it being stored beside the ciphertext.
		 */
		private static final byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			 /*
	    * Generates SHA256 hash of the password which is used as key
	    *
	    * @param password used to generated key
	    * @return SHA256 of the password
	    */
		    private static SecretKeySpec generateKey(final String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
	// Hashing turns a password of any length into exactly 32 key bytes.
	final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
	        final byte[] bytes = password.getBytes(CHARSET);
	        digest.update(bytes, 0, bytes.length);
	        final byte[] key = digest.digest();
	        log("SHA-256 key ", key);
	        return new SecretKeySpec(key, "AES");
	    }
	    
	    	    /**
	    * Encrypt and encode message using 256-bit AES with key generated from password.
	    *
	    * @param password used to generate key
	    * @param message the thing you want to encrypt assumed String UTF-8
	    * @return Base64 encoded CipherText
	    * @throws GeneralSecurityException if problems occur during encryption
	    */
		    public static String encrypt(final String password, final String message) throws GeneralSecurityException {
	
	try {
	final SecretKeySpec key = generateKey(password);
	        
	            log("message", message);
	            
	// The message is encoded as UTF-8, matching the charset decrypt uses to rebuild the string.
	final byte[] cipherText = encrypt(key, ivBytes, message.getBytes(CHARSET));
	final String encoded = Base64.encodeToString(cipherText, Base64.NO_WRAP);
	            log("Base64.NO_WRAP", encoded);
	            return encoded;
	        } catch (UnsupportedEncodingException e) {
	            if (DEBUG_LOG_ENABLED)
	                Log.e(TAG, "UnsupportedEncodingException ", e);
	            // Re-throws the charset error as GeneralSecurityException so callers handle a
	            // single checked type.
	            throw new GeneralSecurityException(e);
	        }
	    }
	    public static byte[] encrypt(final SecretKeySpec key, final byte[] iv, final byte[] message)
	            throws GeneralSecurityException {
	// A new Cipher is created per call, so calls do not share cipher state.
	Cipher cipher = Cipher.getInstance(AES_MODE);
	        IvParameterSpec ivSpec = new IvParameterSpec(iv);
	        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
	final byte[] cipherText = cipher.doFinal(message);
	        log("cipherText", cipherText);
	        return cipherText;
	    }
	    	    /**
	    * Decrypt and decode ciphertext using 256-bit AES with key generated from password
	    *
	    * @param password used to generated key
	    * @param base64EncodedCipherText the encoded ciphertext
	    * @return the decrypted message as a UTF-8 String
	    * @throws GeneralSecurityException if there's an issue decrypting
	    */
	    
	public static String decrypt(final String password, String base64EncodedCipherText) throws GeneralSecurityException {
	
	try {
	final SecretKeySpec key = generateKey(password);
	            log("base64EncodedCipherText", base64EncodedCipherText);
	// Invalid Base64 throws IllegalArgumentException here, which the GeneralSecurityException
	// catches at the call sites do not handle.
	final byte[] decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
	            log("decodedCipherText", decodedCipherText);
	final byte[] decryptedBytes = decrypt(key, ivBytes, decodedCipherText);
	            log("decryptedBytes", decryptedBytes);
	final String message = new String(decryptedBytes, CHARSET);
	            log("message", message);
	            return message;
	        } catch (UnsupportedEncodingException e) {
	            if (DEBUG_LOG_ENABLED)
	                Log.e(TAG, "UnsupportedEncodingException ", e);
	            throw new GeneralSecurityException(e);
	        }
	    }
	public static byte[] decrypt(final SecretKeySpec key, final byte[] iv, final byte[] decodedCipherText)
	            throws GeneralSecurityException {
	final Cipher cipher = Cipher.getInstance(AES_MODE);
	            IvParameterSpec ivSpec = new IvParameterSpec(iv);
	            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
	            // A wrong password gives a different key, and that typically shows up here as a
	            // padding failure, which is a GeneralSecurityException.
	            final byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
	            log("decryptedBytes", decryptedBytes);
	            return decryptedBytes;
	    }
    
	    /*
	     * Helper method for printing out bytes as hex for debug
	     */
	private static void log(final String what, final byte[] bytes) {
	// When DEBUG_LOG_ENABLED is set, every step logs its value to logcat, including the derived
	// key and the plaintext.
	if (DEBUG_LOG_ENABLED)
	            Log.d(TAG, what + "[" + bytes.length + "] [" + bytesToHex(bytes) + "]");
	    }
	private static void log(final String what, final String value) {
	if (DEBUG_LOG_ENABLED)
	            Log.d(TAG, what + "[" + value.length() + "] [" + value + "]");
	    }
	    /**
	     * converts byte array to hexidecimal useful for logging and fault finding
	     *
	     * @param bytes to be converted to hex values, no spaces, etc
	     * @return ascii hex representation of byte array.
	     */
	private static String bytesToHex(final byte[] bytes) {
	        // Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF
	        // keeps negative bytes in 0..255 so the table index is valid; byte -1 gives v = 255
	        // and "FF", and 0x0A gives "0A".
	        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	        char[] hexChars = new char[bytes.length * 2];
	        int v;
	            for (int j = 0; j < bytes.length; j++) {
	        v = bytes[j] & 0xFF;
	            hexChars[j * 2] = hexArray[v >>> 4];
	            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	        }
	        return new String(hexChars);
	    }
/**
 * Private constructor; the class is used only through its static methods.
 */
private AESCrypt() {
	
	    }
	}
	
	/**
	 * Stores the result in cryptedOutput. On failure it shows a toast and the field keeps its
	 * earlier value.
	 */
	public void encryptText(final String _message, final String _password) {
		try {
			cryptedOutput = AESCrypt.encrypt(_password, _message);
		} catch (GeneralSecurityException e) {
			this.showMessage("password not correct !\n".concat(e.toString()));
		}
	}
	
	/**
	 * Stores the result in decryptedOutput; on failure it shows a toast and keeps the earlier
	 * value.
	 */
	public void decryptCode(final String _cryptedText, final String _password) {
		try {
			decryptedOutput = AESCrypt.decrypt(_password, _cryptedText);
		} catch (GeneralSecurityException e) {
			this.showMessage("password incorrect !\n".concat(e.toString()));
		}
	}


    /**
     * Walks every network interface. iface changes only on an up interface, so each later
     * interface is tested with the most recent up name seen. A name containing "tun", "ppp" or
     * "pptp" counts as a VPN, for example an up "tun0" returns true. Any exception, including a
     * null interface list, results in false.
     */
    public boolean isVpnActive() {
            try {
                String iface = "";
                for (NetworkInterface networkInterface: Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (networkInterface.isUp()) {
                        iface = networkInterface.getName();
                    }
                    Log.d("DEBUG", "IFACE NAME: " + iface);
                    if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        return false;
    }


		public void _borad(){
        }
		
		public void _d() {
		}
		
		public void _df() {
		}
		
		public void _extra() {
		}
		
		public void _vpn() {
		}
		
                /**
                 * Prints the crash, finishes this activity, then hands the crash to the handler
                 * saved in initializeLogic so normal crash handling still runs.
                 */
                private Thread.UncaughtExceptionHandler unCaughtExceptionHandler =
                new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                finish();
                defaultUEH.uncaughtException(thread, ex);
            }
        };
	/**
	 * Fallback image ad, used when neither ad network has an interstitial ready. Each call first
	 * re-decrypts ADS and ADS_URL into ADSS and ADS_URLL; on failure a toast appears and the
	 * earlier decrypted values stay.
	 */
	public void _myad() {
		try {
			adsPrefs.edit().putString("ADSS", AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("ADS", ""))).commit();
		} catch (GeneralSecurityException e) {
			this.showMessage("password incorrect !\n".concat(e.toString()));
		}
		try {
			adsPrefs.edit().putString("ADS_URLL", AESCrypt.decrypt("AES_PASSWORD", adsPrefs.getString("ADS_URL", ""))).commit();
		} catch (GeneralSecurityException e) {
			this.showMessage("password incorrect !\n".concat(e.toString()));
		}
		// A non-empty ADS_SPLA skips one call only, because it is cleared at the end. A
		// non-numeric ADS_NOM throws NumberFormatException to the page-start handler. Example with
		// ADS_NOM "2": call 1 shows (count 1), call 2 only resets the toggle, call 3 shows (count
		// 2), and no call after that shows anything.
		if (adsPrefs.getString("ADS_SPLA", "").equals("")) {
			if (Double.parseDouble(adsPrefs.getString("ADS_NOM", "0")) > adCount) {
				// No ad is shown when its target URL contains this app's own package name.
				if (!adsPrefs.getString("ADS_URLL", "").contains(getPackageName())) {
					if (adShownLast.equals("")) {
						adShownLast = "1";
						// An empty ADSS still uses up this turn of the toggle without counting an
						// ad.
						if (!adsPrefs.getString("ADSS", "").equals("")) {
							adCount++;
							// The dialog cannot be cancelled: only the close image dismisses it,
							// and tapping the picture opens ADS_URLL through the shared
							// launchIntent.
							final AlertDialog adDialog = new AlertDialog.Builder(this).create();
							View adView = getLayoutInflater().inflate(R.layout.ads, null);
							adDialog.setView(adView);
							final ImageView adImage = adView.findViewById(R.id.imageview1);
							final ImageView adCloseImage = adView.findViewById(R.id.aaa);
							adImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View _view) {
										launchIntent.setAction(Intent.ACTION_VIEW);
										launchIntent.setData(Uri.parse(adsPrefs.getString("ADS_URLL", "")));
										startActivity(launchIntent);
									}
								});
							adCloseImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View _view) {
										adDialog.dismiss();
									}
								});
							adDialog.setCancelable(false);
							Glide.with(getApplicationContext()).load(Uri.parse(adsPrefs.getString("ADSS", ""))).into(adImage);
							adDialog.show();
						}
					} else {
						adShownLast = "";
					}
				}
			}
		}
		// Cleared on every call, so a stored ADS_SPLA suppresses only the first call after it
		// arrives.
		adsPrefs.edit().putString("ADS_SPLA", "").commit();
	}
}
