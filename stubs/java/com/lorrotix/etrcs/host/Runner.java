/*
 * Stand-in for the Mule runtime: a short runner that does the host's part for one event file,
 *   { "payload": <JSON>, "variables": { "<name>": <JSON>, ... },
 *     "interceptor": "<optional interceptor class>",
 *     "steps": [ { "component": "<processor class>", "target": "<optional variable>" }, ... ] }
 * JSON becomes what the databases and the flow would hand over: an object with a "class" member
 * becomes that class, other objects maps and arrays lists, a number a BigDecimal (an integer that
 * is a variable's whole value an Integer), "yyyy-MM-dd" a java.sql.Date and "yyyy-MM-dd HH:mm:ss"
 * an oracle.sql.TIMESTAMP. Each step's onCall result becomes the payload (and its target variable);
 * at the end the payload and every variable are printed as JSON.
 */
package com.lorrotix.etrcs.host;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.time.Time;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import oracle.sql.TIMESTAMP;

public class Runner {

	public static final ObjectMapper MAPPER = new ObjectMapper()
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
			.setNodeFactory(JsonNodeFactory.withExactBigDecimals(true))
			.enable(SerializationFeature.INDENT_OUTPUT)
			.registerModule(new SimpleModule().addSerializer(TIMESTAMP.class, new JsonSerializer<TIMESTAMP>() {
				@Override
				public void serialize(TIMESTAMP value, JsonGenerator gen, SerializerProvider provider) throws IOException {
					try {
						gen.writeString(value.timestampValue().toString());
					} catch (java.sql.SQLException e) {
						throw new IOException(e);
					}
				}
			}));

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: Runner <event.json>");
			System.exit(2);
		}
		HostEvent event = run(MAPPER.readTree(new File(args[0])));
		System.out.println(print(event));
	}

	/** Builds the event from the file's payload and variables, then runs its steps. */
	public static HostEvent run(JsonNode file) throws Exception {
		HostEvent event = new HostEvent();
		event.getMessage().setPayload(toJava(file.get("payload")));
		Iterator<Map.Entry<String, JsonNode>> variables = file.path("variables").fields();
		while (variables.hasNext()) {
			Map.Entry<String, JsonNode> variable = variables.next();
			JsonNode value = variable.getValue();
			event.getVariables().put(variable.getKey(), TypedValue.of(value.isIntegralNumber() ? (Object) value.intValue() : toJava(value)));
		}
		String interceptor = file.path("interceptor").asText(null);
		for (JsonNode step : file.path("steps")) {
			Object component = Class.forName(step.get("component").asText()).getDeclaredConstructor().newInstance();
			String target = step.path("target").asText(null);
			if (interceptor == null) {
				onCall(component, event, target);
			} else {
				intercepted(interceptor, component, event, target);
			}
		}
		return event;
	}

	/** Calls the step; what it returns becomes the payload, and the target variable if named. */
	private static void onCall(Object component, HostEvent event, String target) throws Exception {
		Object result = component.getClass().getMethod("onCall", Event.class).invoke(component, event);
		HostMessage message = event.getMessage();
		if (result != message) {
			message.setPayload(result);
		}
		if (target != null) {
			event.getVariables().put(target, message.getPayload());
		}
	}

	/** Runs the step inside the interceptor: process, then before, onCall, after and last. */
	private static void intercepted(String interceptorClass, Object component, HostEvent event, String target) throws Exception {
		Class<?> type = Class.forName(interceptorClass);
		Object interceptor = type.getDeclaredConstructor().newInstance();
		type.getMethod("setComponentName", String.class).invoke(interceptor, component.getClass().getName());
		Exception[] failure = new Exception[1];
		CompletionCallback<Object, Object> callback = new CompletionCallback<Object, Object>() {
			@Override
			public void success(Result<Object, Object> processed) {
				try {
					long start = System.currentTimeMillis();
					type.getMethod("before", Event.class).invoke(interceptor, event);
					onCall(component, event, target);
					type.getMethod("after", Event.class).invoke(interceptor, event);
					type.getMethod("last", Event.class, Time.class, long.class, boolean.class)
							.invoke(interceptor, event, new Time(0, TimeUnit.MILLISECONDS), start, false);
				} catch (Exception e) {
					failure[0] = e;
				}
			}

			@Override
			public void error(Throwable e) {
				failure[0] = new Exception(e);
			}
		};
		type.getMethod("process", Event.class, CompletionCallback.class).invoke(interceptor, event, callback);
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** The payload and every variable, as JSON through the project's own Jackson annotations. */
	public static String print(HostEvent event) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("payload", event.getMessage().getPayload().getValue());
		Map<String, Object> variables = new LinkedHashMap<>();
		for (Map.Entry<String, TypedValue<?>> variable : event.getVariables().entrySet()) {
			variables.put(variable.getKey(), variable.getValue().getValue());
		}
		out.put("variables", variables);
		return MAPPER.writeValueAsString(out);
	}

	/** Turns JSON into the Java types that the databases and the flow hand over. */
	public static Object toJava(JsonNode node) throws Exception {
		if (node == null || node.isNull() || node.isMissingNode()) {
			return null;
		}
		if (node.isObject() && node.has("class")) {
			ObjectNode fields = ((ObjectNode) node).deepCopy();
			Class<?> type = Class.forName(fields.remove("class").asText());
			return MAPPER.treeToValue(fields, type);
		}
		if (node.isObject()) {
			Map<String, Object> map = new LinkedHashMap<>();
			Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				map.put(field.getKey(), toJava(field.getValue()));
			}
			return map;
		}
		if (node.isArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonNode item : node) {
				list.add(toJava(item));
			}
			return list;
		}
		if (node.isNumber()) {
			return node.decimalValue();
		}
		if (node.isBoolean()) {
			return node.booleanValue();
		}
		String text = node.asText();
		if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return java.sql.Date.valueOf(text);
		}
		if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return new TIMESTAMP(Timestamp.valueOf(text));
		}
		return text;
	}
}
