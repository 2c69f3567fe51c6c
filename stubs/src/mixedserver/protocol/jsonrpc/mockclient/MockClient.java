// Stand-in for the mixedserver JSON-RPC mock client, written from its caller (BaseGlobalRPC). Mock
// mode: a proxy call goes to the mock class named for the proxy's module (one instance per class),
// to its public method of the same name and parameter types. Nothing is sent over the network.
package mixedserver.protocol.jsonrpc.mockclient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mixedserver.protocol.jsonrpc.client.Client;

public class MockClient extends Client {

	private static MockClient client;

	private Map<String, Class> mockClassMap = new HashMap<String, Class>();
	private final Map<Class<?>, Object> mocks = new HashMap<Class<?>, Object>();

	private MockClient() {
		super(null);
	}

	public static synchronized MockClient getClient() {
		if (client == null) {
			client = new MockClient();
		}
		return client;
	}

	public void setMockClassMap(Map<String, Class> mockClassMap) {
		this.mockClassMap = mockClassMap;
	}

	@Override
	protected Object call(String name, Method method, Object[] args) throws Throwable {
		Class<?> cls = mockClassMap.get(name);
		if (cls == null) {
			throw new IllegalStateException("no mock class for " + name);
		}
		Method target = cls.getMethod(method.getName(), method.getParameterTypes());
		target.setAccessible(true);
		try {
			return target.invoke(mock(cls), args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private synchronized Object mock(Class<?> cls) throws Exception {
		Object mock = mocks.get(cls);
		if (mock == null) {
			Constructor<?> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			mock = constructor.newInstance();
			mocks.put(cls, mock);
		}
		return mock;
	}
}
