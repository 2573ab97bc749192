/*
 * Service-side Binder base class: a concrete subclass implements IPosAccessory, and onTransact
 * decodes each numbered request from the Parcel, calls the matching method on this object, and
 * writes the reply in the layout PosAccessoryProxy reads. asInterface is the client entry point;
 * it returns the local object when one is registered in the same process and a proxy otherwise.
 */
package com.renletro.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.renletro.bytes.PosByteArray;

public abstract class PosAccessoryStub extends Binder implements IPosAccessory {

	/**
	 * A null binder, as when no service is registered under the looked-up name, yields null, which
	 * AccessoryManager checks; a local object found under the descriptor is used directly, and
	 * anything else is wrapped in a proxy.
	 */
	public static IPosAccessory asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.pos.sdk.accessory.IPosAccessory");
		if (((null != iin) && (iin instanceof IPosAccessory))) {
			return (IPosAccessory) iin;
		}
		return new PosAccessoryProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query without an interface token check.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.pos.sdk.accessory.IPosAccessory");
			return true;
		case 1:
			// enforceInterface throws SecurityException if the caller's token differs, so a
			// mismatched client never reaches the implementation.
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			byte[] buffer = data.createByteArray();
			this.write(buffer);
			// This is written only after the call returns, so the header always precedes any
			// result, matching the proxy's order of readException first and then the reads.
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			byte[] bytes = this.read();
			reply.writeNoException();
			reply.writeByteArray(bytes);
			return true;
		case 3:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			String version = this.getVersion();
			reply.writeNoException();
			reply.writeString(version);
			return true;
		case 4:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			String name = this.getName();
			reply.writeNoException();
			reply.writeString(name);
			return true;
		case 5:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			String status = this.getStatus();
			reply.writeNoException();
			reply.writeString(status);
			return true;
		case 6:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			int module1 = data.readInt();
			// Any nonzero int decodes as true, matching the proxy's 1/0 encoding.
			boolean enabled = (0 != data.readInt());
			this.setEnabled(module1, enabled);
			reply.writeNoException();
			return true;
		case 7:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			int module2 = data.readInt();
			int flag = data.readInt();
			int value1 = data.readInt();
			this.configure(module2, flag, value1);
			reply.writeNoException();
			return true;
		case 8:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			boolean flag2 = (0 != data.readInt());
			int value2 = data.readInt();
			int timeout = data.readInt();
			this.setMode(flag2, value2, timeout);
			reply.writeNoException();
			return true;
		case 9:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			int cmd = data.readInt();
			int subcmd = data.readInt();
			int enabled2 = data.readInt();
			this.control(cmd, subcmd, enabled2);
			reply.writeNoException();
			return true;
		case 10:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			byte[] input = data.createByteArray();
			// A fresh PosByteArray is created on each call for the implementation to fill; the
			// reply carries the result int, then marker 1, then the body written with flags 1.
			PosByteArray output = new PosByteArray();
			int ret = this.execute(input, output);
			reply.writeNoException();
			reply.writeInt(ret);

			if (output != null) {
				reply.writeInt(1);
				output.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case 11:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			byte[] param = data.createByteArray();
			PosByteArray ret1 = new PosByteArray();
			int receiveBytes = this.query(param, ret1);
			reply.writeNoException();
			reply.writeInt(receiveBytes);

			if (ret1 != null) {
				reply.writeInt(1);
				ret1.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		case 12:
			data.enforceInterface("com.pos.sdk.accessory.IPosAccessory");
			byte[] dataIn = data.createByteArray();
			PosByteArray dataOut = new PosByteArray();
			int ret2 = this.submit(dataIn, dataOut);
			reply.writeNoException();
			reply.writeInt(ret2);

			if (dataOut != null) {
				reply.writeInt(1);
				dataOut.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}

		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
