/*
 * Declares the three binder calls of the card service: registering a callback, sending a flagged
 * command with a Bundle and binder, and sending a timed request.
 */
package com.renletro.card;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * card系统服务接口。方法顺序对应 CardServiceStub 中的交易码 1 到 3，须一起修改。
 */
public interface ICardService extends IInterface {

	void registerCallback(CardCallbackBase callback) throws RemoteException;

	int transmitCommand(int flag, Bundle bundle, IBinder binder) throws RemoteException;

	int transmitRequest(Bundle cmd, int timeout) throws RemoteException;
}
