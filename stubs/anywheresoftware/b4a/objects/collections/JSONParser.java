// Stand-in for the B4A JSON library, on org.json: objects as Map.MyMap, arrays as java.util.List.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Only NextObject exists here, while the B4A JSONParser also reads top-level arrays and values
 * through NextArray and NextValue.
 */
public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() throws JSONException {
		Map m = new Map();
		m.setObject((Map.MyMap) convert(new JSONObject(new JSONTokener(text))));
		return m;
	}

	private static Object convert(Object o) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			Map.MyMap m = new Map.MyMap();
			for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
				String k = keys.next();
				m.put(k, convert(jo.get(k)));
			}
			return m;
		}
		if (o instanceof JSONArray) {
			JSONArray ja = (JSONArray) o;
			ArrayList<Object> l = new ArrayList<Object>();
			for (int i = 0; i < ja.length(); i++)
				l.add(convert(ja.get(i)));
			return l;
		}
		return o == JSONObject.NULL ? null : o;
	}

	/**
	 * The root must be a Map here, while the B4A JSONGenerator also takes a List through
	 * Initialize2 and offers ToPrettyString.
	 */
	public static class JSONGenerator {
		private JSONObject json;

		public void Initialize(Map map) throws JSONException {
			json = (JSONObject) toJson(map.getObject());
		}

		private static Object toJson(Object o) throws JSONException {
			if (o instanceof java.util.Map) {
				JSONObject jo = new JSONObject();
				for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet())
					jo.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				return jo;
			}
			if (o instanceof java.util.List) {
				JSONArray ja = new JSONArray();
				for (Object v : (java.util.List<?>) o)
					ja.put(toJson(v));
				return ja;
			}
			return o == null ? JSONObject.NULL : o;
		}

		public String ToString() {
			return json.toString();
		}
	}
}
