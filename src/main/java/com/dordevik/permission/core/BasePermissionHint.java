/*
 * Abstract permission-prompt dialog with a close icon, a content area that the subclass fills, and
 * a confirm button. The constructor takes the controller's activity as the dialog's context and
 * hands itself to the controller through setHint. Confirm calls the controller's confirm and then
 * onAttachActivity, any other click calls onCloseClicked, and every click dismisses the dialog.
 */
package com.dordevik.permission.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordevik.base.BaseDialog;
import com.dordevik.quicksettingspro.MainApplication;
import com.dordevik.quicksettingspro.R;

// 对话框化的权限设置类
public abstract class BasePermissionHint extends BaseDialog {


    @BindView(R.id.cancel)
    ImageView mCloseButton;

    @BindView(R.id.content_container)
    FrameLayout mContentContainer;

    @BindView(R.id.confirm)
    Button mConfirmButton;

    /**
     * Supplies the dialog's activity and receives confirm calls.
     */
    private final PermissionHintController presenter;


    public BasePermissionHint(PermissionHintController presenter) {
        super(presenter.activity);
        this.presenter = presenter;
        // The controller gets this dialog before any of its views are bound.
        this.presenter.setHint(this);
    }

    /**
     * 具体实现类设置自己的内容View
     */
    protected abstract void fillContent(FrameLayout container);

    protected void onCloseClicked() {
    }

    protected void onAttachActivity(Activity activity) {
    }

    protected int getCloseButtonColor() {
        return 0xFFA4ACB2;
    }

    protected String getConfirmText() {
        return MainApplication.getInstance().getString(R.string.enable);
    }

    @Override
    protected void setupViews(View root) {
        // Fields must be bound here, before the close button, confirm button and container are
        // used below.
        ButterKnife.bind(this);

        Drawable closeDrawable = android.support.v4.a.a.a.f(ContextCompat.getDrawable(root.getContext(), R.mipmap.close));
        android.support.v4.a.a.a.a(closeDrawable, getCloseButtonColor());
        mCloseButton.setImageDrawable(closeDrawable);
        mConfirmButton.setText(getConfirmText());

        // Subclass content is added last, after both buttons are configured.
        fillContent(mContentContainer);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_permission_hint, null);
    }

    /**
     * The click listeners are attached by BasePermissionHint_ViewBinding on the cancel and confirm
     * views, and both route here.
     */
    @OnClick
    void onButtonClicked(View v) {
        // Only the confirm view reaches the controller; the cancel view and any other view go to
        // onCloseClicked.
        if (v.getId() == R.id.confirm) {
            presenter.confirm();
            onAttachActivity(presenter.activity);
        } else {
            onCloseClicked();
        }
        // Runs in both branches, so every click closes the dialog.
        dismiss();
    }
}
