/*
 * Lets native code schedule its own callback on the UI or GL thread. Each method posts a Runnable
 * through HandlerJava that later calls nativeCallbackFuncForHandlerPost with the given index,
 * which native code uses to choose the work.
 */
package jp.co.zenledex.bisque.lib;

/**
 * Handlerに対するパススルーObject
 *
 */
public class BQHandler {

	/**
	 * Handler(UThread)に対して、任意のNativeコール(BQHandler::nativeCallbackFuncForHandlerPost)を呼び出す。
	 * @param idx	BQHandler::nativeCallbackFuncForHandlerPostの第1引数
	 */
	public static void handlerPostToUIThread(final int idx) {
		HandlerJava.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Runs asynchronously, so the caller has already returned when native code
				// receives idx.
				nativeCallbackFuncForHandlerPost(idx);
			}
		});
	}

	/**
	 * Handler(GLThread)に対して、任意のNativeコール(BQHandler::nativeCallbackFuncForHandlerPost)を呼び出す。
	 * @param idx	BQHandler::nativeCallbackFuncForHandlerPostの第1引数
	 */
	public static void handlerPostToGLThread(final int idx) {
		HandlerJava.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeCallbackFuncForHandlerPost(idx);
			}
		});
	}
	
	/**
	 * 任意のNativeコールIDから特定のNativeコールを振り分ける
	 * @param idx
	 */
	public static native void nativeCallbackFuncForHandlerPost(int idx);
}
