// 替身：身份证 OCR 原生库（JNI）的识别部分 NativeOcr。没有这家的引擎，也不造它的许可。
// startBCR 总是答 200（许可错误，OcrEngine 记为 RECOG_LICENSE_ERROR），所以引擎从不启动；
// 其余方法只是 OcrEngine 调用的形状，走不到，体是空的。
package com.ym.idcard.reg;

public class NativeOcr {

	/** 许可总被拒绝 */
	public int startBCR(long[] handles, byte[] a, byte[] b, int n, byte[] licenseInfo) {
		return 200;
	}

	public void closeBCR(long[] handles) {
	}

	public long loadImageMem(long engine, long imageData, int width, int height, int depth) {
		return 0L;
	}

	public long DupImage(long image, int[] rect) {
		return 0L;
	}

	public int doImageBCR(long engine, long image, long[] fields) {
		return 0;
	}

	public void getheadImgRect(long field, int[] rect) {
	}

	public int SaveImage(long engine, long image, byte[] gbkPath) {
		return 0;
	}

	public void freeImage(long engine, long[] images) {
	}

	public void freeBField(long engine, long field, int flag) {
	}

	public int getFieldId(long field) {
		return 0;
	}

	public long getNextField(long field) {
		return 0L;
	}

	public void getFieldText(long field, byte[] buffer, int len) {
	}

	public int LicenseStr(byte[] buffer) {
		return 0;
	}
}
