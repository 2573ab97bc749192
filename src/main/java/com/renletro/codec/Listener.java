package com.renletro.codec;

/**
 * Communication Event Listener
 */
public interface Listener {
}
