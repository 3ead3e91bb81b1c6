/*
 * Builds one batch of statistics events, sends it to the request server and handles the server's
 * reply. run assembles a request from an optional app info chunk, a device info chunk, a string
 * table and an event chunk, and lets StatisticUploader fill the last two. It then encodes the
 * content, puts the head in front, and hands the request to DownloadService with this object as
 * listener and downloadPacket as reply buffer. onDownloadTaskStatusChanged reads the EVENT_RESP
 * chunk of the reply and reports the outcome through StatisticUploader.uploaderedFinish.
 * m_iUploadStatus keeps a second batch from starting while one is in flight, and canRetry gates an
 * automatic retry after a transport error.
 */
package com.netease.npsdk.statistics;

import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.http.DownloadService;
import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.nusdk.download.DownloadTaskStatus;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.IDownloadTaskStatusListener;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.AppInfoChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.PacketWriter;

public class APaymentUserEventUploader implements IDownloadTaskStatusListener, Runnable{
	/**
	 * Values of m_iUploadStatus; STATUS_STOP is 0, the default of an unset int field, so a new
	 * uploader starts stopped.
	 */
	public static int STATUS_STOP = 0;
	public static int STATUS_RUNNING = 1;
	private DownloadService downloadService = new DownloadService();
	/**
	 * Reply buffer for the request in flight; run replaces it before each request, and the
	 * Finished branch reads the whole reply from it.
	 */
	private PacketWriter downloadPacket = null;
	/**
	 * Gates the automatic retry in the Error branch; each startUpload sets it back to true.
	 */
	private boolean canRetry = true;
	public void uploadCancle(){
	}

	private int m_iUploadStatus;
	
	public APaymentUserEventUploader(){
	}
	
	public int getUploadStatus(){
		return m_iUploadStatus;
	}
	
	public synchronized void setUploadStatus(int iStatus){
		m_iUploadStatus = iStatus;
	}
	
	/**
	 * Any Throwable from StatisticUploader counts as no data, so startUpload then does nothing.
	 */
	public boolean hasData(){
		boolean result = false;
		try{
			result = StatisticUploader.hasEventData();
		}catch(Throwable e){
			AndroidUtils.log(e);
		}
		return result;
	}
	
	public synchronized void startUpload(long delay_millis){
		AndroidUtils.log("try StartUpload");
		// Synchronized, so this check and run's setUploadStatus are one step for two callers.
		if (STATUS_RUNNING == this.getUploadStatus()){
			return;
		}
		if (!hasData()){
			return;
		}
		
		canRetry = true;
		// The request is built on the calling thread while this lock is held.
		run();
	}
	
	private void onError(){
		this.setUploadStatus(STATUS_STOP);
	}
	
	@Override
	public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object object) {
		Log.e("statistics", "onDownloadTaskStatusChanged #status=" + status);
		switch (status) {
		case Finished: {
			boolean succ = true;
			// A reply shorter than 16 bytes counts as failed and is not parsed; the batch is released
			// for the next upload.
			if (downloadPacket.getLength() < 16){
				succ = false;
				StatisticUploader.uploaderedFinish(false);
			}
			if (succ)
			{
				try{
					ProtocolParser protocolParser = new ProtocolParser();
					protocolParser.addChunkParser(NPSdkProtocol.EVENT_RESP, new StatisticCallbackChunkParser());
					ProtocolData pd = protocolParser.parse(downloadPacket.toByteArray());
					StatisticCallbackChunk callChunk = (StatisticCallbackChunk)pd.get(NPSdkProtocol.EVENT_RESP);
					// A parsed reply with a nonzero result code means the server did not accept
					// the batch.
					if (callChunk.getResult() != 0){
						succ = false;
					}
					StatisticUploader.uploaderedFinish( succ);
				}catch(Throwable e){
					// A parse error, a missing EVENT_RESP chunk or a failed cast all end here as a
					// failed batch.
					StatisticUploader.uploaderedFinish(false);
				}
			}
			// The status returns to STATUS_STOP after either outcome, so the next startUpload can
			// proceed.
			this.setUploadStatus(STATUS_STOP);
		}
			break;
		case Error: {
			// onError drops the status to STATUS_STOP first; otherwise the startUpload below would
			// return at its STATUS_RUNNING check.
			onError();
			// The failed batch is released first, so that the retry can send it again.
			StatisticUploader.uploaderedFinish(false);
			if (canRetry){
				// Mobile data is switched on before the retry is attempted.
				AndroidUtils.setMobileDataEnabled(true);
				this.startUpload(6000);
				canRetry = false;
			}
		}
			break;
		// Other statuses leave the status at STATUS_RUNNING until Finished or Error arrives.
		default:
			break;
		}
	}
	
	@Override
	public void run() {
		AndroidUtils.log("StartUpload");
		Log.e("statistics", "StartUpload");
		// Set before building, so startUpload calls made in the meantime return early.
		this.setUploadStatus(STATUS_RUNNING);
		try{
			//		1 app info
			//		2 deviceinfo
			//		3 stringtable
			//		4 user event
			ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
			builder.setTimestamp(System.currentTimeMillis());
			// The app info chunk is included only when the stored preference asks for it.
			if (SharedPreferencesUtils.isUploadUserinfoChunk(AndroidUtils.getApplicationContext()))
			{
				AppInfoChunkBuilder userInfoChunk = new AppInfoChunkBuilder();
				userInfoChunk.endAddProperty();
				builder.addChunk(userInfoChunk);
			}
			DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
			deviceInfoChunkBuilder.endAddProperty();
			builder.addChunk(deviceInfoChunkBuilder);
			StringTableChunkBuilder stringTableChunk = new StringTableChunkBuilder();
			stringTableChunk.endAddString();
			builder.addChunk(stringTableChunk);
			AppEventChunkBuilder userEventChunk = new AppEventChunkBuilder();
			userEventChunk.endAddUserEvent();
			builder.addChunk(userEventChunk);
			
			// The string table and event chunk are filled here, after they were added to the
			// builder; false means there were no events, so the request is dropped and the batch
			// released.
			boolean hasData = StatisticUploader.uploaderEventsData(stringTableChunk, userEventChunk);
			if (!hasData){
				this.setUploadStatus(STATUS_STOP);
				StatisticUploader.uploaderedFinish(false);
				return;
			}
			
			byte[] content = builder.toContentByteArray();
			// The head is built from the length of the plain content, and only the content goes
			// through NPEncode; the head is sent as built.
			byte[] head = builder.toHeadByteArray(content.length);	
			byte[] encodedContent = NPSDK.NPEncode(content);
			PacketWriter packet = new PacketWriter();
			packet.write(head);
			packet.write(encodedContent);
			
			// A fresh reply buffer for each request keeps an earlier reply from mixing into this
			// one.
			downloadPacket = new PacketWriter();
			DownloadTaskDefinition  DLTaskDefinition = new DownloadTaskDefinition(NPConst.REQUEST_SERVER_URL, downloadPacket, this);
			DLTaskDefinition.setParameter(DownloadTaskDefinition.PARAM_DATA, packet.toByteArray());
			downloadService.createTask(DLTaskDefinition, true);
		}catch(Throwable e){
			// Any failure while building or submitting stops the upload and releases the batch.
			AndroidUtils.log(e);
			this.setUploadStatus(STATUS_STOP);
			StatisticUploader.uploaderedFinish(false);
		}
	}
}
