/*
 * Holds one shared APaymentUserEventUploader behind a lazy singleton; upload asks it for an
 * immediate upload and logs any Throwable instead of throwing.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

public class APaymentUserEventUploaderCommon{
	private APaymentUserEventUploader paymentPayInfoUploader;
	private static APaymentUserEventUploaderCommon instance;
	
	/**
	 * Lazy singleton, created once even when first called from two threads.
	 */
	public static synchronized APaymentUserEventUploaderCommon instance(){
		if (instance == null){
			instance = new APaymentUserEventUploaderCommon();
			instance.paymentPayInfoUploader = new APaymentUserEventUploader();
		}
		return instance;
	}

	public  void upload(){
		try{
			// Uses the static field, so instance() must have run first.
			instance.paymentPayInfoUploader.startUpload(0);
		}catch(Throwable e){
			AndroidUtils.log(e);
		}
	}
}
