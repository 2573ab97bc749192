// 替身：POS终端的配件系统服务（ServiceManager 名 "com.pos.service.accessory"），设备上由系统提供。
// 只应答 AccessoryManager 调用的 control：记下每个 命令/子命令 的开关值，getStatus 返回记下的状态；
// 其余方法无调用者，不支持。
package com.pos.service;

import android.os.IBinder;

import com.renletro.accessory.PosAccessoryStub;
import com.renletro.bytes.PosByteArray;

import java.util.TreeMap;

public class AccessoryService extends PosAccessoryStub implements com.pos.sdk.accessory.IPosAccessory {
	public static final String NAME = "com.pos.service.accessory";

	private final TreeMap<String, Integer> states = new TreeMap<String, Integer>();

	@Override
	public synchronized void control(int cmd, int subcmd, int enabled) {
		states.put(cmd + "/" + subcmd, enabled);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public synchronized String getStatus() {
		return states.toString();
	}

	public void write(byte[] input) { throw new UnsupportedOperationException(); }
	public byte[] read() { throw new UnsupportedOperationException(); }
	public String getVersion() { throw new UnsupportedOperationException(); }
	public String getName() { throw new UnsupportedOperationException(); }
	public void setEnabled(int module, boolean enabled) { throw new UnsupportedOperationException(); }
	public void configure(int module, int flag, int value) { throw new UnsupportedOperationException(); }
	public void setMode(boolean cflag, int value, int timeout) { throw new UnsupportedOperationException(); }
	public int execute(byte[] input, PosByteArray output) { throw new UnsupportedOperationException(); }
	public int query(byte[] param, PosByteArray ret) { throw new UnsupportedOperationException(); }
	public int submit(byte[] dataIn, PosByteArray dataOut) { throw new UnsupportedOperationException(); }
}
