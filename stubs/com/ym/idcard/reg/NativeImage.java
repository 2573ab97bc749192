// 替身：身份证 OCR 原生库（JNI）的 JPEG 解码部分 NativeImage。
// 只有 OcrEngine 的引擎启动后才用到它，而 NativeOcr 替身总拒绝许可，所以走不到；体是空的。
package com.ym.idcard.reg;

public class NativeImage {

	public long createEngine() {
		return 0L;
	}

	public int initImage(long engine, int a, int b) {
		return 0;
	}

	public int loadmemjpg(long engine, byte[] data, int len) {
		return 0;
	}

	public long getImageDataEx(long engine) {
		return 0L;
	}

	public int getImageWidth(long engine) {
		return 0;
	}

	public int getImageHeight(long engine) {
		return 0;
	}

	public int getImageComponent(long engine) {
		return 0;
	}

	public void freeImage(long engine) {
	}

	public void closeEngine(long engine) {
	}
}
