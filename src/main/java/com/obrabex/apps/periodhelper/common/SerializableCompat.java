package com.obrabex.apps.periodhelper.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads serialized data that older versions wrote under other class names: a registered name is
 * read as its compatible class, and an object of a class with a registered factory is handed to
 * the factory, whose result takes its place.
 */
public class SerializableCompat {

	public interface Factory {
		Object create(Object compatObject);
	}

	private static final Map<String, Class<?>> _classNames = new HashMap<String, Class<?>>();
	private static final Map<Class<?>, Factory> _factories = new HashMap<Class<?>, Factory>();

	public static synchronized void registerClassName(String oldClassName, Class<?> compatClass) {
		_classNames.put(oldClassName, compatClass);
	}

	public static synchronized void registerFactory(Class<?> compatClass, Factory factory) {
		_factories.put(compatClass, factory);
	}

	public static Object readObject(InputStream in) throws IOException, ClassNotFoundException {
		return new CompatInputStream(in).readObject();
	}

	private static class CompatInputStream extends ObjectInputStream {

		CompatInputStream(InputStream in) throws IOException {
			super(in);
			enableResolveObject(true);
		}

		@Override
		protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
			ObjectStreamClass desc = super.readClassDescriptor();
			Class<?> compatClass;
			synchronized (SerializableCompat.class) {
				compatClass = _classNames.get(desc.getName());
			}
			// the stream's own descriptor would fail the check of the class's name
			return compatClass != null ? ObjectStreamClass.lookup(compatClass) : desc;
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException {
			Factory factory;
			synchronized (SerializableCompat.class) {
				factory = obj == null ? null : _factories.get(obj.getClass());
			}
			return factory != null ? factory.create(obj) : obj;
		}
	}
}
