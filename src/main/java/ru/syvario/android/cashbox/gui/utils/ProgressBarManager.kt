/*
 * Keeps a progress view visible while any enum-keyed operation is pending. show adds ids and shows
 * the view. hide removes ids and hides the view only once none remain.
 */
package ru.syvario.android.cashbox.gui.utils

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ProgressBar
import ru.syvario.android.cashbox.gui.ui.ProgressIndicator

class ProgressBarManager<Target : Enum<Target>> private constructor() {

	constructor(progressBar: ProgressBar) : this() {
		this.view = progressBar
	}

	constructor(progressIndicator: ProgressIndicator) : this() {
		this.view = progressIndicator
	}

	private lateinit var view: View
	/**
	 * A set, so repeated shows of one id need just one hide.
	 */
	private val queue = hashSetOf<Target>()

	fun show(uniqueId: Target, vararg uniqueIds: Target) {
		queue.add(uniqueId)
		uniqueIds.forEach { queue.add(it) }
		view.visibility = VISIBLE
	}

	/**
	 * onHideAction runs only when this call leaves the set empty, even if the ids were never
	 * shown.
	 */
	fun hide(uniqueId: Target, vararg uniqueIds: Target, onHideAction: (() -> Unit)? = null) {
		queue.remove(uniqueId)
		uniqueIds.forEach { queue.remove(it) }
		if (queue.isEmpty()) {
			view.visibility = INVISIBLE
			onHideAction?.invoke()
		}
	}

	/**
	 * Drops every pending id and hides without running any onHideAction.
	 */
	fun forceHide() {
		queue.clear()
		view.visibility = INVISIBLE
	}
}
