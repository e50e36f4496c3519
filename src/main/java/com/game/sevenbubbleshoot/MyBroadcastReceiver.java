/*
 * Counts received broadcasts in SettingsStore under UsedTimes up to 5. From the sixth broadcast
 * on, it stops counting and calls com.kuguo.ad.a.a().a(context, false) each time.
 */
package com.game.sevenbubbleshoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.sevenbubbleshoot.util.SettingsStore;

public class MyBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SettingsStore prefStore = new SettingsStore(context) ;
		int usageTimes = prefStore.getInt("UsedTimes", 0) ;
		// Stored counts 0 to 4 are incremented and saved, so the call is skipped for the first
		// five broadcasts.
		if(usageTimes >= 5){
			com.kuguo.ad.a.a().a(context, false);
		}else{
			usageTimes++ ;
			prefStore.putInt("UsedTimes", usageTimes) ;
		}
	}
	
	
}
