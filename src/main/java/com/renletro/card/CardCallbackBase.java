/*
 * Binder callback for card events. A client subclass implements the three abstract methods and
 * passes itself as a binder. On the receiving side, onTransact unpacks each transaction and
 * dispatches it. Proxy, returned by asInterface for a remote binder, packs calls into one-way
 * transactions. Both sides must agree on codes and argument order: two ints for codes 1 and 2, one
 * int for code 3.
 */
package com.renletro.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * card事件回调（客户端binder）。交易码与 CardEventHandler 的消息码一致：
 * 1 onInfo，2 onError，3 onCardDetected；单向调用，不等回复。
 */
public abstract class CardCallbackBase extends Binder implements IInterface {
	/**
	 * Interface token that Proxy writes and enforceInterface checks; both ends must use the same
	 * string.
	 */
	static final String DESCRIPTOR = "com.renletro.card.CardCallbackBase";

	public abstract void onCardDetected(int property) throws RemoteException;

	public abstract void onInfo(int event, int param1) throws RemoteException;

	public abstract void onError(int event, int param1) throws RemoteException;

	/**
	 * 服务端取得回调：同一进程内的本地对象直接返回，否则经代理调用。
	 */
	static CardCallbackBase asInterface(IBinder obj) {
		// A callback from the same process is already a CardCallbackBase and is used directly.
		// Here the instanceof test is what detects that case, not queryLocalInterface.
		if (obj == null || obj instanceof CardCallbackBase) {
			return (CardCallbackBase) obj;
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
			// Answers the framework's descriptor query.
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			// enforceInterface throws SecurityException if the caller wrote a different token.
			data.enforceInterface(DESCRIPTOR);
			// Java evaluates arguments left to right, so the first int read is event and the
			// second is param1, matching Proxy's write order.
			this.onInfo(data.readInt(), data.readInt());
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			this.onError(data.readInt(), data.readInt());
			return true;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			this.onCardDetected(data.readInt());
			return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Extends CardCallbackBase so asInterface can return local objects and proxies as the same
	 * type. asBinder hands out the remote binder, not this object.
	 */
	private static class Proxy extends CardCallbackBase {
		private IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public void onCardDetected(int property) throws RemoteException {
			send(3, property, 0);
		}

		@Override
		public void onInfo(int event, int param1) throws RemoteException {
			send(1, event, param1);
		}

		@Override
		public void onError(int event, int param1) throws RemoteException {
			send(2, event, param1);
		}

		private void send(int code, int arg1, int arg2) throws RemoteException {
			Parcel _data = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(arg1);
				// Code 3 carries only property, because onTransact reads a single int for it.
				if (code != 3) {
					_data.writeInt(arg2);
				}
				// FLAG_ONEWAY with no reply parcel: the call returns without waiting, and nothing
				// the receiver throws comes back.
				remote.transact(code, _data, null, FLAG_ONEWAY);
			} finally {
				// Recycling in finally returns the parcel to the pool even when transact throws.
				_data.recycle();
			}
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}
	}
}
