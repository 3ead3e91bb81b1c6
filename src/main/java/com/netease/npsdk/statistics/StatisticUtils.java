package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

public class StatisticUtils {

	/**
	 * Builds a short summary: the exception's simple class name and message, followed by the top
	 * stack frame cut from the left to fit. Returns null if anything throws.
	 */
	public static String getStringFromThrowable(Throwable e) {
		try {
			StringBuilder sb = new StringBuilder();
			String headInfo = e.toString();
			// The class name ends before ": ", so a dot in the message does not cut into it.
			int colon = headInfo.indexOf(": ");
			int lastDot = headInfo.lastIndexOf('.', colon < 0 ? headInfo.length() : colon);
			// keep the whole summary within about 80 characters; a long head leaves no room for the frame
			int leftColumn = Math.max(0, 80 - (headInfo.length() - lastDot));
			String head = headInfo.substring(lastDot + 1);
			sb.append(head).append(" ");
			StackTraceElement[] pointInfos = e.getStackTrace();
			if (pointInfos == null || pointInfos.length <= 0) {
				return sb.toString();
			}
			StackTraceElement pointInfo = pointInfos[0];
			String sPointInfo = pointInfo.toString();
			if (leftColumn > sPointInfo.length()) {
				sb.append(sPointInfo);
			} else {
				sb.append(sPointInfo.substring(sPointInfo.length() - leftColumn));
			}
			return sb.toString();
		} catch (Throwable ee) {
			AndroidUtils.log(ee);
		}
		return null;
	}
}
