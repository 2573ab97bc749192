/*
 * Binder glue for ICardService. asInterface gives callers either the local implementation or a
 * Proxy. Proxy writes each call into a Parcel and transacts with codes 1–3. onTransact on the
 * service side reads the same fields in the same order and calls the subclass's methods. Wire
 * order: registerCallback sends a callback binder. transmitCommand sends flag, Bundle and binder
 * and returns an int. transmitRequest sends Bundle and timeout and returns an int. Each Bundle is
 * preceded by a 0/1 presence int.
 */
package com.renletro.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * card系统服务的服务端骨架和客户端代理，按 PosAccessoryStub / PosAccessoryProxy 的方式编组。
 */
public abstract class CardServiceStub extends Binder implements ICardService {
	/**
	 * Token that Proxy writes and enforceInterface checks; it is also the key passed to
	 * queryLocalInterface.
	 */
	static final String DESCRIPTOR = "com.renletro.card.ICardService";

	/**
	 * 空binder返回null；同一进程内直接返回本地对象，否则经代理调用。
	 */
	public static ICardService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// Binder.queryLocalInterface returns the owner only if attachInterface was called with
		// this descriptor. Otherwise even a same-process object is reached through Proxy.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((null != iin) && (iin instanceof ICardService))) {
			return (ICardService) iin;
		}
		return new Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			data.enforceInterface(DESCRIPTOR);
			// The callback binder is wrapped by CardCallbackBase.asInterface, which yields a proxy
			// when the callback lives in another process.
			this.registerCallback(CardCallbackBase.asInterface(data.readStrongBinder()));
			// Writes the success header that the client's readException expects. It must come
			// before any return value.
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			// The read order mirrors transmitCommand's write order: flag, Bundle presence int,
			// optional Bundle, then binder.
			int flag = data.readInt();
			// 标志0表示Bundle为null
			Bundle bundle = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
			IBinder binder = data.readStrongBinder();
			int ret = this.transmitCommand(flag, bundle, binder);
			reply.writeNoException();
			// The return value follows the no-exception header; the client reads it with readInt
			// after readException.
			reply.writeInt(ret);
			return true;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			Bundle cmd = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
			int timeout = data.readInt();
			int ret2 = this.transmitRequest(cmd, timeout);
			reply.writeNoException();
			reply.writeInt(ret2);
			return true;
		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	private static class Proxy implements ICardService {
		private IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public void registerCallback(CardCallbackBase callback) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(callback);
				// Flag 0 makes the call synchronous, so it blocks until the service writes its
				// reply.
				remote.transact(1, _data, _reply, 0);
				// Rethrows an exception that the service wrote into the reply.
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		@Override
		public int transmitCommand(int flag, Bundle bundle, IBinder binder) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(flag);
				writeBundle(_data, bundle);
				_data.writeStrongBinder(binder);
				remote.transact(2, _data, _reply, 0);
				_reply.readException();
				// The int is read before the finally block recycles the reply parcel.
				return _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		@Override
		public int transmitRequest(Bundle cmd, int timeout) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				writeBundle(_data, cmd);
				_data.writeInt(timeout);
				remote.transact(3, _data, _reply, 0);
				_reply.readException();
				return _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		// 先写存在标志，与服务端读取顺序一致
		private static void writeBundle(Parcel parcel, Bundle bundle) {
			// The presence int goes first because onTransact reads it before deciding whether to
			// unparcel a Bundle.
			if (bundle != null) {
				parcel.writeInt(1);
				bundle.writeToParcel(parcel, 0);
			} else {
				parcel.writeInt(0);
			}
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}
	}
}
