/*
 * Single shared entry point to the card service: it registers one callback stub with the service
 * when constructed, sends commands and requests through the service, and keeps the listeners that
 * the event handler notifies. The instance is built when the class initializes, so its handler
 * binds to the looper of the thread that first uses the class, or else to the main looper.
 */
package com.renletro.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.renletro.sysconfig.SystemConfig;

import java.util.ArrayList;

/**
 * card使用管理
 */
public class CardManager{
	final static String TAG = CardManager.class.getSimpleName();
	private final static boolean DEBUG = SystemConfig.debug;
	private static CardManager instance = new CardManager();

	private IBinder binder;
	CardEventHandler eventHandler;
	private CardCallbackStub callbackStub;
	/**
	 * Guarded by its own monitor, both here and in CardEventHandler.
	 */
	ArrayList listeners = new ArrayList();
	
	private CardManager()
	{
		Looper looper;

		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new CardEventHandler(this, this, looper);
		}
		else if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new CardEventHandler(this, this, looper);
		} else {
			eventHandler = null;
		}

		// Token passed with every transmitCommand, so the service receives the same binder object
		// on each call from this manager.
		binder = new Binder();
		callbackStub = new CardCallbackStub(this);
		try {
			// A RemoteException is only printed, which leaves the callback unregistered.
			getCardService().registerCallback(callbackStub);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static CardManager getInstance() {
		return instance;
	}

	private ICardService getCardService() {
		return CardServiceStub.asInterface(ServiceManager.getService("com.pos.service.card"));
	}

	/**
	 * card指令发送
	 * @param flag		指令索引
	 * @param bundle	指令内容
	 * @return card指令发送状态，远程调用失败时为-1
	 */
	public int transmitCommand(int flag, Bundle bundle) {
		int res = -1;

		try {
			res = getCardService().transmitCommand(flag, bundle, binder);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * card请求指令发送
	 * @param cmd		请求指令信息
	 * @param timeout
	 * @return card请求指令发送状态，远程调用失败时为-1
	 */
	public int transmitRequest(Bundle cmd, int timeout) {
		int res = -1;

		try {
			res = getCardService().transmitRequest(cmd, timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 获取card返回指令信息
	 * 通过CardListener接口的onCardDetected、onInfo、onError回调
	 * @param listener
	 */
	public void addListener(CardListener listener) {
		synchronized (listeners) {
			// Null listeners and listeners already present are ignored.
			if (listener != null && !listeners.contains(listener)) {
				// 未开启多监听时只保留最新的监听
				if (!SystemConfig.multiListeners) {
					listeners.clear();
				}
				listeners.add(listener);					
			}
		}
	}
		
	
}
