/*
 * Stand-in for the Mule runtime: the data type builder factory that DataType.fromObject (and so
 * TypedValue.of) finds through ServiceLoader (META-INF/services). Its builder keeps the class of
 * the value or type it is given and builds a DataType of that class; every other builder setting
 * is taken and ignored.
 */
package com.lorrotix.etrcs.host;

import java.lang.reflect.Proxy;

import org.mule.runtime.api.metadata.AbstractDataTypeBuilderFactory;
import org.mule.runtime.api.metadata.CollectionDataType;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.DataTypeBuilder;
import org.mule.runtime.api.metadata.MapDataType;
import org.mule.runtime.api.metadata.MediaType;

public class HostDataTypeBuilderFactory extends AbstractDataTypeBuilderFactory {

	private static final Class<?>[] BUILDERS = { DataTypeBuilder.class, DataTypeBuilder.DataTypeCollectionTypeBuilder.class,
			DataTypeBuilder.DataTypeMapTypeBuilder.class, DataTypeBuilder.DataTypeFunctionTypeBuilder.class };

	@Override
	protected DataTypeBuilder create() {
		Class<?>[] type = { Object.class };
		return (DataTypeBuilder) Proxy.newProxyInstance(getClass().getClassLoader(), BUILDERS, (proxy, method, args) -> {
			switch (method.getName()) {
			case "type": case "streamType": case "collectionType": case "mapType": case "functionType":
				type[0] = (Class<?>) args[0];
				return proxy;
			case "fromObject":
				type[0] = args[0] == null ? Object.class : args[0].getClass();
				return proxy;
			case "build":
				return new ObjectDataType(type[0]);
			default:
				return proxy;
			}
		});
	}

	@Override
	protected DataTypeBuilder create(DataType dataType) {
		throw new UnsupportedOperationException("DataType.builder(DataType)");
	}

	/**
	 * A DataType of one class, of any media type. It serves as a collection or map type too; the
	 * item, key and value types are not kept, so they read as Object.
	 */
	static class ObjectDataType implements CollectionDataType, MapDataType {

		private static final long serialVersionUID = 1L;

		private final Class<?> type;

		ObjectDataType(Class<?> type) {
			this.type = type;
		}

		@Override
		public Class<?> getType() {
			return type;
		}

		@Override
		public MediaType getMediaType() {
			return MediaType.ANY;
		}

		@Override
		public boolean isCompatibleWith(DataType other) {
			return type.isAssignableFrom(other.getType());
		}

		@Override
		public boolean isStreamType() {
			return false;
		}

		@Override
		public DataType getItemDataType() {
			return new ObjectDataType(Object.class);
		}

		@Override
		public DataType getKeyDataType() {
			return new ObjectDataType(Object.class);
		}

		@Override
		public DataType getValueDataType() {
			return new ObjectDataType(Object.class);
		}
	}
}
