/*
 * Builds a bottom-anchored dialog whose content is a full-size frame. The frame holds an inflated
 * hint card and a hand image pinned to the bottom end corner. The card shows the app's own icon
 * beside its content text, a title, and a translucent white close button. The remaining overrides
 * give the base dialog its dim amount, animation, gravity, auto-finish delay and full height.
 */
package com.dordevik.permission.overlay

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dordevik.base.BaseDialogActivity
import com.dordevik.quicksettingspro.LayoutMetrics
import com.dordevik.quicksettingspro.R
import com.dordevik.utils.DpUtils

class OverlayPermissionHintActivity : BaseDialogActivity() {

    override fun createContentView(): View? {
        val activityIcon = applicationInfo.loadIcon(packageManager)!!
        val overlay = FrameLayout(this)
        // The whole frame is clickable, so taps anywhere outside the close button reach this
        // listener with the same icon the card displays.
        overlay.setOnClickListener(ContentClickListener(this, activityIcon))
        // Passing the frame without attaching lets the card be added later with the bottom-gravity
        // params built below.
        val view = layoutInflater.inflate(R.layout.activity_overlay_operation_hint, overlay, false)
        val closeDrawable = ContextCompat.getDrawable(
            overlay.context,
            R.mipmap.close)
        // Without a close drawable the button keeps its layout image and gets no click listener.
        if (closeDrawable != null) {
            val wrappedCloseDrawable = DrawableCompat.wrap(closeDrawable)
            DrawableCompat.setTint(
                wrappedCloseDrawable,
                ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.63f).toInt()))
            val closeBtn = view.findViewById<ImageView>(R.id.close_button)
            closeBtn.setImageDrawable(wrappedCloseDrawable)
            closeBtn.setOnClickListener(
                CloseClickListener(
                    wrappedCloseDrawable,
                    view,
                    this,
                    activityIcon))
        }
        val contentTextView = view.findViewById<TextView>(R.id.content_view)
        val drawableSize = DpUtils.dpToPx(40f)
        // setCompoundDrawables draws with the drawable's own bounds, so the icon needs explicit
        // 40dp-square bounds first.
        activityIcon.setBounds(0, 0, drawableSize, drawableSize)
        contentTextView.setCompoundDrawables(activityIcon, null, null, null)
        contentTextView.setBackgroundColor(Color.WHITE)
        val titleView = view.findViewById<TextView>(R.id.content_title)
        titleView.text = titleView.context.getString(R.string.usage_stats_guide_action)
        val contentLayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayoutParams.gravity = Gravity.BOTTOM
        // Lifts the card above the bottom edge by the shared metric so it does not sit flush with
        // the screen bottom.
        contentLayoutParams.bottomMargin = LayoutMetrics.bottomMarginPx()
        overlay.addView(view, contentLayoutParams)

        val hand = ImageView(overlay.context)
        hand.setImageResource(R.mipmap.icon_usage_stats_hint_hand)
        val handLayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        handLayoutParams.gravity = Gravity.BOTTOM or Gravity.END
        // Added after the card, so the hand is drawn on top of it where they overlap.
        overlay.addView(hand, handLayoutParams)
        return overlay
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getWindowAnimations(): Int {
        return R.style.SlideBottom_Animation
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAutoFinishDelay(): Long {
        return 5000
    }

    override fun isMatchParentHeight(): Boolean {
        return true
    }
}
