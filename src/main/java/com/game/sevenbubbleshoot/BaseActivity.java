/*
 * Base activity that, on creation, runs a fixed sequence of calls on classes a, b and b_2, then
 * parses three parameter strings fetched by key into maps. Those maps decide whether
 * HomeAdActivity opens over it and whether the options menu gets items. It records the
 * first-launch time in default shared preferences under installtimestamp, a key
 * ConnectivityChangeReceiver and FrozenBubble also read. The options menu handles store link,
 * sharing, feedback and exit by matching the selected item id.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.umeng.a.a;
import com.umeng.fb.b_2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends Activity {
	private String packageName;
	/**
	 * Filled in onCreate by parseParams and null before it, so onCreateOptionsMenu relies on
	 * onCreate having already run.
	 */
	protected Map spalashParams;
	protected Map moreParams;
	protected Map baseParams;
	public boolean debug = false;
	
    // Parses a string of "{key=value}" groups into a map.
    public Map parseParams(String paramsString) {
       	// Scans left to right: each pass takes the text between the next '{' and the following
       	// '}', splits it at the first '=', trims both sides and stores the pair, then continues
       	// after that '}'. For example "{a=1} {b = x=y}{c}" gives a→1 and b→x=y, while "{c}" and
       	// "{=v}" are skipped because the '=' must follow at least one character. A later duplicate
       	// key overwrites an earlier one, and an unclosed '{' ends parsing.
       	Map result = new HashMap();
    	if(paramsString == null || "".equals(paramsString.trim())) return result;
    	String params = paramsString.trim();
    	
    	while(true) {
    		int begin = params.indexOf('{');
    		if(begin<0)break;
    		int end = params.indexOf('}', begin);
    		// end cannot be 0 because the '{' at begin comes first, so this only stops when no '}'
    		// follows.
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
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        b_2.a(this, com.umeng.fb.a_2.NotificationBar);
        b_2.b();
        packageName = getPackageName();
		
	    a.b(false);

		a.a(60000L);

		a.c(this);

		a.a(false);
		

		com.umeng.b.b.a(false);
		

		com.umeng.b.b.a(this, 86400000L); 
		

		a.f(this);
		
		
		// A missing or blank string yields an empty map, so every later get on it returns null
		// rather than failing.
		spalashParams = parseParams(a.a(this, "spalash_params"));
        moreParams = parseParams(a.a(this, "more_params"));
        baseParams = parseParams(a.a(this, "base_params"));
        if(debug){
        	System.out.println("spalashParams:"+spalashParams);
        	System.out.println("moreParams:"+moreParams);
        	System.out.println("baseParams:"+baseParams);
        }
        final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean ifShow = false;
        	String value = (String)spalashParams.get("spalash_show");
        	// Locale.CHINA matches only an exact zh_CN default; every other locale looks for EN
        	// instead. The test is a case-insensitive substring match, so "cn,en" shows in both
        	// and a null value in neither.
        	if (Locale.CHINA.equals(Locale.getDefault())) { 
        		if(value != null && value.trim().toUpperCase().indexOf("CN") >=0 ) {
        			ifShow = true;	
        		}
        	}  else {
        		if(value != null && value.trim().toUpperCase().indexOf("EN")>=0) {
        			ifShow = true;
        		}
        	}
        	if(ifShow) {
        		Intent homePage = new Intent(BaseActivity.this, HomeAdActivity.class);
            	this.startActivity(homePage);
        	} 

    	// -1 marks a missing value; the time is written only then, so it keeps the first launch.
    	long installTimestamp = prefs.getLong("installtimestamp", -1);
		
		if(installTimestamp<0) { 
			final SharedPreferences.Editor editor = prefs.edit();

			editor.putLong("installtimestamp", System.currentTimeMillis());
			editor.commit();
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean ifShow = false;
        	// Same locale rule as the splash check, applied to more_show; when it fails nothing is
        	// inflated, but true is still returned.
        	String value = (String)moreParams.get("more_show");
        	if (Locale.CHINA.equals(Locale.getDefault())) { 
        		if(value != null && value.trim().toUpperCase().indexOf("CN") >=0 ) {
        			ifShow = true;	
        		}
        	}  else {
        		if(value != null && value.trim().toUpperCase().indexOf("EN")>=0) {
        			ifShow = true;
        		}
        	} 
        	if(ifShow) {
        		MenuInflater inflater = new MenuInflater(this);
                inflater.inflate(R.menu.mainmenu, menu);
        	}
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	    // Each id has its own if, so only the matching branch runs before the item goes to the
	    // superclass.
	    if(item.getItemId()==R.id.menu_moregames) { 
	    	// Opens the store listing for this app's own package id; NEW_TASK lets the viewer
	    	// start in a separate task.
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
	    }
	    
	    if(item.getItemId()== R.id.menu_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);  
            intent.setType("text/plain");  
              
        
            String appName = getString(R.string.app_name);
            
            
            String shareContent = getString(R.string.share_content); 
            
            // The shared text is the app name directly followed by share_content, then the store
            // link for this package.
            intent.putExtra(Intent.EXTRA_TEXT, appName+shareContent+" market://details?id="+packageName);    
            
           
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mail_subject)
  		           +" "+getString(R.string.app_name));
              
            startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));  
		     
	    }
	    
	    if(item.getItemId()==R.id.menu_feedback){
	    	com.umeng.fb.b_2.a(this);
	    }
	    
	    if(item.getItemId()==R.id.menu_exit){
	    	finish();
	    }
        return super.onOptionsItemSelected(item);
    }

}
