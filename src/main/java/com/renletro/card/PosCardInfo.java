/*
 * Card description made of three ints plus a serial number and an attribute byte array, sent
 * through an Android Parcel. Each array is written as a count followed by its bytes, and a null
 * array is sent as count 0. readFromParcel and the CREATOR read in the same order, so any added
 * field must be written and read at the same position in all three.
 */
package com.renletro.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.renletro.bytes.HexUtils;

public class PosCardInfo implements Parcelable {
	public int category;
	public int cardType;
	public int cardChannel;
	public byte[] serialNum;
	public byte[] attribute;

	public PosCardInfo() {
		this.category = 0;
		this.cardType = 0;
		this.cardChannel = 0;
		this.serialNum = null;
		this.attribute = null;
	}

	public PosCardInfo(int category, int cardType, int cardChannel,
			byte[] serialNum, byte[] attribute) {
		this.category = category;
		this.cardType = cardType;
		this.cardChannel = cardChannel;
		this.serialNum = serialNum;
		this.attribute = attribute;
	}

	public void readFromParcel(Parcel in) {
		this.category = in.readInt();
		this.cardType = in.readInt();
		this.cardChannel = in.readInt();

		// readByteArray fills the pre-sized array and expects the written length to match it; a
		// count of 0 reads back as null.
		int nSerial = in.readInt();
		if (nSerial > 0) {
			this.serialNum = new byte[nSerial];
			in.readByteArray(this.serialNum);
		} else {
			this.serialNum = null;
		}

		int nAttribute = in.readInt();
		if (nAttribute > 0) {
			this.attribute = new byte[nAttribute];
			in.readByteArray(this.attribute);
		} else {
			this.attribute = null;
		}
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		String str = "PosCardInfo:";
		str = str + "mCategory= " + this.category + ", ";
		str = str + "mCardType= " + this.cardType + ", ";
		str = str + "mCardChannel= " + this.cardChannel + ", ";
		// toHex prints null! for a missing array.
		str = str + "mSerialNum= " + HexUtils.toHex(this.serialNum) + ", ";
		str = str + "mAttribute= " + HexUtils.toHex(this.attribute);
		return str;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.category);
		parcel.writeInt(this.cardType);
		parcel.writeInt(this.cardChannel);

		if (this.serialNum != null) {
			parcel.writeInt(this.serialNum.length);
			parcel.writeByteArray(this.serialNum);
		} else {
			parcel.writeInt(0);
		}

		if (this.attribute != null) {
			parcel.writeInt(this.attribute.length);
			parcel.writeByteArray(this.attribute);
		} else {
			parcel.writeInt(0);
		}
	}

	/**
	 * Builds instances for Parcelable consumers; createPosCardInfo repeats the reads of
	 * readFromParcel on a new object.
	 */
	public static final Parcelable.Creator<PosCardInfo> CREATOR = new Parcelable.Creator<PosCardInfo>() {
		public PosCardInfo createPosCardInfo(Parcel in) {
			PosCardInfo value = new PosCardInfo();

			value.category = in.readInt();
			value.cardType = in.readInt();
			value.cardChannel = in.readInt();

			// A count of 0 or less leaves the field null, as set by the no-argument constructor.
			int nSerial = in.readInt();
			if (nSerial > 0) {
				value.serialNum = new byte[nSerial];
				in.readByteArray(value.serialNum);
			}

			int nAttribute = in.readInt();
			if (nAttribute > 0) {
				value.attribute = new byte[nAttribute];
				in.readByteArray(value.attribute);
			}

			return value;
		}

		public PosCardInfo[] newPosCardInfoArray(int size) {
			return new PosCardInfo[size];
		}

		@Override
		public PosCardInfo createFromParcel(Parcel in) {
			return createPosCardInfo(in);
		}

		@Override
		public PosCardInfo[] newArray(int size) {
			return newPosCardInfoArray(size);
		}
	};
}
