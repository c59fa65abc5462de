/*
 * Full-screen translucent dialog showing the progressbar layout with no title bar. The static show
 * builds, displays and returns it; it ignores title, message and indeterminate, and sets the
 * dialog non-cancelable whatever cancelable is passed.
 */
package com.quaritro.allfileconverter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class ProgressDialog extends Dialog {

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog proDlog = new ProgressDialog(context);
        proDlog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        proDlog.setContentView(R.layout.progressbar);
        proDlog.setCancelable(false);
        proDlog.setOnCancelListener(cancelListener);
        proDlog.show();
        return proDlog;
    }

    public ProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);

    }

}
