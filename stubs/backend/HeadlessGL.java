package backend;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the renderer: a GL20 that draws nothing, hands out increasing object ids, reports shaders compiled,
 * programs linked and frame buffers complete, so that textures, batches, frame buffers and stages can be made on
 * libGDX's headless backend, which has no GL. start() runs a listener on that backend with it installed.
 */
public final class HeadlessGL implements InvocationHandler {
	private final AtomicInteger lastId = new AtomicInteger();

	private HeadlessGL() {
	}

	/** Installs the stand-in as Gdx.gl and Gdx.gl20, then starts the listener on the headless backend. */
	public static HeadlessApplication start(ApplicationListener listener) {
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new HeadlessGL());
		return new HeadlessApplication(listener, new HeadlessApplicationConfiguration());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (type == int.class && (name.startsWith("glCreate") || name.startsWith("glGen"))) return lastId.incrementAndGet();
		if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
		} else if (name.equals("glGetIntegerv")) {
			((IntBuffer) args[1]).put(0, 4096);
		}
		if (type == String.class) return "";
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		return null;
	}
}
