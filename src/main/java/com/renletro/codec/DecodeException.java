package com.renletro.codec;

/**
 * 解码异常
 */
public class DecodeException extends CodecException {
}
