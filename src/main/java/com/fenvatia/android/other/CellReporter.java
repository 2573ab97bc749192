/*
 * Keeps the three values it is given. report() writes one info line under the tag CellReporter
 * with the package name and code; license is stored but not written.
 */
package com.fenvatia.android.other;

import android.content.Context;
import android.util.Log;

/**
 * @description 识别库许可信息上报（OcrEngine 的 checkLicense 为 false 时不调用）；只记日志，不联网
 */
public final class CellReporter
{
  final Context context;
  final String license;
  final String code;

  public CellReporter(final Context context, final String license, final String code)
  {
	this.context = context;
	this.license = license;
	this.code = code;
  }

  public final void report()
  {
	Log.i("CellReporter", context.getPackageName() + " license code " + code);
  }
}
