/*
 * A RecyclerView adapter that shows one row per Executor with its name and reports a tap on a row
 * to the listener along with that row's executor. The list is fixed at construction, so a caller
 * changes what is shown by creating a new adapter.
 */
package ru.syvario.android.cashbox.gui.dialogs.executor_selector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Executor

class ExecutorListAdapter(
    private val executors: List<Executor>,
    private val listener: OnTouchOnExecutorListener
) :
    RecyclerView.Adapter<ExecutorListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.executor_line_layout, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = executors.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(executors[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The view is looked up once per holder and reused on every bind.
         */
        private val executorName: TextView = itemView.findViewById(R.id.executorName)!!

        fun bind(executor: Executor) {
            executorName.text = executor.name
            // The click handler is set again on every bind, so a recycled row reports the executor
            // bound to it now, not the one it showed before.
            itemView.setOnClickListener {
                listener.onClick(executor)
            }
        }
    }

    interface OnTouchOnExecutorListener {
        fun onClick(executor: Executor)
    }
}
