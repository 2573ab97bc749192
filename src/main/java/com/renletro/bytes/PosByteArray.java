/*
 * Pairs a byte buffer with a count of how many leading bytes are valid, and moves those bytes
 * through an Android Parcel. Writing sends the count and then only the first count bytes. Reading
 * allocates a buffer of exactly that size, so an 8-byte buffer with length 3 comes back as a
 * 3-byte buffer with length 3.
 */
package com.renletro.bytes;

import android.os.Parcel;
import android.os.Parcelable;

public class PosByteArray implements Parcelable {
	/**
	 * Number of valid bytes at the front of buffer; it must not exceed buffer.length when buffer
	 * is set.
	 */
	public int length;
	public byte[] buffer;

	public PosByteArray() {
		this.length = 0;
		this.buffer = null;
	}

	public PosByteArray(byte[] buffer, int length) {
		this.length = length;
		this.buffer = buffer;
	}

	public void readFromParcel(Parcel in) {
		this.length = in.readInt();
		if (length <= 0) {
			this.buffer = null;
		} else {
			this.buffer = new byte[length];
			in.readByteArray(this.buffer);
		}
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		String str = "PosByteArray:";
		str = str + "len= " + this.length + ", ";
		str = str + "buffer= " + HexUtils.toHexRange(this.buffer, 0, this.length);
		return str;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// A null buffer is sent as length 0, which the reader turns back into a null buffer.
		int len = (this.buffer == null) ? 0 : this.length;
		parcel.writeInt(len);
		if (len > 0) {
			parcel.writeByteArray(this.buffer, 0, len);
		}
	}

	public static final Parcelable.Creator<PosByteArray> CREATOR = new Parcelable.Creator<PosByteArray>() {
		public PosByteArray createPosByteArray(Parcel in) {
			PosByteArray value = new PosByteArray();
			int length = in.readInt();
			value.length = length;
			if (length <= 0) {
				value.buffer = null;
			} else {
				value.buffer = new byte[length];
				in.readByteArray(value.buffer);
			}
			return value;
		}

		public PosByteArray[] newPosByteArrayArray(int size) {
			return new PosByteArray[size];
		}

		@Override
		public PosByteArray createFromParcel(Parcel in) {
			return createPosByteArray(in);
		}

		@Override
		public PosByteArray[] newArray(int size) {
			return newPosByteArrayArray(size);
		}
	};
}
