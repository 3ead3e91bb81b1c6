package com.netease.npsdk.usercenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a server call runs. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        // Back and outside taps can't dismiss it, so whoever shows it must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
