/*
 * Adapts an array of return positions into RecyclerView rows, each showing a good's name, its
 * available and already returned counts, and an editable count with minus and plus buttons.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes the position at index i
 * and the shared listener to ViewHolder.bind, which fills the row and wires its controls. Button
 * clicks and a confirmed typed count go to the listener together with the row view and index. A
 * typed count is written into the position before the listener hears of it. The constructor keeps
 * the given array, so the item count is that array's length.
 */
package ru.syvario.android.cashbox.gui.views.outcome_return;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;

public class OutcomeReturnListAdapter
        extends RecyclerView.Adapter<OutcomeReturnListAdapter.ViewHolder> {

    private ReturnPosition[] positions;
    private OnGoodInteractListener listener;

    class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        View view;

        EditText goodCountField;
        TextView goodCountLabel;
        TextView goodNameLabel;
        TextView goodAvialLabel;
        ImageButton minusButton;
        ImageButton plusButton;

        ViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            context = itemView.getContext();

            this.goodCountField =  view.findViewById(R.id.good_count_field);
            this.goodCountLabel  = view.findViewById(R.id.good_count_label);
            this.goodNameLabel = view.findViewById(R.id.good_name_label);
            this.goodAvialLabel = view.findViewById(R.id.good_avial_label);
            this.minusButton = view.findViewById(R.id.minusCountButton);
            this.plusButton = view.findViewById(R.id.plusCountButton);
        }

        /**
         * Builds the count followed by the unit's short name, and appends the returned_cnt string
         * resource, formatted with the returned count, only when returnedCount is above zero; a
         * position with nothing returned shows just the count and unit.
         */
        private void setGoodAvailLabel(ReturnPosition position){
            String availLabel = String.format("%s %s",
                    position.getCountString(),
                    position.good.unit.getShortName());
            if(position.returnedCount.floatValue() > 0){
                availLabel += " " + context.getString(R.string.returned_cnt,
                        position.getReturnedCountString());
            }
            this.goodAvialLabel.setText(availLabel);
        }

        /**
         * Holders are recycled between positions, so every listener, visibility and enabled state
         * is set again on each bind; this keeps a previous position's callbacks or button state
         * from leaking into the new row.
         */
        void bind(final ReturnPosition position, int index,  final OnGoodInteractListener listener) {
            setGoodAvailLabel(position);
            GoodsCountType countType = position.good.unit.countType;
            Float count = position.getCountWithUnitMultiply();
            Money price = position.getPriceWithUnitMultiply();

            this.goodNameLabel.setText(position.good.name);
            this.goodCountField.setText(NumberHelper.formatCountAvailable(count, ""));
            this.goodCountLabel.setText(NumberHelper.formatCountSelected(
                    countType, count, price));

            // The lambdas capture this bind's position and index and pass the whole row view, not
            // the clicked button.
            this.minusButton.setOnClickListener(v -> listener.onGoodMinusClick(position, view, index));
            this.plusButton.setOnClickListener(v -> listener.onGoodPlusClick(position, view, index));

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the count reaches zero.
            if(count == 0){
                this.minusButton.setVisibility(View.INVISIBLE);
            } else{
                this.minusButton.setVisibility(View.VISIBLE);
            }

            // Marked goods can't have their count typed in manually
            if(position.good.markedGroupId == null){
                this.goodCountField.setEnabled(true);
            } else {
                this.goodCountField.setEnabled(false);
            }
            // Only IME_ACTION_DONE is handled. Text that Float.valueOf cannot parse, such as an
            // empty field, still consumes the action, but the position is left unchanged and the
            // listener is not called.
            this.goodCountField.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Float newCount;
                    try {
                        newCount = Float.valueOf(v.getText().toString());
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    // The count is stored before the callback, so the listener already sees the
                    // updated position.
                    position.setCount(newCount);
                    listener.onGoodChangedCount(position, view, index, newCount);
                    return true;
                }
                return false;
            });
        }
    }

    OutcomeReturnListAdapter(ReturnPosition[] positions, OnGoodInteractListener listener) {
        super();
        this.positions = positions;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_return_good_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.positions[i], i, this.listener);
    }

    @Override
    public int getItemCount() {
        return this.positions.length;
    }


    /**
     * Row actions reported to the screen; index is the adapter position captured at bind time.
     */
    interface OnGoodInteractListener{
        void onGoodPlusClick(ReturnPosition position, View view, int index);
        void onGoodMinusClick(ReturnPosition position, View view, int index);
        void onGoodChangedCount(ReturnPosition position, View view, int index, Float newCount);
    }
}
