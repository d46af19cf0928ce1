/*
 * Static string helpers with no shared state. They cover quote escaping, an e-mail format check,
 * money text to double, null-or-empty testing, conversion between strings and zero-padded UTF-16
 * byte buffers, backslash-u escape decoding, line-ending rewriting and decoding of a few HTML
 * entities. Rounding, byte concatenation and error text come from PubFun.
 */
package com.nd.android.common;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrFun
{
	public static String QuotedString(String str)
	{
		// Doubles each single quote so the text can sit inside a single-quoted literal, e.g.
		// O'Neil becomes O''Neil.
		if (str.indexOf("'") >= 0)
		{
			return str.replaceAll("'", "''");
		}
		return str;
	}
	
	/**
	 * 验证邮箱地址是否正确 Function: 返回为true则邮箱地址格式正确
	 * E-mail地址由登录名和域名两部分组成，两者以@符号分隔。
	 * 
	 * @param mail
	 *            需要检测的邮箱地址
	 * @return boolean true/false
	 */
	public static boolean checkEmailFormat(String mail)
	{
		String RegexStr = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		return mail.matches(RegexStr);
	}


	public static double StringToDouble(String sMoney, int insplength)
	{
		double dreturn = 0.00;
		// Empty text, a lone dot or a lone minus give 0; commas are stripped, and any other
		// non-numeric text throws NumberFormatException.
		if (!sMoney.equals("") && !sMoney.equals(".") && !sMoney.equals("-"))
		{
			dreturn = PubFun.round(Double.parseDouble(sMoney.replace(",", "")),
					insplength);
		}
		return dreturn;
	}

	public static double StringToDouble(String sMoney)
	{
		return StringToDouble(sMoney, 2);
	}

	public static boolean StringIsNullOrEmpty(String str)
	{
		if(str == null || str.equals(""))
		{return true;}
		else
		{
		return false;
		}
	}
	
	public static String BytesToString(byte[] b)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			byte btemp = b[i];
			if (btemp != 0)
			{
				// Masking keeps each byte as a char code from 0 to 255; zero bytes are dropped
				// wherever they occur.
				sb.append((char) (btemp & 0xFF));
			}

		}
		return sb.toString();
	}

	public static String UniBytesToString(byte[] b)
	{
		String sReturn = null;

		int idel = 0;
		// Walks the bytes in pairs from the end and counts every all-zero pair, then cuts that
		// many bytes off the end; e.g. 'A',0,'B',0,0,0 gives idel 2 and decodes 4 bytes as AB.
		for (int i = b.length - 1; i >= 0;)
		{
			byte b1 = b[i--];
			if (i >= 0)
			{
				byte b2 = b[i--];

				if (b1 == 0 && b2 == 0)
				{
					idel = idel + 2;
				}
			}
		}

		byte[] temp1 = new byte[b.length - idel + 2];

		// The FF FE byte-order mark makes the UNICODE decoder read the data as little-endian.
		temp1[0] = (byte) 0xFF;
		temp1[1] = (byte) 0xFE;

		System.arraycopy(b, 0, temp1, 2, b.length - idel);

		try
		{
			sReturn = new String(temp1, "UNICODE");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.v("StrFun.UniBytesToString()", PubFun.getErrorMessage(e));
			e.printStackTrace();
		}
		return sReturn;
	}

	public static byte[] StringToUniBytes(String s, int ilen)
	{
		byte[] breturn = null;

		try
		{
			byte[] b = s.getBytes("UNICODE");
			if (b.length > 0)
			{
				// Only an FF FE leading mark is stripped.
				if ((b[0] == (byte) 0xFF) && (b[1] == (byte) 0xFE))
				{
					breturn = new byte[b.length - 2];
					System.arraycopy(b, 2, breturn, 0, breturn.length);
				}
			}
			else
			{
				breturn = b;
			}

			int len = breturn.length;

			// Shorter output is zero-padded to ilen, e.g. 4 bytes with ilen 10 gain 6 zeros;
			// otherwise, including ilen 0 and output that is already long enough, two zero bytes
			// are appended as a terminator.
			if (ilen > 0 && len < ilen)
			{
				breturn = PubFun.combinBytes(breturn, new byte[ilen - len]);
			}
			else
			{
				breturn = PubFun.combinBytes(breturn, new byte[2]);
			}

		} catch (UnsupportedEncodingException e)
		{
			Log.v("StrFun.StringToUniBytes()", PubFun.getErrorMessage(e));
			e.printStackTrace();
			breturn = null;
		}
		return breturn;
	}

	public static byte[] StringToUniBytes(String s)
	{
		return StringToUniBytes(s, 0);
	}

	public static String UnicodeToString(String str)
	{
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(str);
		char ch;
		while (matcher.find())
		{
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			// Each found escape is replaced everywhere in str; quoteReplacement keeps a decoded
			// dollar sign or backslash literal, e.g. backslash u0041 becomes A.
			str = str.replaceAll("\\" + matcher.group(1), Matcher.quoteReplacement(ch + ""));
		}
		return str;
	}
	
	public static String repalce10To1013(String sContent)
	{
		char c = '\n'; 
		char cc = '\r'; 
		char[] source = { c };
		char[] target = { cc,c};
		// Each line feed becomes carriage return plus line feed, so an existing CR LF turns into
		// CR CR LF.
		return sContent.replace(new String(source),new String(target));
	}
	
	public static String replace13To0(String sContent)
	{
		char rs ='\r'; 
		char[] source = new char[sContent.length()] ;
		sContent.getChars(0, sContent.length(), source, 0);
		StringBuffer b = new StringBuffer(source.length);  
		// Every carriage return is dropped and all other characters are kept in order.
		for (int i = 0; i < source.length; i++)  
		{  
				if (source[i] == rs)
			  {
					  
			  } else  
				b.append(source[i]);  
		} 	  
		return b.toString();	
	}
	
	public static String translateHtml(String content) 
	{
	   	// &amp; is decoded last, so "&amp;lt;" ends up as "&lt;".
		content = content.replace("&lt;", "<");
		content = content.replace("&gt;", ">");
		content = content.replace("&quot;", "\"");
		content = content.replace("&nbsp;", " ");
		content = content.replace("&copy;", "©");
		content = content.replace("&reg;", "®");
		content = content.replace("&amp;", "&");
		return content;
	}
}
