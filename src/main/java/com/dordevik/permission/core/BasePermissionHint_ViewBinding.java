/*
 * Looks up the close button, confirm button and content container in the source view and assigns
 * them to the target's fields. It attaches a click listener to the close and confirm views. unbind
 * undoes both the field assignments and the listeners.
 */
package com.dordevik.permission.core;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.dordevik.quicksettingspro.R;

public class BasePermissionHint_ViewBinding implements Unbinder {
    private BasePermissionHint target;

    /**
     * Kept so that unbind can detach the listeners from the same views.
     */
    private View cancelView;
    private View confirmView;

    public BasePermissionHint_ViewBinding(BasePermissionHint target, View source) {
        this.target = target;
        View cancelTarget = butterknife.a.c.a(source, R.id.cancel, "field 'mCloseButton' and method 'onButtonClicked'");
        target.mCloseButton = butterknife.a.c.b(cancelTarget, R.id.cancel, "field 'mCloseButton'", ImageView.class);
        cancelView = cancelTarget;
        // The listener is built with both this binding and the target.
        cancelView.setOnClickListener(new CancelClickListener(this, target));

        View confirmTarget = butterknife.a.c.a(source, R.id.confirm, "field 'mConfirmButton' and method 'onButtonClicked'");
        target.mConfirmButton = butterknife.a.c.b(confirmTarget, R.id.confirm, "field 'mConfirmButton'", Button.class);
        confirmView = confirmTarget;
        confirmView.setOnClickListener(new ConfirmClickListener(this, target));

        // The container only gets its field set; no listener is attached to it.
        target.mContentContainer = butterknife.a.c.a(source, R.id.content_container, "field 'mContentContainer'", FrameLayout.class);
    }

    /**
     * Clears the fields and click listeners that the constructor set.
     */
    @Override
    public void unbind() {
        target.mCloseButton = null;
        target.mConfirmButton = null;
        target.mContentContainer = null;
        // Fields are cleared through target before the reference itself is dropped.
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
