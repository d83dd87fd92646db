/*
 * Checks the request and reply framing ServiceUtils uses: a real category request sent through the
 * test server once a session is set, then decodeStr on reply bytes built by hand. The hand-built
 * replies show a 37-byte header with the payload length in byte 33.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.net.ServiceUtils;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.DES3Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's request and reply framing against the backend. */
public class ProtocolTest extends AppTestCase {

	@Test
	public void framedRequestsRoundTripThroughTheServer() {
		String session = ServicerHelper.getInstance().getSessionId(RuntimeEnvironment.getApplication());
		// The session id must be at least 31 characters; the assert message shows the id on
		// failure.
		assertTrue(session, session.length() >= 31);
		// Set before any framed request, since getCategorys below goes through the same framing.
		ServiceUtils.setsSessionId(session);
		List<ArrayList<BaseBean>> got = new ArrayList<>();
		ServicerHelper.getInstance().getCategorys((res, list, item, code) -> got.add(list));
		waitFor("categories", () -> !got.isEmpty());
		List<String> names = new ArrayList<>();
		for (BaseBean b : got.get(0))
			names.add(((CategoryBean) b).getCategoryName());
		assertTrue(names.toString(), names.contains("数码"));
	}

	@Test
	public void repliesAreReadByTheirHeader() throws Exception {
		// 36 bytes is shorter than the 37-byte header, so decoding must fail.
		assertThrows(Exception.class, () -> ServiceUtils.decodeStr(new byte[36]));
		byte[] bad = new byte[40];
		bad[33] = 10; // claims 10 bytes of payload, holds 3
		assertThrows(Exception.class, () -> ServiceUtils.decodeStr(bad));
		// A 3DES-encoded JSON body becomes the payload after the header; byte 32 is set and byte
		// 33 carries the length as a single byte.
		byte[] des = DES3Utils.encodeToByte("{\"ResultCode\":\"0\"}");
		byte[] reply = new byte[37 + des.length];
		reply[32] = 2;
		reply[33] = (byte) des.length;
		System.arraycopy(des, 0, reply, 37, des.length);
		assertEquals("{\"ResultCode\":\"0\"}", ServiceUtils.decodeStr(reply));
	}
}
