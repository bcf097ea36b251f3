// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL10/GL11 that draws nothing: every call returns at once, reads answer zero (buffers passed
 * to glReadPixels or glGet* stay as they are) and glGenTextures/glGenBuffers hand out new names.
 */
public class BlankGL {
	public static GL11 create() {
		final AtomicInteger names = new AtomicInteger();
		final InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(final Object pProxy, final Method pMethod, final Object[] pArgs) {
				final String name = pMethod.getName();
				if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
					final int count = (Integer) pArgs[0];
					if (pArgs[1] instanceof int[]) {
						final int[] ids = (int[]) pArgs[1];
						final int offset = (Integer) pArgs[2];
						for (int i = 0; i < count; i++) {
							ids[offset + i] = names.incrementAndGet();
						}
					}
					return null;
				}
				if (name.equals("equals")) {
					return pProxy == pArgs[0];
				}
				if (name.equals("hashCode")) {
					return System.identityHashCode(pProxy);
				}
				if (name.equals("toString")) {
					return "BlankGL";
				}
				final Class<?> type = pMethod.getReturnType();
				if (type == boolean.class) {
					return false;
				} else if (type == int.class) {
					return 0;
				} else if (type == float.class) {
					return 0f;
				} else if (type == String.class) {
					return "";
				}
				return null;
			}
		};
		return (GL11) Proxy.newProxyInstance(BlankGL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, handler);
	}
}
