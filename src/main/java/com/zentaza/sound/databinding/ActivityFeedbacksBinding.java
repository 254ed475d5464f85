/*
 * Data-binding class for the feedback form. Its back and send controls and its email and message
 * inputs are found once by id under the given root, and the activity reads them from these fields.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/activity_feedbacks.
 */
public class ActivityFeedbacksBinding extends ViewDataBinding {
    public final ImageView btnBack;
    public final TextView btnSend;
    public final EditText etxtEmail;
    public final EditText etxtMessage;

    public ActivityFeedbacksBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.btnSend = root.findViewById(R.id.btnSend);
        this.etxtEmail = root.findViewById(R.id.etxtEmail);
        this.etxtMessage = root.findViewById(R.id.etxtMessage);
    }
}
