package com.mivotro.common.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的 JSON: {"resultCode":"200","resultContent":...}
 * Beans are filled by reflection: each declared field takes the JSON value whose key is the
 * field's name. Supported field types: String, int, long, double, float, boolean (and their
 * wrappers), a nested bean, a List/ArrayList of beans (element type from the generic type) and
 * an array of beans.
 */
public class ParseJsonCommon {

	/**
	 * Compared with resultCode as trimmed text, so both "200" and the number 200 pass.
	 */
	private static final String SUCCESS = "200";

	/**
	 * 解析 resultContent 数组为 beanClass 的列表 (一页数据)。
	 * Never returns null: a null/blank reply, a code other than "200", a missing array or
	 * unreadable JSON all give an empty list, which callers read as "no (more) data". No failure
	 * marker element is added, because most callers cast every element to the bean.
	 */
	public static List<Object> parseJson(String json, Class<?> beanClass) {
		List<Object> list = new ArrayList<Object>();
		try {
			JSONObject root = successRoot(json);
			if (root == null) {
				return list;
			}
			JSONArray array = root.optJSONArray("resultContent");
			if (array == null) {
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				// JSON null elements are dropped, so the list can be shorter than the array.
				Object item = toValue(array.get(i), beanClass, beanClass);
				if (item != null) {
					list.add(item);
				}
			}
		} catch (Exception e) {
			// A failure part way through keeps the elements already parsed.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析 resultContent 对象为一个 beanClass 实例, 失败返回 null
	 */
	public static Object parseJsonDataToObject(String json, Class<?> beanClass) {
		try {
			JSONObject root = successRoot(json);
			if (root == null) {
				return null;
			}
			JSONObject content = root.optJSONObject("resultContent");
			if (content == null) {
				return null;
			}
			return toBean(content, beanClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回服务器的提示信息 (resultContent), 失败返回 null
	 */
	public static String parseJsonToString(String json) {
		try {
			JSONObject root = successRoot(json);
			if (root == null) {
				return null;
			}
			Object content = root.opt("resultContent");
			// A JSON null counts as no message; numbers and objects come back as their JSON text.
			if (content == null || content == JSONObject.NULL) {
				return null;
			}
			return content.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The parsed reply when its resultCode is "200", otherwise null. */
	private static JSONObject successRoot(String json) throws Exception {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		// Malformed JSON throws here and is caught by the public callers.
		JSONObject root = new JSONObject(json.trim());
		if (!SUCCESS.equals(root.optString("resultCode").trim())) {
			return null;
		}
		return root;
	}

	/** 按字段名填充一个 bean; a field whose value cannot be converted keeps its default. */
	private static Object toBean(JSONObject json, Class<?> beanClass) throws Exception {
		// Each bean needs a no-argument constructor; a private one also works through
		// setAccessible.
		Constructor<?> constructor = beanClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object bean = constructor.newInstance();
		for (Field field : beanClass.getDeclaredFields()) {
			// Keys with no matching field are ignored, and fields with no key keep their default.
			if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
				continue;
			}
			try {
				Object value = toValue(json.get(field.getName()), field.getType(), field.getGenericType());
				if (value != null) {
					field.setAccessible(true);
					field.set(bean, value);
				}
			} catch (Exception e) {
				// One bad field is logged and skipped so the rest of the bean still fills.
				e.printStackTrace();
			}
		}
		return bean;
	}

	/** Converts one JSON value to the given Java type; JSON null gives null. */
	private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are narrowed, so 3.9 gives 3; text is parsed, so "12" gives 12 and ""
			// throws.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Any text other than "true", ignoring case, gives false.
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		}
		if (type.isArray()) {
			JSONArray array = (JSONArray) value;
			Class<?> itemType = type.getComponentType();
			// Null elements leave the array's default slot: null, or 0 for a primitive array.
			Object result = Array.newInstance(itemType, array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = toValue(array.get(i), itemType, itemType);
				if (item != null) {
					Array.set(result, i, item);
				}
			}
			return result;
		}
		if (List.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) value;
			// The field must be declared with a type argument such as List<Item>; a raw List fails
			// this cast and the field is skipped.
			Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
			ArrayList<Object> result = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object item = toValue(array.get(i), itemType, itemType);
				if (item != null) {
					result.add(item);
				}
			}
			return result;
		}
		// 嵌套的 bean
		return toBean((JSONObject) value, type);
	}
}
