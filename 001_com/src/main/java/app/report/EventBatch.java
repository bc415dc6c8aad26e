/*
 * Packs a session snapshot, a message type, client info and a list of events into one JSON object.
 * The keys are "id", "type", "version" and, only when there are events, "events". Each Event2
 * carries an id, a time in seconds and an optional map of string parameters, which is written as a
 * "paras" array. A null event list or null parameter map is handled everywhere as empty. `clear`
 * blanks the session and client objects the batch points to, in place.
 */
package app.report;

import android.util.JsonWriter;

import app.IoUtils;
import app.JsonSerializable;
import app.accel.data.FormatConfig;
import app.accel.data.MessageType;
import app.util.JsonUtils2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBatch implements JsonSerializable, Iterable<EventBatch.Event2> {

	/**
	 * One event; the batch writes each one in list order inside its "events" array.
	 */
	public static class Event2 implements JsonSerializable, Iterable<Map.Entry<String, String>> {
		public final String id;
		public final long time;
		private final Map<String, String> params;

		/**
		 * Time defaults to the current Unix time in whole seconds, for example 1700000000123 ms /
		 * 1000 = 1700000000.
		 */
		public Event2(String id, Map<String, String> params) {
			this(id, System.currentTimeMillis() / 1000L, params);
		}

		public Event2(String id, long time, Map<String, String> params) {
			this.id = id;
			this.time = time;
			this.params = params;
		}

		/**
		 * A null map equals only another null map. Otherwise the sizes must match and each key of
		 * params1 must map to an equal value in params2, so map order does not matter.
		 */
		private static boolean paramsEqual(Map<String, String> params1, Map<String, String> params2) {
			if (params1 == null)
				return params2 == null;
			if (params2 == null)
				return false;
			if (params1.size() != params2.size())
				return false;
			for (Map.Entry<String, String> e : params1.entrySet()) {
				final String key = e.getKey();
				final String v1 = e.getValue();
				final String v2 = params2.get(key);
				if (! IoUtils.isEqual(v1, v2))
					return false;
			}
			return true;
		}

		/**
		 * A null map counts as zero, which makes `serialize` leave out "paras" entirely.
		 */
		public int paramCount() {
			if (params == null)
				return 0;
			return params.size();
		}

		/**
		 * Events are equal only when time, id and parameters all match; two events built one
		 * second apart with the same data differ.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (this == obj)
				return true;
			if (! (obj instanceof Event2))
				return false;
			final Event2 another = (Event2) obj;
			if (time != another.time)
				return false;
			if (! IoUtils.isEqual(id, another.id))
				return false;
			return paramsEqual(params, another.params);
		}

		/**
		 * With no map, this iterator reports no elements, so for-each loops over an event without
		 * parameters run zero times.
		 */
		@Override
		public Iterator<Map.Entry<String, String>> iterator() {
			if (params != null)
				return params.entrySet().iterator();
			return new Iterator<Map.Entry<String,String>>() {
				@Override
				public boolean hasNext() {
					return false;
				}

				@Override
				public Map.Entry<String, String> next() {
					return null;
				}

				@Override
				public void remove() {
				}
			};
		}

		@Override
		public void serialize(JsonWriter out) {
			try {
				out.beginObject();
				out.name("id").value(id);
				out.name("time").value(time);
				// Counted once, this decides both whether "paras" appears and whether keys are
				// written. For example, {a=1} gives [{"value":"1"}], while {a=1,b=2} gives
				// [{"key":"a","value":"1"},{"key":"b","value":"2"}].
				final int count = paramCount();
				if (count > 0) {
					out.name("paras");
					out.beginArray();
					// Entries come out in the map's own iteration order.
					for (Map.Entry<String, String> e : this) {
						out.beginObject();
						// With a single parameter only its value is written
						if (count > 1)
							out.name("key").value(e.getKey());
						out.name("value").value(e.getValue());
						out.endObject();
					}
					out.endArray();
				}
				out.endObject();
			} catch (Throwable thr) {
				throw sneakyThrow(thr);
			}
		}
	}

	private final SessionInfo sessionInfo;
	private final MessageType messageType;
	private final ClientInfo clientInfo;
	private final List<Event2> events;

	public EventBatch(final SessionInfo sessionInfo, MessageType type,
			final ClientInfo clientInfo, final List<Event2> events) {
		this.sessionInfo = sessionInfo;
		this.messageType = type;
		this.clientInfo = clientInfo;
		this.events = events;
	}

	/**
	 * Changes the referenced SessionInfo and ClientInfo objects, not copies, so every other holder
	 * of them sees the reset; the events are left alone.
	 */
	public void clear() {
		if (sessionInfo != null)
			sessionInfo.clear();
		if (clientInfo != null)
			clientInfo.clearVersions();
	}

	public boolean hasEvents() {
		return events != null && ! events.isEmpty();
	}

	/**
	 * A null list yields an iterator with no elements, so `serialize` and callers can loop without
	 * checking for null.
	 */
	@Override
	public Iterator<Event2> iterator() {
		if (events != null)
			return events.iterator();
		return new Iterator<EventBatch.Event2>() {
			@Override
			public boolean hasNext() {
				return false;
			}

			@Override
			public Event2 next() {
				return null;
			}

			@Override
			public void remove() {
			}
		};
	}

	@Override
	public void serialize(JsonWriter out) {
		try {
			out.beginObject();
			JsonUtils2.writeObject(out, "id", sessionInfo);
			JsonUtil.writeNamedValue(out, "type", messageType);
			JsonUtils2.writeObject(out, "version", clientInfo);
			// With a null or empty list the "events" key is omitted rather than written as an
			// empty array.
			if (hasEvents()) {
				out.name("events");
				out.beginArray();
				for (Event2 e : this)
					e.serialize(out);
				out.endArray();
			}
			out.endObject();
		} catch (Throwable thr) {
			throw sneakyThrow(thr);
		}
	}

	@Override
	public String toString() {
		// A null list is reported as count=0.
		return String.format(FormatConfig.LOCALE, "[Message_Event: count=%d]",
				events == null ? 0 : events.size());
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
