/*
 * Gives the dialogs in this package a shared window setup and show order. The main constructor
 * removes the title bar, makes the background transparent, inflates the subclass layout and dims
 * what lies behind it to 0.9. Subclasses fill views and wire buttons in onDialogCreated(), which
 * show() runs just before displaying, so values set after construction are used.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
    protected Activity activity;
    /**
     * The layout resource that will be shown
     */
    abstract int getLayoutId();


    /**
     * This initialization part is handled by the subclasses
     */
    abstract void onDialogCreated();



    public BaseDialog(@NonNull Activity activity) {
        super(activity);
        this.activity=activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getLayoutId() runs inside this superclass constructor, before subclass fields are
        // assigned, so it must return a fixed resource and not read instance state.
        setContentView(getLayoutId());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount=0.9f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // If onDialogCreated() or super.show() throws, the exception is only printed, the dialog
        // stays hidden and the caller gets no signal.
        try {
            onDialogCreated();
            super.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These constructors pass straight to Dialog and do none of the window setup or layout
     * inflation above. They also leave activity unset.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
