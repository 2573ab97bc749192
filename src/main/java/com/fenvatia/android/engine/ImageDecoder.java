/*
 * Holds one native image engine and uses it to decode a JPEG held in memory, then reports the
 * decoded pixel handle, width, height and component count. The constructor creates the engine.
 * Callers then call init, then loadJpeg, then the getters, and last finalize, which frees the
 * decoded image and closes the engine. When nativeImage is null, every method returns false or
 * zero without making a native call.
 */
package com.fenvatia.android.engine;

import com.ym.idcard.reg.NativeImage;

/**
 * 解码器类
 * 
 * 
 */
public final class ImageDecoder {

	/**
	 * Engine handle from createEngine. It is reset to zero in finalize, so a second finalize call
	 * skips both native calls.
	 */
	protected long engineHandle = 0L;
	protected NativeImage nativeImage = null;

	/**
	 * 创建解码器
	 */
	public ImageDecoder() {

		this.nativeImage = new NativeImage();

		// 创建引擎
		this.engineHandle = this.nativeImage.createEngine();
	}

	/**
	 * 初始化解码器
	 * 
	 * @return
	 */
	public final boolean init() {
		boolean ret = false;

		if (this.nativeImage != null) {
			// 初始化解码器
			if (this.nativeImage.initImage(this.engineHandle, 1, 90) == 1) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 载入Jpeg数据流
	 * 
	 * @param data
	 *            数据流
	 * @return
	 */
	public final boolean loadJpeg(byte[] data) {
		boolean ret = false;

		if (this.nativeImage != null) {
			// data must not be null, because its length is read to build the native call.
			if (this.nativeImage.loadmemjpg(this.engineHandle, data,
					data.length) == 1) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 获取图象数据
	 * 
	 * @return
	 */
	public final long getImageData() {
		long handle = 0L;
		if (this.nativeImage != null) {
			// The result is a native handle to the decoded pixels, not a Java array; OcrEngine
			// treats zero as no image data.
			handle = this.nativeImage.getImageDataEx(this.engineHandle);
		}
		return handle;
	}

	/**
	 * 获取图象的宽度
	 * 
	 * @return
	 */
	public final int getWidth() {
		int width = 0;
		if (this.nativeImage != null) {
			width = this.nativeImage.getImageWidth(this.engineHandle);
		}
		return width;
	}

	/**
	 * 获取图象的高度
	 * 
	 * @return
	 */
	public final int getHeight() {
		int height = 0;
		if (this.nativeImage != null) {
			height = this.nativeImage.getImageHeight(this.engineHandle);
		}
		return height;
	}

	/**
	 * 获取图象的分量
	 * 
	 * @return
	 */
	public final int getComponentCount() {
		int depth = 0;
		if (this.nativeImage != null) {
			depth = this.nativeImage.getImageComponent(this.engineHandle);
		}
		return depth;
	}

	@Override
	public final void finalize() {
		// The decoded image is freed while the engine handle is still valid; only then is the
		// engine closed.
		if (this.nativeImage != null && this.engineHandle != 0L) {
			// 释放图象数据
			this.nativeImage.freeImage(this.engineHandle);
			// 释放引擎
			this.nativeImage.closeEngine(this.engineHandle);
			this.engineHandle = 0L;
		}

	}
}
