package com.netease.nusdk.tasks;

import android.content.Context;

import com.netease.nusdk.base.PayExtendInfo;

/** The extended payment of the unit-count entry: handed on like PayExtendTask. */
final class PayExtendUnitTask extends PayExtendTask {
	/**
	 * Adds no behaviour; it only gives the unit-count entry its own task type.
	 */
	PayExtendUnitTask(OnlineHelperImpl core, Context context, PayExtendInfo info) {
		super(core, context, info);
	}
}
