/*
 * Declares the Binder contract for the accessory service: PosAccessoryProxy marshals each method
 * into a fixed transaction code (1 for write, in declaration order, through 12 for submit) and
 * PosAccessoryStub decodes those same codes on the service side.
 */
package com.renletro.accessory;

import android.os.IInterface;
import android.os.RemoteException;
import com.renletro.bytes.PosByteArray;

public interface IPosAccessory extends IInterface {

	void write(byte[] input) throws RemoteException;

	byte[] read() throws RemoteException;

	String getVersion() throws RemoteException;

	String getName() throws RemoteException;

	String getStatus() throws RemoteException;

	void setEnabled(int module, boolean enabled) throws RemoteException;

	void configure(int module, int flag, int value) throws RemoteException;

	void setMode(boolean cflag, int value, int timeout) throws RemoteException;

	void control(int cmd, int subcmd, int enabled) throws RemoteException;

	int execute(byte[] input, PosByteArray output) throws RemoteException;

	int query(byte[] param, PosByteArray ret) throws RemoteException;

	int submit(byte[] dataIn, PosByteArray dataOut) throws RemoteException;
}
