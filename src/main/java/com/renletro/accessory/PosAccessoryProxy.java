/*
 * Client-side Binder proxy that turns each IPosAccessory call into a Parcel transaction on the
 * held IBinder. Every method obtains a request and a reply Parcel, writes the interface token and
 * arguments, and transacts synchronously with flag 0. It then rethrows any remote exception
 * through readException, reads the results, and recycles both Parcels in finally. The three
 * byte-exchange methods first read an int result, then fill the caller's PosByteArray only when a
 * nonzero presence marker follows.
 */
package com.renletro.accessory;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.renletro.bytes.PosByteArray;

class PosAccessoryProxy implements IPosAccessory {

	/**
	 * asBinder hands this back, so the proxy can be passed on or compared as the same remote
	 * object.
	 */
	private IBinder remote;

	PosAccessoryProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public void write(byte[] buffer) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The stub's enforceInterface checks this token, so it must match the descriptor
			// string used there.
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeByteArray(buffer);

			// Code 1 must match the stub's case for write, and flag 0 makes the call wait for the
			// reply instead of being one-way.
			remote.transact(1, _data, _reply, 0);
			// Rethrows an exception the service wrote into the reply; it has to come before
			// reading any result, because the stub writes the no-exception header first.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public byte[] read() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");

			remote.transact(2, _data, _reply, 0);
			_reply.readException();

			// If the service wrote a null array, createByteArray yields null, so callers may
			// receive null.
			byte[] bytes = _reply.createByteArray();
			return bytes;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getVersion() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");

			remote.transact(3, _data, _reply, 0);
			_reply.readException();

			String version = _reply.readString();
			return version;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getName() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");

			remote.transact(4, _data, _reply, 0);
			_reply.readException();

			String name = _reply.readString();
			return name;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getStatus() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");

			remote.transact(5, _data, _reply, 0);
			_reply.readException();

			String status = _reply.readString();
			return status;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setEnabled(int module, boolean enabled) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeInt(module);
			// Booleans travel as ints, 1 for true and 0 for false, and the stub treats any nonzero
			// value as true.
			_data.writeInt((enabled ? 1 : 0));

			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void configure(int module, int flag, int value)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeInt(module);
			_data.writeInt(flag);
			_data.writeInt(value);

			remote.transact(7, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setMode(boolean cflag, int value, int timeout)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeInt(cflag ? 1 : 0);
			_data.writeInt(value);
			_data.writeInt(timeout);

			remote.transact(8, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void control(int cmd, int subcmd, int enabled) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeInt(cmd);
			_data.writeInt(subcmd);
			_data.writeInt(enabled);

			remote.transact(9, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int execute(byte[] output, PosByteArray input) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int ret = -1;
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeByteArray(output);

			remote.transact(10, _data, _reply, 0);
			_reply.readException();

			// The reply layout is the result int, then a presence marker int, then the
			// PosByteArray body, and the reads must follow that order.
			ret = _reply.readInt();

			// A zero marker leaves the caller's PosByteArray untouched, so it keeps whatever
			// content it held before the call.
			if (0 != _reply.readInt()) {
				input.readFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return ret;
	}

	@Override
	public int query(byte[] param, PosByteArray ret) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int receiveBytes = -1;
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeByteArray(param);

			remote.transact(11, _data, _reply, 0);
			_reply.readException();

			// For example, a reply of 5, then 1, then a body returns 5 and loads that body into
			// ret.
			receiveBytes = _reply.readInt();

			if (0 != _reply.readInt()) {
				ret.readFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return receiveBytes;
	}

	@Override
	public int submit(byte[] dataIn, PosByteArray dataOut) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int ret = -1;
		try {
			_data.writeInterfaceToken("com.pos.sdk.accessory.IPosAccessory");
			_data.writeByteArray(dataIn);

			remote.transact(12, _data, _reply, 0);
			_reply.readException();

			ret = _reply.readInt();

			if (0 != _reply.readInt()) {
				dataOut.readFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return ret;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
