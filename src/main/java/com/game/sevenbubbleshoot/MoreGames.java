/*
 * Opens a page of more games. It reads the more_params string and picks more_url, or cn_more_url
 * under the China locale. It then appends a query naming the package, channel, locale and device.
 * A URL containing "market:" is handed to an external activity and this screen finishes; any other
 * URL loads in a full-width WebView above a centred progress spinner.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.umeng.a.a;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 更多游戏  
 *
 */
public class MoreGames extends Activity {
	private RelativeLayout layout;
	ProgressBar progressBar;
	private WebView webView;
	private String url = "";
	private String packageName;
	private String orientation;
	/**
	 * Reads the identifier from the current Wi-Fi connection info; it is used only when the
	 * telephony device id is null or blank.
	 */
	public String getMacAddress(Context context) {  
	      WifiManager wifi = (WifiManager) context  
	                .getSystemService(Context.WIFI_SERVICE);  
	      WifiInfo info = wifi.getConnectionInfo();  
	            return info.getMacAddress();  
	}
	/**
	 * The same {key=value} parser as in LevelSelectorActivity: each brace group splits at its
	 * first '=', groups without '=' are skipped, and the last duplicate key wins.
	 */
	public Map parseParams(String p){
		Map m = new HashMap();
		if(p == null || "".equals(p.trim())) return  m;
		p = p.trim();
		int leftIndex = p.indexOf('{');
		int rightIndex = -1;
		String keyValue = "";
		while(leftIndex >= 0){
			rightIndex = p.indexOf('}', leftIndex);
			if(rightIndex <= 0) return m;
			keyValue = p.substring(leftIndex + 1, rightIndex);
			if(keyValue != null && keyValue.indexOf("=") > 0){
				int centerIndex = keyValue.indexOf("=");
				String key = keyValue.substring(0, centerIndex).trim();
				String value = keyValue.substring(centerIndex + 1).trim();
				m.put(key, value);
			}
			p = p.substring(rightIndex + 1);
			leftIndex = p.indexOf('{');
		}
		return m;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = new RelativeLayout(MoreGames.this);
		orientation = getRequestedOrientation() + "";
		packageName = this.getPackageName();
		a.f(this);
		String moreParam = a.a(this,
				"more_params");
		Map moreparams = parseParams(moreParam);
		
		// "91" survives only when the package lookup throws; otherwise the manifest meta-data
		// value replaces it, even when that value is null.
		String umengChannel = "91";
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			umengChannel = appinfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		// The query takes the form id=<package>&ch=91&l=en_US&dd=<device id>.
		String userInfo =   "id="+packageName;
		userInfo+="&ch="+umengChannel;
		userInfo+="&l="+Locale.getDefault();
		TelephonyManager	tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
			String deviceId = tm.getDeviceId();	
			if(deviceId== null || "".equals(deviceId.trim())){
				deviceId = getMacAddress(this);
			}
		userInfo +="&dd="+deviceId;
		
		
		String urlStr = (String)moreparams
				.get("more_url");
		// Under the China locale, cn_more_url replaces more_url even when that key is missing.
		if(Locale.CHINA.equals(Locale.getDefault())){
			urlStr = (String)moreparams
					.get("cn_more_url");
		}
		if(urlStr != null && !"".equals(urlStr) ){
			try{
					url = urlStr;
					if (url.contains("market:")) {
			                Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                startActivity(i1);
			                this.finish();
	                }
					
			}catch(Exception e){
				
			}
		}

		url +="?"+userInfo;

		setContentView(layout);

		progressBar = new ProgressBar(MoreGames.this);

		// 30 by 30 pixels, centred in the parent.
		LayoutParams params = new LayoutParams(30, 30);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBar.setLayoutParams(params);

		layout.addView(progressBar);

		webView = new WebView(MoreGames.this);
		RelativeLayout.LayoutParams webviewparams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Added after the progress bar, so the WebView is drawn above it.
		layout.addView(webView, webviewparams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus();

		webView.loadUrl(url);
		webView.setWebViewClient(new MoreGamesWebViewClient(MoreGames.this));
		
	}
}
