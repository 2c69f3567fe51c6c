// Stand-in for the mixedserver JSON-RPC client, written from its caller (BaseGlobalRPC). A real small
// JSON-RPC 2.0 client over HTTP: a proxy call posts {"jsonrpc":"2.0","method":"<name>.<method>",
// "params":[...],"id":n} through the client's Session and converts "result" to the method's return
// type; an "error" is thrown. With the encrypt/dencrypt flags the request/response body travels
// Base64-encoded (this stand-in's encoding; no key).
package mixedserver.protocol.jsonrpc.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Client {

	/** One client, and so one session, per URL. */
	private static final Map<String, Client> clients = new HashMap<String, Client>();

	private final Session session;
	private final Gson gson = new Gson();
	private final AtomicInteger ids = new AtomicInteger();
	private boolean encryptMessage;
	private boolean dencryptMessage;

	protected Client(String url) {
		session = new Session(url);
	}

	public static synchronized Client getClient(String url) {
		Client client = clients.get(url);
		if (client == null) {
			client = new Client(url);
			clients.put(url, client);
		}
		return client;
	}

	public Session getSession() {
		return session;
	}

	public void setEncryptMessage(boolean encryptMessage) {
		this.encryptMessage = encryptMessage;
	}

	public void setDencryptMessage(boolean dencryptMessage) {
		this.dencryptMessage = dencryptMessage;
	}

	@SuppressWarnings("unchecked")
	public <T> T openProxy(String name, Class<T> interCls) {
		return (T) Proxy.newProxyInstance(interCls.getClassLoader(), new Class<?>[] { interCls },
				new ProxyHandler(name));
	}

	/** A closed proxy refuses further calls. */
	public void closeProxy(Object proxy) {
		InvocationHandler handler = Proxy.getInvocationHandler(proxy);
		if (handler instanceof ProxyHandler) {
			((ProxyHandler) handler).closed = true;
		}
	}

	protected Object call(String name, Method method, Object[] args) throws Throwable {
		JsonObject request = new JsonObject();
		request.addProperty("jsonrpc", "2.0");
		request.addProperty("method", name + "." + method.getName());
		request.add("params", gson.toJsonTree(args == null ? new Object[0] : args));
		request.addProperty("id", ids.incrementAndGet());
		String body = gson.toJson(request);
		if (encryptMessage) {
			body = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
		}
		String text = session.post(body);
		if (dencryptMessage) {
			text = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
		}
		JsonElement answer;
		try {
			answer = JsonParser.parseString(text);
		} catch (RuntimeException e) {
			answer = null;
		}
		if (answer == null || !answer.isJsonObject()) {
			throw new IOException("not a JSON-RPC answer: " + text);
		}
		JsonElement error = answer.getAsJsonObject().get("error");
		if (error != null && !error.isJsonNull()) {
			throw new IllegalStateException("JSON-RPC error from " + name + "." + method.getName() + ": " + error);
		}
		if (method.getReturnType() == void.class) {
			return null;
		}
		return gson.fromJson(answer.getAsJsonObject().get("result"), method.getGenericReturnType());
	}

	private class ProxyHandler implements InvocationHandler {

		private final String name;
		volatile boolean closed;

		ProxyHandler(String name) {
			this.name = name;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
				return "proxy of " + name;
			}
			if (closed) {
				throw new IllegalStateException("proxy of " + name + " is closed");
			}
			return call(name, method, args);
		}
	}
}
