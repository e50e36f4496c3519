/*
 * Wraps an HTTP entity so reading its content yields a gzip-decompressed stream, and reports
 * length -1, meaning unknown, since decompressed size differs.
 */
package com.airpush.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class z extends HttpEntityWrapper {

	public z(HttpEntity wrappedEntity) {
		super(wrappedEntity);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new GZIPInputStream(this.wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		return -1;
	}
}
