/*
 * Runs on the looper chosen by CardManager and fans each message out to every registered
 * CardListener while holding the listeners list lock. A what of 1 calls onInfo with arg1 and arg2,
 * 2 calls onError the same way, 3 calls onCardDetected with arg1, and any other code is ignored.
 */
package com.renletro.card;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renletro.sysconfig.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

class CardEventHandler extends Handler {
	final CardManager cardManager;
	/**
	 * Manager handed to listeners as the event source, while cardManager supplies the listener
	 * list.
	 */
	private CardManager listenerSource;

	public CardEventHandler(CardManager p, CardManager l, Looper looper) {
		super(looper);
		this.cardManager = p;
		this.listenerSource = l;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			synchronized (cardManager.listeners) {
				// Iterates a snapshot, so a listener that calls addListener from onInfo on this
				// thread does not alter the list being walked.
				Iterator iterator1 = new ArrayList(cardManager.listeners).iterator();
				while (iterator1.hasNext()) {
					CardListener cardlistener = (CardListener) iterator1.next();
					try {
						cardlistener.onInfo(listenerSource, msg.arg1, msg.arg2);
					} catch (Exception exception) {
						// A failing listener is logged and skipped so the remaining listeners
						// still receive the event.
						LogUtil.printError(CardManager.TAG, "Listener for onInfo failed", exception);
					}
				}
			}
			break;

		case 2:
			synchronized (cardManager.listeners) {
				Iterator iterator2 = cardManager.listeners.iterator();
				while (iterator2.hasNext()) {
					CardListener cardlistener1 = (CardListener) iterator2.next();
					try {
						cardlistener1.onError(listenerSource, msg.arg1, msg.arg2);
					} catch (Exception exception1) {
						LogUtil.printError(CardManager.TAG, "Listener for onError failed", exception1);
					}
				}
			}
			break;

		case 3:
			synchronized (cardManager.listeners) {
				Iterator iterator = cardManager.listeners.iterator();
				while (iterator.hasNext()) {
					CardListener cardlistener2 = (CardListener) iterator.next();
					try {
						cardlistener2.onCardDetected(listenerSource, msg.arg1);
					} catch (Exception exception2) {
						LogUtil.printError(CardManager.TAG, "Listener for onCardDetected failed", exception2);
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
