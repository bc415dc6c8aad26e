/*
 * Holds a client's number, channel and two OS strings, the latter read from DeviceInfo's
 * fingerprint and release when `create` builds it. Instances are written as one JSON object with
 * four string fields, and EventBatch embeds one under its "version" key. `clearVersions` blanks
 * the OS strings in place, and `copy` gives a separate instance that is unaffected by that.
 */
package app.report;

import android.util.JsonWriter;

import app.IoUtils;
import app.JsonSerializable;
import app.util.DeviceInfo;
import app.util.JsonUtils2;

public class ClientInfo implements JsonSerializable {
	private final String number;
	private final String channel;
	private String osVersion;
	private String androidVersion;

	ClientInfo(String number, String channel, String osVersion, String androidVersion) {
		this.number = number;
		this.channel = channel;
		this.osVersion = osVersion;
		this.androidVersion = androidVersion;
	}

	/**
	 * The two OS fields are read from DeviceInfo when this is created.
	 */
	public static ClientInfo create(String number, String channel) {
		return new ClientInfo(number, channel, DeviceInfo.getFingerprint(),
				DeviceInfo.getRelease());
	}

	/**
	 * Sets both fields to empty strings rather than null; number and channel are final and stay as
	 * they are.
	 */
	public void clearVersions() {
		osVersion = "";
		androidVersion = "";
	}

	/**
	 * All four fields are immutable strings, so `clearVersions` on the copy leaves this instance
	 * untouched.
	 */
	public ClientInfo copy() {
		return new ClientInfo(number, channel, osVersion, androidVersion);
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * The OS fields take part, so a cleared instance no longer equals an uncleared copy of itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (! (o instanceof ClientInfo)) return false;
		final ClientInfo that = (ClientInfo) o;
		return  IoUtils.isEqual(number, that.number) &&
				IoUtils.isEqual(channel, that.channel) &&
				IoUtils.isEqual(osVersion, that.osVersion) &&
				IoUtils.isEqual(androidVersion, that.androidVersion);
	}

	public String getNumber() {
		return number;
	}

	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public void serialize(JsonWriter out) {
		// JsonWriter calls can throw IOException; `sneakyThrow` rethrows it unchanged even though
		// `serialize` declares no checked exception.
		try {
			out.beginObject();
			JsonUtils2.writeString(out, "number", number);
			JsonUtils2.writeString(out, "channel", channel);
			JsonUtils2.writeString(out, "osVersion", osVersion);
			JsonUtils2.writeString(out, "androidVersion", androidVersion);
			out.endObject();
		} catch (Throwable thr) {
			throw sneakyThrow(thr);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
