/*
 * At construction the toggle swaps its arrow drawable for a subclass. setBadgeEnabled sets a flag
 * on that drawable, which redraws only when the flag changes and paints a red circle on top of the
 * normal icon after the superclass has drawn it.
 */
package ru.syvario.android.cashbox.gui.ui

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Drawer toggle whose "hamburger" carries a red dot while the badge is enabled.
 */
class BadgeDrawerToggle(
    activity: Activity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar,
    @StringRes openDrawerContentDescRes: Int,
    @StringRes closeDrawerContentDescRes: Int
) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {

    /**
     * Built from the toolbar's context, so its arrow styling comes from the toolbar's theme.
     */
    private val badgeDrawable = BadgeDrawerArrowDrawable(toolbar.context)

    init {
        // Replacing drawerArrowDrawable makes the toggle animate and draw this instance instead of
        // its default one.
        drawerArrowDrawable = badgeDrawable
    }

    fun setBadgeEnabled(enabled: Boolean) {
        badgeDrawable.badgeEnabled = enabled
    }

    private class BadgeDrawerArrowDrawable(context: Context) : DrawerArrowDrawable(context) {
        private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

        var badgeEnabled = false
            set(value) {
                // Setting the same value again skips invalidateSelf, so repeated calls cause no
                // redraw.
                if (field != value) {
                    field = value
                    invalidateSelf()
                }
            }

        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            if (!badgeEnabled) return
            // The dot sits in the top right corner of the icon, a quarter of its width across.
            val radius = bounds.width() / 8f
            // Example: bounds 48 pixels wide starting at (0, 0) give radius 6 and a centre at (42,
            // 6), so the circle touches the top and right edges.
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, badgePaint)
        }
    }
}
