/*
 * Gzips the string "bubbles", wraps the packed bytes in a z, and asserts that reading the wrapper
 * gives back the original text while its content length reports -1.
 */
package com.airpush.android;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class zTest {
	@Test
	public void readsAGzipEntityDecompressedWithUnknownLength() throws Exception {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(packed);
		gzip.write("bubbles".getBytes("UTF-8"));
		gzip.close();
		z entity = new z(new ByteArrayEntity(packed.toByteArray()));
		// -1 is the value HttpEntity uses for an unknown length.
		assertEquals(-1, entity.getContentLength());
		assertEquals("bubbles", EntityUtils.toString(entity, "UTF-8"));
	}
}
