/*
 * Static helpers used across the app: cursor reads that tolerate missing columns, Toast and
 * screen-metric wrappers, ID, digest and number formatting. Several methods only forward to
 * PubFunction, StrFun and NdLoginComFun, so code in com.nd.android.common can reach them through
 * this class.
 */
package com.nd.android.common;

import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.nd.android.todo.common.PubFunction;
import com.nd.rj.common.login.NdLoginComFun;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;


public class PubFun
{
	/**
	 * Accepts null or an already closed cursor and then does nothing.
	 */
	public static void CloseCursor(Cursor cur)
	{
		if (cur != null && !cur.isClosed())
		{
			cur.close();
		}
	}

	public static String GetGUID()
	{
		// A random UUID with its four hyphens removed, which leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getErrorMessage(Throwable e)
	{
		// Returns "" for null; otherwise the class name and message, e.g. "java.io.IOException:
		// disk full", or "...: null" when there is no message.
		return e == null ? "" : e.getClass().getName() + ": " + e.getMessage();
	}

	public static void ShowToast(Context ctx, int resId)
	{
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context ctx, String text)
	{
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static int getCursorIntByName(Cursor cur, String name)
	{
		// A missing column (index -1) and an SQL NULL both give 0, so callers cannot tell them
		// from a stored 0; the cursor must already be on a row.
		int i = cur.getColumnIndex(name);
		return i < 0 || cur.isNull(i) ? 0 : cur.getInt(i);
	}

	public static String getCursorStringByName(Cursor cur, String name)
	{
		int i = cur.getColumnIndex(name);
		// The same rule as getCursorIntByName, with "" for a missing column or NULL.
		return i < 0 || cur.isNull(i) ? "" : cur.getString(i);
	}

	/**
	 * Returns a new array holding a's bytes followed by b's, e.g. {1,2} and {3} give {1,2,3}.
	 * Neither argument may be null.
	 */
	public static byte[] combinBytes(byte[] a, byte[] b)
	{
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public static double round(double v, int scale)
	{
		// Goes through Double.toString so the decimal text is rounded, not the binary value:
		// round(2.675, 2) rounds "2.675" half-up to 2.68, while new BigDecimal(2.675) would round
		// to 2.67.
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** [0] = width, [1] = height in pixels */
	public static int[] getScreenSize(Context ctx)
	{
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getDeviceId(Context ctx)
	{
		return PubFunction.getDeviceId(ctx);
	}

	public static boolean StringIsNullOrEmpty(String str)
	{
		return StrFun.StringIsNullOrEmpty(str);
	}

	/** RSA (PKCS#1 v1.5) with a public key given as hex modulus and exponent; returns hex ciphertext */
	public static String RSAEncrypt(String text, String modulusHex, String exponentHex)
	{
		return NdLoginComFun.RSAEncrypt(text, modulusHex, exponentHex);
	}

	public static String Md5Digest(String text, boolean upper)
	{
		String md5 = NdLoginComFun.Md5Digest(text);
		// Only the letter case of the digest returned by NdLoginComFun changes.
		return upper ? md5.toUpperCase() : md5;
	}
}
