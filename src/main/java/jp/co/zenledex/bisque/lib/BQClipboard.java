/*
 * Copies text to and from the system clipboard for callers on any thread, while the clipboard
 * access itself happens on the UI thread through HandlerJava. Writes are posted and return at
 * once. Reads block the caller until the UI thread finishes or the wait limit passes.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

public class BQClipboard {
    /**
     * Read waits at most this long (ms) on the UI thread before giving up.
     */
    private static final int MAX_INVOKE_WAIT_TIME = 1000;
    /**
     * Created lazily on first use by either static method.
     */
    private static BQClipboard m_instance = null;
    /**
     * Carries the read result from the UI-thread runnable back to the waiting caller, and each
     * read overwrites it.
     */
    private String m_clipBoardText = null;

    private static BQClipboard getInstance() {
        if (m_instance == null) {
            m_instance = new BQClipboard();
        }
        return m_instance;
    }

    public static void setString(final String string) {
        getInstance()._setString(string);
    }
    
    private void _setString(final String string) {
        final Activity acc = HandlerJava.getInstance().getActivity();

        HandlerJava.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) acc.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(string);
            }
        });
    }

    public static String getString() {
        return getInstance()._getString();
    }

    private String _getString() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        boolean succeeded = HandlerJava.getInstance().invokeAndWaitOnUIThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager)acc.getSystemService(Context.CLIPBOARD_SERVICE);
                // A missing clipboard service and an empty clipboard both give null, the same as a
                // timeout.
                if (clipboardManager == null) {
                    m_clipBoardText = null;
                    return;
                }
                if (clipboardManager.getText() == null) {
                    m_clipBoardText = null;
                    return;
                }

                m_clipBoardText = clipboardManager.getText().toString();
            }
        }, MAX_INVOKE_WAIT_TIME);

        if (!succeeded) {
            // タイムアウト時は null で返す
            m_clipBoardText = null;
        }

        return m_clipBoardText;
    }
}
