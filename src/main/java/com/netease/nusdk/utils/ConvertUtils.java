/*
 * Static helpers that turn strings into numbers, number arrays, socket addresses and 64-bit GUID
 * values, and back again. decodeInt and decodeLong read an optional sign and a 0x or 0X prefix,
 * then pass the digits to the matching parseHex or parseDec method. The split-to-array methods
 * trim each piece with splitTrim and decode it that way, optionally substituting a fallback for
 * bad pieces. The rest read files, match strings in arrays and convert bytes.
 */
package com.netease.nusdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 字符串转换工具类
 */
public final class ConvertUtils {

	/**
	 * Reads hex digits from index to the end, shifting four bits per digit: "1F" gives 1*16+15 =
	 * 31. A sign or prefix here throws, and more than eight digits push the leading ones out of
	 * the int without error.
	 */
	public static int parseHexInt(String s, int index) {
		final int length = s.length();
		if (length == index){
			throw new NumberFormatException("empty hex body");
		}

		int value = 0;

		for (int i = index; i < length; i++) {
			char c = s.charAt(i);

			value <<= 4;

			if (c >= '0' && c <= '9') {
				value += c - '0';
			} else if (c >= 'a' && c <= 'f') {
				value += c - 'a' + 10;
			} else if (c >= 'A' && c <= 'F') {
				value += c - 'A' + 10;
			} else {
				throw new NumberFormatException("bad hex number '" + c+"'");
			}
		}
        
		return value;

	}
	
	/**
	 * Reads decimal digits from index to the end, multiplying by ten per digit. A sign, space or
	 * other character throws, and values past the int range wrap without error.
	 */
	public static int parseDecInt(String s, int index) {
		final int length = s.length();
		if (length == index){
			throw new NumberFormatException("empty dec body");
		}

		int value = 0;

		for (int i = index; i < length; i++) {
			char c = s.charAt(i);

			value *= 10;
			if (c >= '0' && c <= '9') {
				value += c - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + c+"'");
			}
		}
        
		return value;

	}
	
	/**
	 * Example: "-0x1F" sets negative, steps past the sign, finds 0x at index 1, parses "1F" as 31
	 * and returns -31. A lone "+" or "0x" leaves no digits, so the parser throws.
	 */
	public static int decodeInt(String nm) {
		if (nm == null){
			throw new NumberFormatException("null");
		}
		if (nm.length() == 0){
			throw new NumberFormatException("empty");
		}
		int index = 0;
		boolean negative = false;
		int result = 0;
		char firstChar = nm.charAt(0);
		if (firstChar == '-') {
			negative = true;
			index++;
		} else if (firstChar == '+'){
			index++;
		}

		if (nm.startsWith("0x", index) || nm.startsWith("0X", index)) {// parse hex
			index += 2;
			result = parseHexInt(nm, index);
		} else {
			result = parseDecInt(nm, index);
		}
		if (negative) {
			return -result;
		} else {
			return result;
		}
	}

	
/**
 * Long version of parseHexInt: sixteen hex digits fill the long, and any further digits shift the
 * leading ones out.
 */
public static long parseHexLong(String s, int index) {
		final int length = s.length();
		if (length == index){
			throw new NumberFormatException("empty hex body");
		}

		long value = 0;

		for (int i = index; i < length; i++) {
			char c = s.charAt(i);

			value <<= 4;

			if (c >= '0' && c <= '9') {
				value += c - '0';
			} else if (c >= 'a' && c <= 'f') {
				value += c - 'a' + 10;
			} else if (c >= 'A' && c <= 'F') {
				value += c - 'A' + 10;
			} else {
				throw new NumberFormatException("bad hex number '" + c+"'");
			}
		}
        
		return value;

	}
	
	/**
	 * Long version of parseDecInt, with the same character rules and no range check.
	 */
	public static long parseDecLong(String s, int index) {
		final int length = s.length();
		if (length == index){
			throw new NumberFormatException("empty dec body");
		}

		long value = 0;

		for (int i = index; i < length; i++) {
			char c = s.charAt(i);

			value *= 10;
			if (c >= '0' && c <= '9') {
				value += c - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + c+"'");
			}
		}
        
		return value;

	}
	
	/**
	 * Same sign and prefix handling as decodeInt, using the long parsers: "0x10" gives 16 and
	 * "-42" gives -42.
	 */
	public static long decodeLong(String nm) {
		if (nm == null){
			throw new NumberFormatException("null");
		}
		if (nm.length() == 0){
			throw new NumberFormatException("empty");
		}
		int index = 0;
		boolean negative = false;
		long result = 0;
		char firstChar = nm.charAt(0);
		if (firstChar == '-') {
			negative = true;
			index++;
		} else if (firstChar == '+'){
			index++;
		}

		if (nm.startsWith("0x", index) || nm.startsWith("0X", index)) {// parse hex
			index += 2;
			result = parseHexLong(nm, index);
		} else {
			result = parseDecLong(nm, index);
		}
		if (negative) {
			return -result;
		} else {
			return result;
		}
	}
	/**
	 * @param file 读取本地文件
	 * @param charsetName  字符编码
	 * @param defaultLength 读取缓冲区大小的上限
	 * @return  字符串，失败时为null
	 */
	public static String readFile(File file,String charsetName,int defaultLength){	
		// Any exception, from a missing file to an unknown charset name, leaves result null, so
		// null is the only failure signal.
		String result=null;
		
		Reader reader=null;
		InputStream is=null;
		try{
			// Buffer size is the file length capped by defaultLength, with a floor of 1: a
			// 10000-byte file with defaultLength 4096 gets 4096, and a missing or empty file
			// (length 0) gets 1.
			is=new BufferedInputStream(new FileInputStream(file),(int)Math.max(1, Math.min(file.length(), defaultLength)));
			reader=new InputStreamReader(is,charsetName);
			
			StringBuffer sb=new StringBuffer();
			int n=0;
			while ((n=reader.read())!=-1) {
				sb.append((char)n);
			}
			result=sb.toString();			
		}catch(Exception e){			
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if(is!=null){
				try {
					is.close();
				} catch (Exception e) {					
				}
			}
		}
		
		return result;
	}
	/**
	 * @return true if "ss" contains the exact same "s" String in string array
	 */
	public static boolean containsString(String[]ss, String s){
		if (ss != null) {
			for (String ts : ss) {
				// The identity check lets a null s match a null element; equals covers the rest.
				if (ts == s ||(ts != null && ts.equals(s))) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * @return true if "ss" contains the "s" String in string array without consider of case 
	 */
	public static boolean containsStringIgnoreCase(String[]ss, String s){
		if (ss != null) {
			for (String ts : ss) {
				if (ts == s || (ts != null && ts.equalsIgnoreCase(s))) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * @return trim each element of split array. null if "s" is null;
	 */
	public static String[] splitTrim(String s, String regex) {
		if (s != null) {
			// String.split drops trailing empty pieces, so "a, b ," with "," gives ["a", "b"]
			// after trimming, while an empty s gives one empty piece.
			String[] sa = s.split(regex);
			for (int i = 0; i < sa.length; i++) {
				if (null != sa[i]) {
					sa[i] = sa[i].trim();
				}
			}
			return sa;
		}
		return null;
	}
	/**
	 * @param ignoreNfe if true, use invalidValue when transfer from String to int fails
	 */
	public static int[] splitToIntArray(String s, String regex,
			boolean ignoreNfe, int invalidValue) {
		String[] sz = splitTrim(s, regex);
		if (null != sz) {
			int[] iz = new int[sz.length];

			for (int i = 0; i < sz.length; i++) {
				try {
					// Each trimmed piece goes through decodeInt: "1, x, 0x10" becomes [1,
					// invalidValue, 16] when ignoreNfe is true, and otherwise throws at "x"; an
					// empty piece is also bad.
					iz[i] = decodeInt(sz[i]);
				} catch (RuntimeException e) {
					if (ignoreNfe) {
						iz[i] = invalidValue;
					} else
						throw e;
				}
			}
			return iz;
		}
		return null;
	}
	
	public static Integer[] splitToIntegerArray(String s, String regex,
			boolean ignoreNfe, int invalidValue) {
		String[] sz = splitTrim(s, regex);
		if (null != sz) {
			Integer [] iz = new Integer[sz.length];

			for (int i = 0; i < sz.length; i++) {
				try {
					iz[i] = decodeInt(sz[i]);
				} catch (RuntimeException e) {
					if (ignoreNfe) {
						iz[i] = invalidValue;
					} else
						throw e;
				}
			}
			return iz;
		}
		return null;
	}
	
	public static long[] splitToLongArray(String s, String regex,
			boolean ignoreNfe, long invalidValue) {
		String[] sz = splitTrim(s, regex);
		if (null != sz) {
			long[] iz = new long[sz.length];

			for (int i = 0; i < sz.length; i++) {
				try {
					// Pieces go through decodeLong; a bad piece becomes invalidValue or rethrows,
					// as in splitToIntArray.
					iz[i] = decodeLong(sz[i]);
				} catch (RuntimeException e) {
					if (ignoreNfe) {
						iz[i] = invalidValue;
					} else
						throw e;
				}
			}
			return iz;
		}
		return null;
	}
	/**
	 * @return equivalent to
	 *         splitToLongArray(String s, String regex,boolean ignoreNfe, long
	 *         invalidValue) with ignoreNfe=false, invalidValue=0L
	 */
	public static long[] splitToLongs(String s, String regex) {
		return ConvertUtils.splitToLongArray(s, regex, false, 0L);
	}

	public static Long[] splitToLongObjectArray(String s, String regex,
			boolean ignoreNfe, long invalidValue) {
		String[] sz = splitTrim(s, regex);
		if (null != sz) {
			Long[] iz = new Long[sz.length];

			for (int i = 0; i < sz.length; i++) {
				try {
					iz[i] = decodeLong(sz[i]);
				} catch (RuntimeException e) {
					if (ignoreNfe) {
						iz[i] = invalidValue;
					} else
						throw e;
				}
			}
			return iz;
		}
		return null;
	}
	/**
	 * @return null if b is null, otherwise the decoded string.
	 */
	public static String bytesToString(byte[]b){
		// Decodes with the platform default charset, so the same bytes can give different text on
		// different devices.
		return b==null?null:new String(b,0,b.length);
	}
	/**
	 * @return null if b is null, otherwise the decoded string.
	 */
	public static String bytesToString(byte[]b,int offset,int length){
		return b==null?null:new String(b,offset,length);
	}
	
	/**
	 * Takes length chars from offset and encodes them with the default charset; a range beyond s
	 * throws StringIndexOutOfBoundsException.
	 */
	public static byte[] substringToBytes(String s,int offset,int length) {
		return s == null ? null : s.substring(offset, offset + length)
				.getBytes();
	}
	
	public static byte[] getBytes(String s) {
		return s == null ? null : s.getBytes();
	}
	/**
	 * @param socket in String format separated by ":", such as 192.168.0.2:9090
	 * @return InetSocketAddress instance
	 */
	public static InetSocketAddress parseSocketAddress(String socket) {
		InetSocketAddress addr = null;
		if (socket == null) {
			return addr;
		}
		String[] ss = socket.split(":");
		if (ss == null || ss.length != 2 || ss[0] == null || ss[1] == null) {
			return addr;
		}
		try {
			// ":8080" has an empty host piece, which gives the wildcard address on port 8080.
			if (ss[0] == null || ss[0].length() == 0) {
				addr = new InetSocketAddress(Integer.parseInt(ss[1].trim()));
			} else {
				// A non-numeric or out-of-range port throws inside the try, and null is returned;
				// a host name is resolved here.
				addr = new InetSocketAddress(ss[0].trim(), Integer
						.parseInt(ss[1].trim()));
			}
		} catch (Exception e) {
		}
		return addr;
	}

	public static long parseGuidToLong(String guid) {
		long lsb = 0;
		if (guid == null) {
			return lsb;
		}
		// "{0000000A-0000000B}" becomes the sixteen hex digits "0000000A0000000B".
		guid = guid.replace("{", "");
		guid = guid.replace("}", "");
		guid = guid.replace("-", "");
		// Fewer than sixteen digits are parsed as one number; an empty remainder throws
		// NumberFormatException.
		if (guid.length() < 16) {
			lsb = Long.parseLong(guid, 16);
		} else {
			// With sixteen or more digits only the first sixteen count: the first eight form the
			// high 32 bits and the next eight the low, so the example gives (10 << 32) | 11.
			String ls = guid.substring(0, 8);
			String rs = guid.substring(8, 16);
			long l = Long.parseLong(ls, 16);
			long r = Long.parseLong(rs, 16);
			lsb = (l << 32) | r;
		}
		return lsb;
	}

	/**
	 * Inverse of parseGuidToLong: each 32-bit half is zero-padded to eight uppercase hex digits,
	 * so 0x1000000FF gives "{00000001-000000FF}", which parses back to the same long.
	 */
	public static String toGuidString(long uuid) {
		// The unsigned shift and int casts keep each half as raw bits, so a negative half prints
		// as eight digits such as ffffffff, with no sign.
		String l = Integer.toHexString((int) (uuid >>> 32));
		String r = Integer.toHexString((int) uuid);
		int il = 8 - l.length();
		int ir = 8 - r.length();
		StringBuffer tl = new StringBuffer();
		StringBuffer tr = new StringBuffer();
		for (int i = 1; i <= il; i++) {
			tl.append("0");
		}
		for (int i = 1; i <= ir; i++) {
			tr.append("0");
		}
		tl.append(l);
		tr.append(r);
		StringBuffer guid = new StringBuffer("{" + tl.toString() + "-"
				+ tr.toString() + "}");

		return guid.toString().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * @param s source string ,must not be null
	 */
	public static String toLowerCaseEnglish(String s) {
		return s.toLowerCase(Locale.ENGLISH);
	}


	// 预先加载 UTF-8 字符集
	static {
		Charset.forName("UTF-8");
	}
	
	/**
	 * readFrom file as String.
	 * @param file
	 * @return string or null on failure case.
	 */
	public static String readFileAsString(File file){
		try {
			// Bytes are decoded with the platform default charset; an IOException is printed and
			// turned into null.
			return new String(FileUtils.readBytes(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param bytes byte[] to be converted to hex string presentation
	 * @return hex string presentation of the byte[]
	 */
	public static String bytesToHex(byte []bytes){
			
		// A null array throws NullPointerException at bytes.length.
		StringBuffer hex=new StringBuffer();
		//依次进行字节转换
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a signed byte to 0-255, so -1 becomes "ff" and 10 becomes
			// "a", padded to "0a"; output is lowercase, two chars per byte.
			if (Integer.toHexString(bytes[i] & 0xFF).length() == 1) { //如果字节为1位，则在前面补零
				hex.append("0").append(Integer.toHexString(bytes[i] & 0xFF));
			}else{	//如果字节为两位则直接加入
				hex.append(Integer.toHexString(bytes[i] & 0xFF));
			}		
		}	
		return  hex.toString();
	}

}
