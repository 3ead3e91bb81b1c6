package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

public class StatisticUtils {

	/**
	 * Builds a short summary: the text after the last '.' of toString() followed by the top stack
	 * frame, with the frame cut from the left to fit. Returns null if anything throws.
	 */
	public static String getStringFromThrowable(Throwable e) {
		try {
			StringBuilder sb = new StringBuilder();
			String headInfo = e.toString();
			int pounce = headInfo.lastIndexOf('.');
			// keep the whole summary within about 80 characters
			int leftColumn = 80 - (headInfo.length() - pounce);
			String head = headInfo.substring(pounce + 1);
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
