/*
 * Drives a BaseGlobalRPC subclass that registers one module, "calc", with Calc as its interface
 * and CalcMock as its mock. The first test runs it against the server's jsonrpc endpoint. It
 * checks that proxy calls carry the library's agent cookies and a JSESSIONID session, which
 * setSessionSync then copies into the WebView cookie store. The second test runs it in mock mode
 * and checks that CalcMock answers and that an interface missing from iniRpcConfig gets no proxy.
 */
package com.valmelio.base.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.branevio.highqualitycloudmall.MallServerRule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller's BaseGlobalRPC subclass opens proxies to the stand-in JSON-RPC server, or to its mocks. */
@RunWith(RobolectricTestRunner.class)
public class BaseGlobalRPCTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	public interface Calc {
		long add(long a, long b);

		Map<String, Object> session();
	}

	/**
	 * This interface is never listed in iniRpcConfig, so the mock test expects openRpcInterProxy
	 * to return null for it.
	 */
	public interface Unregistered {
		long add(long a, long b);
	}

	public static class CalcMock implements Calc {
		public long add(long a, long b) {
			// The result differs from the server's sum so the test can tell which side answered:
			// add(2, 3) gives 203 here but 5 from the server.
			return a * 100 + b;
		}

		public Map<String, Object> session() {
			return null;
		}
	}

	/** The library's caller: its modules and their mocks. */
	static class AppRPC extends BaseGlobalRPC {
		AppRPC(Context context, String rpcUrl, boolean mockMode) {
			super(context, rpcUrl, false, false, mockMode);
		}

		@Override
		public List<Module> iniRpcConfig() {
			return Arrays.asList(new Module("calc", Calc.class, CalcMock.class));
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void proxyCallsReachTheServerWithAgentCookiesAndSessionSyncsToWebView() {
		String url = server.get().getBaseUrl();
		AppRPC rpc = new AppRPC(app, url + "jsonrpc", false);
		Calc calc = rpc.openRpcInterProxy(Calc.class);

		assertEquals(5, calc.add(2, 3));
		Map<String, Object> session = calc.session();
		// The server's session method returns the cookies the client sent. These two values
		// therefore show that the library sends agent_type and agent_device_infor as cookies.
		assertEquals("android", session.get("agent_type"));
		assertEquals(BaseGlobalRPC.AGENT_DEVICE_INFOR, session.get("agent_device_infor"));
		// The server counts calls per session: add was the first call and session the second, so
		// both ran on one session. The count arrives as the double 2.0.
		assertEquals(2.0, session.get("calls"));
		// The id the server put in the JSESSIONID cookie must be the same one the library kept.
		assertEquals(session.get("sessionId"), rpc.getSession().getSessionId());

		CookieSyncManager.createInstance(app);
		rpc.setSessionSync(url);
		assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + session.get("sessionId")));
	}

	@Test
	public void mockModeAnswersFromTheMockClass() {
		AppRPC rpc = new AppRPC(app, server.get().getBaseUrl() + "jsonrpc", true);
		assertEquals(203, rpc.openRpcInterProxy(Calc.class).add(2, 3));
		assertNull(rpc.openRpcInterProxy(Unregistered.class));
	}
}
