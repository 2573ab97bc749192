package com.renletro.codec;

/**
 * 流处理接口，主要用于做解码/编码
 *
 */
public interface StreamProcessor {

	/**
	 * 设置监听器
	 * 
	 * @param up
	 *            true上行，false下行
	 * @param processor
	 *            监听器
	 */
	public void setListener(boolean up, Listener processor);

	

	/**
	 * 转换输入的数据
	 * 
	 * @param data
	 * @param offset
	 * @param len
	 * @return
	 */
	public byte[] transform(byte[] data, int offset, int len)
			throws DecodeException;
}
