package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_copyrights.
 */
public class ActivityCopyrightsBinding extends ViewDataBinding {
    /**
     * Each of these fields is null when the layout has no view with that id, because findViewById
     * returns null then.
     */
    public final ImageView btnBack;
    public final TextView btnSend;
    public final EditText etxtEmail;
    public final EditText etxtLink;
    public final EditText etxtMessage;
    public final EditText etxtName;

    public ActivityCopyrightsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnSend = root.findViewById(R.id.btnSend);
        this.etxtEmail = root.findViewById(R.id.etxtEmail);
        this.etxtLink = root.findViewById(R.id.etxtLink);
        this.etxtMessage = root.findViewById(R.id.etxtMessage);
        this.etxtName = root.findViewById(R.id.etxtName);
    }
}
