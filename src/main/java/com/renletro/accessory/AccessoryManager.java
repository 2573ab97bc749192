/*
 * Gives callers a process-wide singleton that looks up the accessory service by name through
 * ServiceManager on every call and forwards control commands to it over Binder, logging a warning
 * and returning when the service is absent.
 */
package com.renletro.accessory;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import com.renletro.sysconfig.SystemConfig;

public class AccessoryManager {

	private static final String TAG = AccessoryManager.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DEBUG = SystemConfig.debug;

	private static AccessoryManager INSTANCE = new AccessoryManager();

	public static AccessoryManager getInstance() {
		return INSTANCE;
	}

	private IPosAccessory getAccessory() {
		return PosAccessoryStub.asInterface(ServiceManager.getService("com.pos.service.accessory"));
	}

	private AccessoryManager() {
	}

	/**
	 * A RemoteException from the service is printed and swallowed, so callers get no signal that
	 * the command failed.
	 */
	public void control(int cmd, int subcmd, int enabled) {
		try {
			IPosAccessory accessory = this.getAccessory();
			if (accessory == null) {
				Log.w(TAG, "accessory service not available");
				return;
			}
			accessory.control(cmd, subcmd, enabled);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
