/*
 * Shows outcome list items as RecyclerView rows: a title built from document number and date, the
 * sum, the client name, a debt block and a status label. The mode string given at construction
 * changes how the status label is handled. The optional click listener receives the bound item
 * when a row is tapped. The adapter keeps the caller's list and changes it in place in setData and
 * addAll, then redraws all rows with notifyDataSetChanged.
 */
package ru.syvario.android.cashbox.gui.views.outcomes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;

public class OutcomeListAdapter
    extends RecyclerView.Adapter<OutcomeListAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        View view;

        TextView outcomeTitle;
        TextView outcomeClient;
        TextView outcomeSum;
        TextView carryOutStatus;
        LinearLayout debetLayout;
        TextView debetLabel;

        ViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            this.context = itemView.getContext();

            this.outcomeTitle =  itemView.findViewById(R.id.outcome_title);
            this.outcomeClient  = itemView.findViewById(R.id.outcome_partner);
            this.outcomeSum = itemView.findViewById(R.id.outcome_sum);
            this.carryOutStatus = itemView.findViewById(R.id.carry_out_status);
            this.debetLayout = this.view.findViewById(R.id.debet_status);
            this.debetLabel = this.view.findViewById(R.id.debet_sum);
        }

        /**
         * In "outcomes" mode the status name is written and always shown, but a status equal to
         * the literal in the check, compared ignoring case, is shown as empty text. In every other
         * mode the text is not set here, and only visibility changes: the label is hidden for
         * carried-out items and for every item in "autoprint_log" mode.
         */
        private void setCarryOutStatus(OutcomeListItem outcome) {
            if(mode.equals("outcomes")) {
                String statusName = outcome.getStatusName();
                if(statusName.equalsIgnoreCase("Завершено")){
                    statusName = "";
                }
                this.carryOutStatus.setText(statusName);
                this.carryOutStatus.setVisibility(View.VISIBLE);
            } else {
                if(outcome.getCarryOut() || mode.equals("autoprint_log")){
                    this.carryOutStatus.setVisibility(View.GONE);
                } else {
                    this.carryOutStatus.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The debt block appears only for a non-null debt above zero. For example, a zero or
         * negative debt hides it, just as a missing one does.
         */
        private void setDebet(OutcomeListItem outcome) {
            Money debet = outcome.getDebet();
            if(debet == null || debet.compareTo(Money.ZERO) <= 0){
                this.debetLayout.setVisibility(View.GONE);
            } else {
                this.debetLayout.setVisibility(View.VISIBLE);
                this.debetLabel.setText(NumberHelper.formatPrice(debet));
            }
        }

        /**
         * When the partner string is null, the reatil_client string resource is shown instead.
         */
        void setClientName(OutcomeListItem item) {
            if (item.getPartnerAsStr() != null) {
                this.outcomeClient.setText(item.getPartnerAsStr());
            } else {
                this.outcomeClient.setText(R.string.reatil_client);
            }
        }

        /**
         * The title comes from the outcome_list_item_title format filled with the document number
         * and date, and the sum is formatted as a price.
         */
        void bind(OutcomeListItem item) {
            String titleText = context.getString(
                    R.string.outcome_list_item_title,
                    item.getDocNum(),
                    item.getDocDate()
            );
            this.outcomeTitle.setText(titleText);
            this.outcomeSum.setText(NumberHelper.formatPrice(item.getSum()));

            this.setClientName(item);
            this.setDebet(item);
            this.setCarryOutStatus(item);

            // With no listener given, rows get no click handler. All holders share the adapter's
            // one listener, so recycled rows stay consistent.
            if (clickListener != null) {
                this.view.setOnClickListener(v -> clickListener.onOutcomeClick(item));
            }
        }
    }
    private List<OutcomeListItem> outcomes;
    private OutcomeListContract.OnOutcomeItemListClick clickListener;
    private String mode;

    public OutcomeListAdapter(List<OutcomeListItem> outcomes, String mode, OutcomeListContract.OnOutcomeItemListClick listener) {
        this.outcomes = outcomes;
        this.mode = mode;
        this.clickListener = listener;
    }

    @Override
    public OutcomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_outcome_list, viewGroup, false);
        return new OutcomeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OutcomeListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bind(this.outcomes.get(i));
    }

    @Override
    public int getItemCount() {
        return this.outcomes.size();
    }

    /**
     * Replaces the contents of the list passed to the constructor in place, so the caller's list
     * object changes as well, then redraws every row.
     */
    public void setData(List<OutcomeListItem> newOutcomes) {
        this.outcomes.clear();
        this.outcomes.addAll(newOutcomes);
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the same list and redraws every row rather than notifying only the inserted
     * range.
     */
    public void addAll(List<OutcomeListItem> outcomes) {
        this.outcomes.addAll(outcomes);
        this.notifyDataSetChanged();
    }
}
