/*
 * Callbacks for card detection, information and errors, each receiving the reporting CardManager.
 */
package com.renletro.card;

public interface CardListener {
	void onCardDetected(CardManager manager, int cardSlot);
	void onInfo(CardManager manager, int flag, int info);
	void onError(CardManager manager, int flag, int error);
}
