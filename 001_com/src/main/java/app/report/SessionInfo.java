/*
 * Keeps the process-wide current session in static fields, and `current()` copies them into an
 * instance. That snapshot can be written to JSON or passed through a Parcel. `update` and
 * `setCurrentClientId` synchronize on the class and notify the registered listener while holding
 * that lock. `resetForUser` and `setConfigForUser` change the same fields without notifying it. An
 * instance's `clear` resets only the snapshot, and reloads its client id from SettingsManager.
 */
package app.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import app.IoUtils;
import app.JsonSerializable;
import app.accel.data.FormatConfig;
import app.accel.data.SettingsManager;
import app.util.JsonUtils2;

public class SessionInfo implements Parcelable, JsonSerializable {

	/**
	 * Callbacks run inside static synchronized methods, so they execute while the class lock is
	 * held.
	 */
	public static interface SessionListener {
		void onClientIdChanged(String clientId);
		void onUserChanged(String userId, String serviceId, int status);
	}

	/**
	 * The constructor always overwrites this default, possibly with null from
	 * `getCurrentClientId`.
	 */
	private String clientId = "";
	private String userId;
	private String serviceId;
	private int userStatus;
	private String config;
	private Span credit;

	SessionInfo(String id, String userId, String serviceId, int userStatus, String config, Span credit) {
		this.clientId = id;
		this.userId = userId;
		this.serviceId = serviceId;
		this.userStatus = userStatus;
		this.config = config;
		this.credit = credit;
	}

	/**
	 * The live session; SessionInfo instances only hold copies of these values at the time
	 * `current()` ran.
	 */
	private static String currentUserId;
	private static String currentClientId;
	private static String currentServiceId;
	private static int currentUserStatus;
	private static String currentConfig;
	private static Span currentCredit;

	private static SessionListener listener;

	/**
	 * Strings are copied by reference but cannot change. The credit is the very same Span object
	 * as the live session's, which is why `clear` swaps it instead of changing it.
	 */
	public static SessionInfo current() {
		return new SessionInfo(getCurrentClientId(), getCurrentUserId(),
				getCurrentServiceId(), getCurrentUserStatus(),
				getCurrentConfig(), getCurrentCredit());
	}

	/**
	 * Starts a fresh session for userId, dropping every user field except the client id. No listener is
	 * called here, unlike update().
	 */
	public static void resetForUser(String userId) {
		currentUserId = userId;
		currentServiceId = null;
		currentUserStatus = 0;
		currentConfig = null;
		currentCredit = null;
	}

	/**
	 * Ignored when userId is null or is no longer the current user, so a config arriving for an earlier
	 * user cannot attach to the new one.
	 */
	public static void setConfigForUser(String userId, String config) {
		if (userId == null || !userId.equals(currentUserId)) return;
		currentConfig = config;
	}

	/**
	 * Replaces user, service, status and credit together under the class lock, then reports the
	 * new user values to the listener.
	 */
	public static synchronized void update(String userId, String serviceId, int userStatus,
			String config, final Span credit) {
		currentUserId = userId;
		currentServiceId = serviceId;
		currentUserStatus = userStatus;
		currentConfig = null;
		currentCredit = credit;

		final SessionListener l = getListener();
		if (l != null) l.onUserChanged(userId, serviceId, userStatus);
	}

	/**
	 * The listener is told the new id while the lock is still held.
	 */
	public static synchronized void setCurrentClientId(String clientId) {
		currentClientId = clientId;

		final SessionListener l = getListener();
		if (l != null) l.onClientIdChanged(clientId);
	}

	public static Span getCurrentCredit() {
		return currentCredit;
	}

	public static synchronized String getCurrentServiceId() {
		return currentServiceId;
	}

	public static synchronized String getCurrentClientId() {
		return currentClientId;
	}

	public static synchronized String getCurrentConfig() {
		return currentConfig;
	}

	public static synchronized String getCurrentUserId() {
		return currentUserId;
	}

	public static synchronized int getCurrentUserStatus() {
		return currentUserStatus;
	}

	private static synchronized SessionListener getListener() {
		return listener;
	}

	/**
	 * Resets this snapshot only, not the static session. The client id is reloaded from
	 * SettingsManager and the strings become empty rather than null.
	 */
	public void clear() {
		final SettingsManager setting = SettingsManager.getInstance();
		clientId = setting.getClientId();
		userId = "";
		serviceId = "";
		userStatus = 0;
		config = "";
		// A cleared span of its own: the credit may be the live session's, which stays as it is.
		if (credit != null) {
			credit = new Span(0L, 0, 0, null);
			credit.clear();
		}
	}

	/**
	 * Compares status first, then each reference field through IoUtils.isEqual; credit equality
	 * depends on Span's own comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SessionInfo))
			return false;
		final SessionInfo another = (SessionInfo) obj;
		if (userStatus != another.userStatus)
			return false;
		return IoUtils.isEqual(clientId, another.clientId)
				&& IoUtils.isEqual(userId, another.userId)
				&& IoUtils.isEqual(serviceId, another.serviceId)
				&& IoUtils.isEqual(config, another.config)
				&& IoUtils.isEqual(credit, another.credit);
	}

	/**
	 * XOR of status with each non-null field's hash. For example, status 3 with all fields null
	 * hashes to 3. Two fields with the same string cancel out, e.g. clientId "a" and userId "a"
	 * add nothing.
	 */
	@Override
	public int hashCode() {
		int ret = userStatus;
		final Object[] fields = new Object[] {clientId, userId, serviceId, config, credit};
		for (Object f : fields)
			if (f != null)
				ret ^= f.hashCode();
		return ret;
	}

	@Override
	public void serialize(JsonWriter out) {
		try {
			out.beginObject();
			JsonUtils2.writeString(out, "id", clientId);
			JsonUtils2.writeString(out, "userId", userId);
			JsonUtils2.writeString(out, "serviceId", serviceId);
			// Status is always written as a number; the other fields go through JsonUtils2.
			out.name("stat").value(userStatus);
			JsonUtils2.writeString(out, "config", config);
			JsonUtils2.writeObject(out, "credit", credit);
			out.endObject();
		} catch (Throwable thr) {
			throw sneakyThrow(thr);
		}
	}

	@Override
	public String toString() {
		// Credit is left out of this text form.
		return String.format(FormatConfig.LOCALE,
				"[clientId=%s, userId=%s, serviceId=%s, userStatus=%d, config=%s]",
				clientId, userId, serviceId, userStatus, config);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order written here must match `createFromParcel` exactly. The five fields come first,
	 * then a marker int: -1 for no credit, or 0 followed by the Span's own data.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clientId);
		dest.writeString(userId);
		dest.writeString(serviceId);
		dest.writeInt(userStatus);
		dest.writeString(config);
		if (credit == null) dest.writeInt(-1);
		else {
			dest.writeInt(0);
			credit.writeToParcel(dest, 0);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Reads the fields in the same order `writeToParcel` wrote them.
	 */
	public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {

		@Override
		public SessionInfo createFromParcel(final Parcel source) {
			final String id = source.readString();
			final String userId = source.readString();
			final String serviceId = source.readString();
			final int userStatus = source.readInt();
			final String config = source.readString();
			Span credit = null;
			// Any non-negative marker means Span data follows; -1 leaves credit null.
			if (source.readInt() >= 0)
				credit = Span.CREATOR.createFromParcel(source);
			return new SessionInfo(id, userId, serviceId, userStatus, config, credit);
		}

		@Override
		public SessionInfo[] newArray(final int size) {
			return new SessionInfo[size];
		}

	};
}
