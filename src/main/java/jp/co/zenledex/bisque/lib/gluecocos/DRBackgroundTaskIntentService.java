/*
 * Runs one background task per start request. startAction packs the uuid into an explicit intent,
 * and IntentService hands each such intent to onHandleIntent on its worker thread, one at a time.
 * The handler calls DRBackgroundTaskHelper.task synchronously. Only afterwards does it broadcast
 * the same uuid with the finish status, which DRBackgroundTaskReceiver turns into the native
 * finish callback.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class DRBackgroundTaskIntentService extends IntentService {
	/**
	 * Serves both as the completion broadcast's action and as the filter action the helper
	 * registers. If they differ, finish never arrives.
	 */
	public static final String BROADCAST_BGTASK = "jp.co.zenledex.bisque.lib.gluecocos.drbackgroundtask.broadcast.BGTASK";
	public static final String EXTENDED_STATUS  = "jp.co.zenledex.bisque.lib.gluecocos.drbackgroundtask.extra.STATUS";
	public static final String STATUS_FINISH    = "jp.co.zenledex.bisque.lib.gluecocos.drbackgroundtask.status.FINISH";

	public static final String ACTION_BGTASK  = "jp.co.zenledex.bisque.lib.gluecocos.drbackgroundtask.action.BGTASK";
	public static final String EXTENDED_UUID  = "jp.co.zenledex.bisque.lib.gluecocos.drbackgroundtask.extra.UUID";

	/**
	 * Always returns true, because startService only queues the intent.
	 */
	public static boolean startAction(Context context, String uuid) {
		Intent intent = new Intent(context, DRBackgroundTaskIntentService.class);
		intent.setAction(ACTION_BGTASK);
		intent.putExtra(EXTENDED_UUID, uuid);
		context.startService(intent);
		return true;
	}

	public DRBackgroundTaskIntentService() {
		super("DRBackgroundTaskIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService may deliver a null intent when the service is restarted; such calls do
		// nothing.
		if (intent != null) {
			final String action = intent.getAction();
			final String uuid  = intent.getStringExtra(EXTENDED_UUID);

			if (ACTION_BGTASK.equals(action)) {
				handleActionBGTask(uuid);
			}
		}
	}

	/**
	 * The broadcast is sent after task returns, so finish is reported only once the native task
	 * has completed on this thread.
	 */
	private void handleActionBGTask(String uuid) {
		DRBackgroundTaskHelper.task(uuid);
		Intent localIntent = new Intent(DRBackgroundTaskIntentService.BROADCAST_BGTASK);
		localIntent.putExtra(EXTENDED_UUID, uuid);
		localIntent.putExtra(EXTENDED_STATUS, STATUS_FINISH);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
