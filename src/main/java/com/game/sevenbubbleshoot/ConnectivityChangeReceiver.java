/*
 * Broadcast receiver that, when any network is connected, decides whether to start or restart
 * PushAdManager. It shares the installtimestamp preference with the activities, reads base_params
 * through the same {key=value} parser, and waits until ad_delay seconds, one day by default, have
 * passed since install. Any exception in onReceive is swallowed, so a failure leaves push ads as
 * they were.
 */
package com.game.sevenbubbleshoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.game.sevenbubbleshoot.util.PushAdManager;
import com.umeng.a.a;

import java.util.HashMap;
import java.util.Map;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	
    // Parses a string of "{key=value}" groups into a map.
    public Map parseParams(String paramsString) {
       	// Same parser as BaseActivity: pairs come from text between each '{' and the next '}',
       	// split at the first '=' and trimmed; groups without a key are skipped.
       	Map result = new HashMap();
    	if(paramsString == null || "".equals(paramsString.trim())) return result;
    	String params = paramsString.trim();
    	
    	while(true) {
    		int begin = params.indexOf('{');
    		if(begin<0)break;
    		int end = params.indexOf('}', begin);
    		if(end<=0)break;
    		String param = params.substring(begin+1,end);
    		if(param != null && param.indexOf("=")>0){
    			int split = param.indexOf("=");
    			String key = param.substring(0, split);
    			String value = param.substring(split+1);
    			result.put(key.trim(), value.trim());
    		}
    		params = params.substring(end+1);
    	}
    	return result;
    }
	
	public boolean isNetworkConnected(Context context){
		// Returns true as soon as any network reports CONNECTED; a null array from
		// getAllNetworkInfo gives false.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
        if (networkInfos != null) { 
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) { 
                	return true;
                }
            }
        }
        return false;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
    		if(isNetworkConnected(context)) { 
    			final SharedPreferences prefs = PreferenceManager
    					.getDefaultSharedPreferences(context.getApplicationContext());
    			
    			a.f(context);
    			
    			final long currentTimestamp = System.currentTimeMillis();
    			
    			// Read before the write below, so on the run that first creates the timestamp the
    			// local value stays -1 and the delay check waits for a later broadcast.
    			long installTimestamp = prefs.getLong("installtimestamp", -1);
    			
 
    			if(installTimestamp<0) { 
    				final SharedPreferences.Editor editor = prefs.edit();

    				editor.putLong("installtimestamp", System.currentTimeMillis());
    				editor.commit();
    			}
    			
    			Map params = parseParams(a.a(context, "base_params"));
    			String adDelayString = (String)params.get("ad_delay");
    			// ad_delay is in seconds: "3600" becomes 3,600,000 ms. A missing key makes
    			// parseLong(null) throw NumberFormatException, so the catch restores 86,400,000
    			// ms, one day.
    			long adDelay = 24*60*60*1000;
    			try{
    				adDelay = Long.parseLong(adDelayString)*1000;
    			}catch(NumberFormatException e){
    				adDelay = 24*60*60*1000;
    			}
    			if(installTimestamp>0) {
    				if(currentTimestamp-installTimestamp > adDelay) {
    	            	// The switch defaults to on; only off, 0 or false, in any case after
    	            	// trimming, turn it off, so a missing key leaves push ads enabled.
    	            	String show = (String)params.get("push_ad_switch");
    	            	if(show !=null)show = show.trim();
    	            	boolean ifShow = true;
    	            	if("off".equalsIgnoreCase(show)|| "0".equalsIgnoreCase(show)|| "false".equalsIgnoreCase(show)) ifShow = false;
    	            	if(ifShow){
    	            		// A running manager is stopped and restarted instead of started again;
    	            		// update runs in both cases.
    	            		if(!PushAdManager.isRunning()) {
    	            			PushAdManager.start(context);
    	            		} else { 
    	            			PushAdManager.stop(context);
    	            			PushAdManager.restart(context);
    	            		}
    	            		PushAdManager.update(context);
    	            	}
    	            	
        			}
    			}
    		}
    	}catch(Exception e) {
    	}
    }
}
