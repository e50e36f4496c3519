/*
 * Fetches the ad image from imageUrl into storageImagePath/imageFileName, the file SplashView
 * shows on a later start. It writes to a .part file first and renames it only after a full copy,
 * so that file is never half written.
 */
package com.game.sevenbubbleshoot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the splash ad's image for the next start. A failed download leaves the old file.
 */
class AdLoader implements Runnable {
	private final HomeAdActivity activity;

	AdLoader(HomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.imageUrl == null || "".equals(activity.imageUrl)) {
			return;
		}
		File dir = new File(activity.storageImagePath);
		File part = new File(dir, activity.imageFileName + ".part");
		try {
			dir.mkdirs();
			InputStream in = new URL(activity.imageUrl).openStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			part.renameTo(new File(dir, activity.imageFileName));
		} catch (Exception e) {
			part.delete();
		}
	}
}
