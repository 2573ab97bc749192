/*
 * Reads a Chinese ID card from one or two JPEG photos, the portrait side and the emblem side,
 * through a native OCR library, and returns an IDCard whose recogStatus reports the outcome.
 * recognize passes straight to recognizeCard. That method runs the optional IMEI, phone-type and
 * license-report checks, starts the engine with the bytes of license.info, runs recognizeImage on
 * each side and then closes the engine. recognizeImage decodes the JPEG with ImageDecoder, loads
 * the pixels into the OCR library, can save a cropped portrait, and copies the recognized fields
 * through fillFields. Native handles live in instance fields and one-element arrays that these
 * methods share, so one instance should run only one recognition at a time.
 */
package com.fenvatia.android.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ym.idcard.reg.NativeOcr;
import com.fenvatia.android.other.CellReporter;
import com.fenvatia.android.other.ByteUtil;
import com.fenvatia.android.vo.IDCard;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份证OCR识别引擎类
 * 
 * 
 */
public class OcrEngine {
	// 识别结果
	public static final int RECOG_CANCEL = -1;
	/**
	 * Status values are written into the returned IDCard. If decoding fails, the status is left as
	 * the new card holds it.
	 */
	public static final int RECOG_FAIL = -2;
	public static final int RECOG_NONE = 0x000;
	public static final int RECOG_OK = 0x001;
	public static final int RECOG_SMALL = 0x002;
	public static final int RECOG_BLUR = 0x003;
	public static final int RECOG_LANGUAGE = 0x004;
	public static final int RECOG_IMEI_ERROR = 0x005;
	public static final int RECOG_FAIL_CDMA = 0x006;
	public static final int RECOG_TIME_OUT = 0x007;
	public static final int RECOG_LICENSE_ERROR = 0x008;
	public static final int RECOG_ENGINE_INIT_ERROR = 0x009;

	private static boolean busy = false;
	
	private TelephonyManager telephony;
	
	/**
	 * One-element arrays act as out-parameters for native calls. startBCR writes the engine handle
	 * into bcrHandles[0], and doImageBCR writes the first field into fieldHandles[0].
	 * imageHandles[0] mirrors imageHandle so that freeImage can take an array.
	 */
	protected long[] bcrHandles = null;
	protected long[] imageHandles = null;
	protected long[] fieldHandles = null;

	/**
	 * Working copies of the first slot of the arrays above; fillFields advances fieldHandle as it
	 * walks the fields.
	 */
	protected long engineHandle = 0L;
	protected long imageHandle = 0L;
	protected long fieldHandle = 0L;

	protected NativeOcr ocr = null;
	/**
	 * Cleared before each image and set when doImageBCR returns 3.
	 */
	protected boolean blurDetected = false;
	
	private List allowedImeis = new ArrayList();
	/**
	 * All three checks are off by default. When one is on and fails, recognizeCard returns a card
	 * that holds only that status, before the engine starts.
	 */
	private boolean checkImei=false;//是否开启IMEI检测功能
	private boolean checkPhoneType=false;//是否开启检测CDMA手机类型
	private boolean checkLicense=false;//是否开启license服务器端验证
	

	/**
	 * 引擎构造
	 */
	public OcrEngine() {

		this.bcrHandles = new long[1];
		this.imageHandles = new long[1];
		this.fieldHandles = new long[1];

		this.ocr = new NativeOcr();
	}

	/**
	 * 开始识别身份证
	 * 
	 * @param context
	 *            上下文
	 * @param front
	 *            头像面的JPEG图象数据
	 * @param back
	 *            国徽面的JPEG图象数据
	 * @param savePath
	 *            头像文件的保存路径和名称
	 * @return
	 * 
	 */
	private IDCard recognizeCard(Context context, byte[] front, byte[] back,
			String savePath) {
		IDCard idCard = new IDCard();
		IDCard backIdCard;
		int ret;
				
        if (this.checkImei) {
			if (this.telephony == null) {
				this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			String imei = this.telephony.getDeviceId().trim();
			Log.d("imei", "----imei------->>"+imei);
			// Passes only if the trimmed IMEI exactly equals one entry of the fixed list in
			// isAllowedImei.
			if(!this.isAllowedImei(imei)){
				idCard.setRecogStatus(RECOG_IMEI_ERROR);
				return idCard;
			}
		}

		if (this.checkPhoneType) {
			if (this.telephony == null) {
				this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			int kind=this.telephony.getPhoneType();
			// Only CDMA phones pass; every other phone type ends with RECOG_FAIL_CDMA.
			if(kind!=TelephonyManager.PHONE_TYPE_CDMA){
				idCard.setRecogStatus(RECOG_FAIL_CDMA);
				return idCard;
			}
		
		}
		
		if (this.checkLicense) {
			// Any failure while fetching or reporting the license is swallowed, so recognition
			// still goes ahead.
			try{
			List licenseList=this.getLicense();
			new CellReporter(context,(String)licenseList.get(0),(String)licenseList.get(1)).report();
			}catch(Exception ex){}
		}

		// 初始化引擎
		busy = false;
		// license.info is read into at most 256 bytes. If the file is missing or shorter, the rest
		// of the buffer stays zero and the buffer is still passed to startBCR.
		byte[] tmpBuffer = new byte[256];
		AssetManager am = context.getAssets();
		InputStream fis;
		try {
			fis = am.open("license.info");
			fis.read(tmpBuffer);
			fis.close();
		} catch (IOException e) {
		}
		// A return of 1 means the engine started. The switch below maps 100 to a timeout and 200
		// to a license error; any other value becomes an engine init error.
		ret = this.ocr.startBCR(this.bcrHandles, ByteUtil.stringToBytes(""),
				ByteUtil.stringToBytes(""), 2, tmpBuffer);
		Log.d("engine", ret+"<----engine--->>");
		if (ret == 1) {
			this.engineHandle = this.bcrHandles[0];
		}

		// 识别照片
		switch (ret) {
		case 1:
			// 头像面
			if (front != null) {
				// 设置
				idCard = recognizeImage(front, savePath);
			}
			// 国徽面
			if (back != null) {
				// The back side gives only authority and period. With front null, the card holds
				// just these two values, and its status is never set to RECOG_OK, because the back
				// card's status is not copied.
				backIdCard = recognizeImage(back, savePath);
				idCard.setAuthority(backIdCard.getAuthority());
				idCard.setPeriod(backIdCard.getPeriod());
			}
			// 关闭引擎
			if (this.bcrHandles != null && this.ocr != null) {
				this.ocr.closeBCR(this.bcrHandles);
				this.bcrHandles[0] = 0L;
				this.engineHandle = 0L;
			}

			break;

		case 100:
			idCard.setRecogStatus(RECOG_TIME_OUT);
			break;

		case 200:
			idCard.setRecogStatus(RECOG_LICENSE_ERROR);
			break;

		default:
			idCard.setRecogStatus(RECOG_ENGINE_INIT_ERROR);
			break;
		}

		return idCard;
	}

	/**
	 * 识别一张照片
	 * 
	 * @param data
	 *            JPEG的数据
	 * @param savePath
	 *            保存的路径和文件名
	 * 
	 * @return
	 * 
	 */
	private IDCard recognizeImage(byte[] data, String savePath) {
		IDCard idCard = new IDCard();
		boolean success = false;
		ImageDecoder imageDecoder = new ImageDecoder();
		long imageData = 0L;
		int width = 0, height = 0, depth = 0;

		// 初始化解码器并载入JPEG
		if (true == imageDecoder.init()) {
			if (true == imageDecoder.loadJpeg(data)) {
				width = imageDecoder.getWidth();
				height = imageDecoder.getHeight();
				depth = imageDecoder.getComponentCount();

				// 获取图象数据的句柄
				imageData = imageDecoder.getImageData();
				if (imageData != 0L) {
					// 将图象数据载入到图象处理库中
					this.imageHandle = this.ocr.loadImageMem(this.engineHandle,
							imageData, width, height, depth);
					if (this.imageHandle != 0L) {
						this.imageHandles[0] = this.imageHandle;
						success = true;
					} else {
						success = false;
					}
				}

				// 释放解码器
				imageDecoder.finalize();
			}
		}

		if (!success) {
			return idCard;
		}

		// 进行身份证识别：
		Rect imageRect = new Rect(0, 0, width, height);

		// -1 marks that no copy exists, and the release step at the end checks for it.
		long fullImageCopy = -1L;

		if (this.ocr != null) {
			// 复制整张图像
			int[] rect = new int[4];
			rect[0] = imageRect.left;
			rect[1] = imageRect.top;
			rect[2] = imageRect.right;
			rect[3] = imageRect.bottom;
			// A copy of the whole image is kept; the portrait crop is later taken from this copy.
			long dupHandle = this.ocr.DupImage(this.imageHandle, rect);
			fullImageCopy = dupHandle;
			imageRect = null;
		}
	

		Log.d("engine", "----doImageBCR---start-----ocr--->>");
      
		this.blurDetected = false;
		// 1 means the fields are ready, and 3 marks blur. Any other value fails without setting a
		// status.
		int res = this.ocr.doImageBCR(this.engineHandle, this.imageHandle,
				this.fieldHandles);
		if (res == 1) {
			this.fieldHandle = this.fieldHandles[0];
			success = true;
		} else {
			success = false;
			if (res == 3) {
				blurDetected = true;
			}
		}

		// 识别成功,获取数据
		if (success) {

			// 获取头像位置:
			if (savePath != null && savePath.length() > 0) {
				int[] rect = new int[4];

				if (this.ocr != null) {
					this.ocr.getheadImgRect(this.fieldHandle, rect);
				}

				// 根据照片位置切图:
				long imageHandle = -1L;
				if (this.ocr != null) {
					imageHandle = this.ocr.DupImage(fullImageCopy, rect);
				}

				// 保存图片
				if (this.ocr != null) {
					// The path gets one extra '0', which is overwritten with a zero byte after GBK
					// encoding. This ends the native string: "a.jpg" becomes "a.jpg0", and its
					// last byte is then set to 0. A single '0' takes one byte in GBK, so only that
					// byte is replaced.
					StringBuffer sb = new StringBuffer(savePath);
					sb.append('0');
					byte[] strBuffer = null;
					try {
						strBuffer = sb.toString().getBytes("gbk");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					strBuffer[strBuffer.length - 1] = 0;
					this.ocr.SaveImage(this.engineHandle, imageHandle,
							strBuffer);
					// The cropped portrait is freed right after it is saved.
					this.ocr.freeImage(this.engineHandle, new long[] { imageHandle });
				}
			}

			Log.d("engine", "----fields2Object---START-----ocr--->>");
			// 将识别出来的数据输出到idCard：
			if (fillFields(idCard)) {
				idCard.setRecogStatus(RECOG_OK);
				Log.d("engine", "----fields2Object---OK-----ocr--->>");
			} else {
				Log.d("engine", "----fields2Object---faild-----ocr--->>");
			}
			this.releaseFields();
		} else {
			if (this.blurDetected) {
				idCard.setRecogStatus(RECOG_BLUR);
				// Fields are also released on blur, because doImageBCR may have produced them.
				this.releaseFields();
			} else {
				Log.d("engine", "----doImageBCR--faild-end-----ocr--->>");
			}
		}

		// 释放图片句柄
		if (this.ocr != null) {
			// Frees the loaded image and the full copy, then clears the handles so the next side
			// starts from zero.
			this.ocr.freeImage(this.engineHandle, this.imageHandles);
			if (fullImageCopy != -1L) {
				this.ocr.freeImage(this.engineHandle, new long[] { fullImageCopy });
			}
			this.imageHandles[0] = 0L;
			this.imageHandle = 0L;
		}

		return idCard;
	}

	/**
	 * 释放字段信息
	 */
	private void releaseFields() {

		if (this.ocr != null) {
			// fieldHandles[0] is used here because fillFields leaves fieldHandle at zero once it
			// has walked every field.
			this.ocr.freeBField(this.engineHandle, this.fieldHandles[0], 0);
			this.fieldHandles[0] = 0L;
			this.fieldHandle = 0L;
		}

	}

	/**
	 * 将识别出来的数据输出到idCard
	 * 
	 * @param idCard
	 * @return
	 */
	private boolean fillFields(IDCard idCard) {
		boolean retVal = false;

		long fieldHandle = 0L;
		int fieldId = -1;

		if (idCard != null) {
			// Walks the field list with getNextField until the handle becomes zero. Known ids go
			// to their setters; unknown ids are skipped.
			while (!this.noMoreFields()) {
				fieldHandle = this.fieldHandle;
				fieldId = this.ocr.getFieldId(fieldHandle);

				switch (fieldId) {
				case 1: // 姓名
					idCard.setName(readFieldText());
					break;
				case 4: // 性别
					idCard.setSex(readFieldText());
					break;
				case 11: // 民族
					idCard.setEthnicity(readFieldText());
					break;
				case 5: // 出生
					idCard.setBirth(readFieldText());
					break;
				case 6: // 住址
					idCard.setAddress(readFieldText());
					break;
				case 3: // 身份证号
					String id = "";
					id = readFieldText();
					// Removes the literal "(wrong number)" marker, so only the digits are stored.
					id = id.replace("(wrong number)", "");
					idCard.setCardNo(id);
					break;
				case 7: // 签发机关
					idCard.setAuthority(readFieldText());
					break;
				case 9: // 有效期限
					idCard.setPeriod(readFieldText());
					break;
				case 99: // 备注
					String memo = "";
					memo = readFieldText();
					idCard.setMemo(memo);
					break;
				default:
					break;
				}

				if (!this.noMoreFields()) {
					this.fieldHandle = this.ocr.getNextField(this.fieldHandle);
				}
			}
			retVal = true;
		}

		return retVal;
	}

	/**
	 * 判断是否为允许的手机识别码
	 * 
	 * @param imei
	 *            手机的国际识别码
	 * @return
	 */
	private boolean isAllowedImei(String imei) {
		allowedImeis.add("860486020187290");
		allowedImeis.add("860173019034341");
		allowedImeis.add("353945053659693");
		allowedImeis.add("863020013522333");
		boolean b=false;
		for(Object o:this.allowedImeis){
			if(imei.equals(o.toString())){
				b=true;
				break;
			}
		}
		if(b==false){
			return false;
		}else{
		  return true;
		}		
	}

	/**
	 * 读出域字段的文本
	 * 
	 * @return
	 */
	private String readFieldText() {
		// Each field's text is read into a 256-byte buffer, and that length is passed to the
		// native call as the limit.
		byte[] buffer = new byte[256];
		long fieldHandle = this.fieldHandle;
		this.ocr.getFieldText(fieldHandle, buffer, buffer.length);
		return (ByteUtil.bytesToString(buffer));
	}

	/**
	 * 判断指定的域句柄是否为NULL
	 * 
	 * @return
	 */
	private boolean noMoreFields() {
		return (this.fieldHandle == 0L);
	}

	/**
	 * 释放jni
	 */
	@Override
	public void finalize() {
		// Only drops references and clears handles; the engine itself is closed in recognizeCard.
		this.bcrHandles = null;
		this.imageHandles = null;
		this.fieldHandles = null;

		this.ocr = null;

		this.engineHandle = 0L;
		this.imageHandle = 0L;

	}

	/**
	 * 获取开发者许可信息
	 * 
	 * @return
	 * 
	 */
	public List getLicense() {
		// Returns the license text, decoded from GBK, followed by the native return code as a
		// string. recognizeCard passes them to CellReporter in that order.
		byte sLicenseInfo[] = new byte[1024];
		String licenseStr = "";
		int lc = this.ocr.LicenseStr(sLicenseInfo);
		try {
			licenseStr = new String(sLicenseInfo, "gbk");
		} catch (UnsupportedEncodingException e) {
			licenseStr=e.toString();
			e.printStackTrace();
		}
		List list=new ArrayList();
		list.add(licenseStr);
		list.add(String.valueOf(lc));
		return list;
	}

	/**
	 * 引擎启动接口
	 * 
	 * @param context
	 *            上下文
	 * @param front
	 *            头像面的JPEG图象数据
	 * @param back
	 *            国徽面的JPEG图象数据
	 * @param savePath
	 *            头像文件的保存路径和名称
	 * @return IDCard
	 * 
	 */
	public IDCard recognize(Context context, byte[] front, byte[] back,
			String savePath) {
		// Public entry point. All checks, engine start-up and clean-up happen inside
		// recognizeCard.
		return this.recognizeCard(context, front, back, savePath);
	}

}
