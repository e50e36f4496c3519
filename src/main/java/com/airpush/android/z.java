package com.airpush.android;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class z extends HttpEntityWrapper {

	public z(HttpEntity wrappedEntity) {
		super(wrappedEntity);
	}

	@Override
	public InputStream getContent() {
		try {
			return new GZIPInputStream(this.wrappedEntity.getContent());
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}

	@Override
	public long getContentLength() {
		// The length of the decompressed stream cannot be known from the compressed length, so -1
		// reports it as unknown.
		return -1;
	}
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t)
    	throws T{
		throw (T)t;
	}

}
