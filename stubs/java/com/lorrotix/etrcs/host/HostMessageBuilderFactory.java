/*
 * Stand-in for the Mule runtime: the message builder factory that Message.builder(message) finds
 * through ServiceLoader (META-INF/services). The builder it gives is also a Map: put(name, value)
 * sets that flow variable on the message, and build() gives the message back.
 */
package com.lorrotix.etrcs.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.mule.runtime.api.message.AbstractMuleMessageBuilderFactory;
import org.mule.runtime.api.message.Message;

public class HostMessageBuilderFactory extends AbstractMuleMessageBuilderFactory {

	@Override
	protected Message.PayloadBuilder create() {
		throw new UnsupportedOperationException("Message.builder()");
	}

	@Override
	protected Message.Builder create(Message message) {
		return (Message.Builder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Message.Builder.class, Map.class }, (proxy, method, args) -> {
					if (method.getName().equals("build")) {
						return message;
					}
					if (method.getDeclaringClass() != Map.class && method.getDeclaringClass() != Object.class) {
						throw new UnsupportedOperationException("Message.Builder." + method.getName());
					}
					try {
						return method.invoke(message, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
