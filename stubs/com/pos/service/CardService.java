// 替身：POS终端的card系统服务（ServiceManager 名 "com.pos.service.card"），设备上由系统提供。
// 在进程内应答 CardManager 的命令：读卡器上的卡由 placeCard(卡槽) 放上；
// 命令 bundle 的 "slot" 指定卡槽，有卡则回调 onCardDetected(卡槽) 并返回0，无卡则回调 onError(命令, -1) 并返回-1；
// transmitRequest 返回该卡槽是否有卡（1/0）。
package com.pos.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.card.CardCallbackBase;
import com.renletro.card.CardServiceStub;

import java.util.HashSet;
import java.util.Set;

public class CardService extends CardServiceStub {
	public static final String NAME = "com.pos.service.card";

	private CardCallbackBase callback;
	private final Set<Integer> cards = new HashSet<Integer>();

	public synchronized void placeCard(int slot) {
		cards.add(slot);
	}

	@Override
	public synchronized void registerCallback(CardCallbackBase callback) {
		this.callback = callback;
	}

	@Override
	public synchronized int transmitCommand(int flag, Bundle bundle, IBinder binder) throws RemoteException {
		int slot = bundle.getInt("slot");
		boolean found = cards.contains(slot);
		if (callback != null) {
			if (found) {
				callback.onCardDetected(slot);
			} else {
				callback.onError(flag, -1);
			}
		}
		return found ? 0 : -1;
	}

	@Override
	public synchronized int transmitRequest(Bundle cmd, int timeout) {
		return cards.contains(cmd.getInt("slot")) ? 1 : 0;
	}
}
