/*
 * Shows a shift's operations as list rows, one row per array element, in array order. The adapter
 * only inflates rows and indexes the array. Each ViewHolder looks up its views once, and bind
 * fills them from one operation, choosing the title, icon, partner line and comment line from its
 * fields. Rows are reused while scrolling, so bind sets every view each time, including its
 * visibility.
 */
package ru.syvario.android.cashbox.gui.views.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation;

public class OperationsListAdapter extends RecyclerView.Adapter<OperationsListAdapter.ViewHolder> {

    /**
     * The array is held as given; the shift screen builds a new adapter rather than changing this
     * one when the list changes.
     */
    private ShiftOperation[] operations;

    OperationsListAdapter(ShiftOperation[] operations) {
        this.operations = operations;
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    @Override
    public OperationsListAdapter.ViewHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_operations_list, parent, false);
        return new OperationsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull OperationsListAdapter.ViewHolder holder, int position) {
        holder.bind(operations[position]);
    }

    @Override
    public int getItemCount() {
        return operations.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView partner;
        TextView comment;
        TextView sum;
        View view;
        ImageView icon;
        /**
         * Taken from the row view and used for the string lookup in getTitle.
         */
        Context context;

        ViewHolder(@NonNull @org.jetbrains.annotations.NotNull View viewItem) {
            super(viewItem);

            context = viewItem.getContext();

            view = viewItem;
            icon = viewItem.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            partner = view.findViewById(R.id.partner);
            sum = view.findViewById(R.id.sum);
            comment = view.findViewById(R.id.comment);
        }

        private String getTitle(ShiftOperation operation) {
            // The null check guards the comparison, so a missing finance type falls through to the
            // store operation name; only the sale type gets the title built from document number
            // and date.
            if (operation.financeTypeID != null && operation.financeTypeID == ShiftPresenter.FINANCE_TYPE_SALE_ID) {
                String docNum = operation.getDocNum();
                return context.getString(R.string.outcome_list_item_title, docNum, operation.getDocDate());
            }
            return operation.getStoreOperationName();
        }

        private void setIcon(ShiftOperation operation) {
            int res;

            // A null type, type 1 and any value not listed all get the reply icon; type 11 shares
            // its icon with the encashment type constant.
            if (operation.storeOperationTypeID == null) {
                res = R.drawable.ic_reply_blue_24dp;
            } else if (operation.storeOperationTypeID == 9) {
                res = R.drawable.ic_receipt_black_24dp;
            } else if (operation.storeOperationTypeID == 11 || operation.storeOperationTypeID == ShiftPresenter.FINANCE_TYPE_ENCASHMENTS_ID) {
                res = R.drawable.ic_settings_backup_restore_black_24dp;
            } else if (operation.storeOperationTypeID == 1) {
                res = R.drawable.ic_reply_blue_24dp;
            } else if (operation.storeOperationTypeID == -999) {
                res = R.drawable.ic_archive_blue_24dp;
            } else {
                res = R.drawable.ic_reply_blue_24dp;
            }

            this.icon.setImageResource(res);
        }

        private void setPartner(ShiftOperation operation) {
            String partnerName = operation.getPartnerName();
            // Both branches set visibility because a reused row may still carry the previous
            // operation's state; an empty name hides the line so the row closes up.
            if (partnerName.isEmpty()) {
                this.partner.setVisibility(View.GONE);
            } else {
                this.partner.setText(partnerName);
                this.partner.setVisibility(View.VISIBLE);
            }
        }

        private void setComment(ShiftOperation operation) {
            String comment = operation.getComment();
            // Unlike the partner name, a null comment is also treated as empty and hidden.
            if (comment == null || comment.isEmpty()) {
                this.comment.setVisibility(View.GONE);
            } else {
                this.comment.setText(comment);
                this.comment.setVisibility(View.VISIBLE);
            }
        }

        public void bind(ShiftOperation operation) {
            title.setText(getTitle(operation));
            // The sum uses Money's own toString, not the price formatter used for the shift
            // screen's totals.
            sum.setText(String.format("%s", operation.summ.toString()));
            this.setIcon(operation);
            this.setPartner(operation);
            this.setComment(operation);
        }
    }
}
