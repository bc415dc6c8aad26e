/*
 * Parcelable message sent over binder. The parcel constructor must read the fields in exactly the
 * order writeToParcel writes them: type, param, bytes.
 */
package com.tencent.tga.livesdk.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** A game call from the plug-in: its type, text and bytes. */
public class IPCMessage implements Parcelable {
    public int type;
    public String param;
    public byte[] bytes;

    public IPCMessage(int type, String param, byte[] bytes) {
        this.type = type;
        this.param = param;
        this.bytes = bytes;
    }

    protected IPCMessage(Parcel in) {
        type = in.readInt();
        param = in.readString();
        // createByteArray restores a null array written by writeByteArray as null, so bytes may be
        // null on either side.
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(param);
        dest.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: the system looks up this static field by name to rebuild messages.
     */
    public static final Creator<IPCMessage> CREATOR = new Creator<IPCMessage>() {
        @Override
        public IPCMessage createFromParcel(Parcel in) {
            return new IPCMessage(in);
        }

        @Override
        public IPCMessage[] newArray(int size) {
            return new IPCMessage[size];
        }
    };
}
