/*
 * Turns card service callbacks into messages on the manager's handler, with what codes 3 for card
 * detected, 1 for info and 2 for error, so listeners run on the handler's looper thread; when the
 * manager has no handler the event is dropped.
 */
package com.renletro.card;

class CardCallbackStub extends CardCallbackBase {
	final CardManager manager;

	CardCallbackStub(CardManager m) {
		this.manager = m;
	}

	@Override
	public void onCardDetected(int property) {
		if (manager.eventHandler != null) {
			manager.eventHandler.sendMessage(manager.eventHandler.obtainMessage(3, property, 0));
		}
	}

	@Override
	public void onInfo(int event, int param1) {
		if (manager.eventHandler != null) {
			manager.eventHandler.sendMessage(manager.eventHandler.obtainMessage(1, event, param1));
		}
	}

	@Override
	public void onError(int event, int param1) {
		if (manager.eventHandler != null) {
			manager.eventHandler.sendMessage(manager.eventHandler.obtainMessage(2, event, param1));
		}
	}
}
