package com.branevio.highqualitycloudmall;

import com.branevio.highqualitycloudmall.cofig.URLConfig;

import java.lang.reflect.Field;

import mallserver.MallServer;

import org.junit.rules.ExternalResource;

/** Starts the stand-in mall server on a free loopback port for each test and points the app at it. */
public class MallServerRule extends ExternalResource {

	private MallServer server;

	@Override
	protected void before() throws Throwable {
		server = new MallServer().start(0);
		URLConfig.service_urls = server.getBaseUrl();
		// the app's one shared progress dialog outlives a test's activities: start each test without one
		Field progress = URLConfig.class.getDeclaredField("progress");
		progress.setAccessible(true);
		progress.set(null, null);
	}

	@Override
	protected void after() {
		server.stop();
	}

	public MallServer get() {
		return server;
	}
}
