/*
 * Shows a centered, dimmed rating prompt with a custom layout and two buttons. The positive button
 * opens the app's market listing with a referrer and records the rating in AppMigrationStore; the
 * other button only closes the dialog.
 */
package app.quicksettings.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dordevik.quicksettingspro.R;

import app.quicksettings.store.AppMigrationStore;

public abstract class RateMeDialog {
    /**
     * Shared by both click listeners and replaced on each call; the listeners set it to null after
     * cancelling, so a second tap does nothing.
     */
    private static AlertDialog dialog;

    /**
     * 显示评价对话框
     *
     * @param context 上下文
     */
    public static void showRateMeDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        // The window's attributes and content view are set after show(), replacing the empty
        // AlertDialog's default content.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.45f;
        window.setAttributes(params);
        // A transparent window background leaves the rate_me layout's own background as the only
        // one visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.rate_me);

        // 满意按钮
        Button btn = window.findViewById(R.id.rate_me_dialog_ok_sure);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                    MarketHelper.openMarket(context,
                            "com.dordevik.quicksettingspro",
                            "&referrer=utm_source%3DQuickSettingsPro%26utm_medium%3DRateMe");
                    // Set only by this button; "no thanks" leaves the rated flag untouched, so the
                    // prompt can be shown again.
                    AppMigrationStore.setRated(true);
                }
            }
        });

        // 不给评价按钮
        btn = window.findViewById(R.id.rate_me_dialog_no_thanks);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
    }
}
