/*
 * Shows the positions of a sale document as a RecyclerView list, one inflated row per position in
 * list order. Each row shows the name, the quantity with its unit (plus a returned count when some
 * were returned), a formatted price, a percentage discount label, a marking icon and a preview
 * image. Rows are recycled, so every bind sets each field in both branches: it clears the discount
 * text, hides the icon and cancels a pending image load. That way nothing from the previous
 * position stays visible.
 */
package ru.syvario.android.cashbox.gui.views.outcome;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.entities.Good;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;

public class OutcomeGoodsListAdapter extends RecyclerView.Adapter<OutcomeGoodsListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the adapter
     * is notified.
     */
    private List<SalePosition> positions;

    OutcomeGoodsListAdapter(List<SalePosition> positions) {
        this.positions = positions;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_good_list, viewGroup, false);
        return new OutcomeGoodsListAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(
                positions.get(i)
        );
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        View view;
        TextView goodName,
                goodAvial,
                goodPrice,
                discountLabel;
        ImageView preview,
                dataMatrixItem;

        ViewHolder(View item) {
            super(item);
            item.setBackgroundColor(Color.WHITE);
            context = item.getContext();
            view = item;
            goodName = item.findViewById(R.id.good_name);
            goodAvial = view.findViewById(R.id.avial_label);
            goodPrice = view.findViewById(R.id.good_price);
            discountLabel = view.findViewById(R.id.discount_label);
            preview = view.findViewById(R.id.imageView);
            dataMatrixItem = view.findViewById(R.id.data_matrix_icon);
        }

        private void initPreview(Good item) {
            // With a full-size image path, the preview fills its frame. Picasso then loads that
            // path appended to a fixed host, resized and centre-cropped to 200 by 200, and shows a
            // placeholder while loading.
            if (item.getImages() != null && item.getImages().full != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                preview.setLayoutParams(layoutParams);
                Picasso.get()
                        .load("https://app.cashbox.example" + item.getImages().full)
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_black_24dp)
                        .into(preview);
                preview.requestLayout();

            } else {
                // Without an image, the preview shrinks to 74 raw pixels square, not dp. Any
                // pending load for this recycled view is cancelled so it cannot overwrite the
                // placeholder later.
                preview.getLayoutParams().height = 74;
                preview.getLayoutParams().width = 74;
                Picasso.get().cancelRequest(preview);
                preview.setImageResource(R.drawable.ic_image_black_24dp);
                preview.requestLayout();
            }
        }

        void bind(final SalePosition dealItem) {
            String avial = dealItem.getCountString() + " " + dealItem.good.unit.getShortName();
            // The returned-count suffix is added only when the return count is positive.
            if (dealItem.getReturnCnt() > 0) {
                avial += " " + context.getString(R.string.returned_cnt, dealItem.getReturnedCountString());
            }
            goodName.setText(dealItem.good.name);
            goodAvial.setText(avial);
            goodPrice.setText(NumberHelper.formatPrice(NumberHelper.formatPriceForDisplay(dealItem.getPrice(), dealItem.good.unit)));
            // The label is a minus sign, the value printed with %s, and a literal percent sign
            // from %%. A value of zero or less blanks the label.
            if (dealItem.good.getDiscountValue() > 0) {
                discountLabel.setText(String.format("-%s%%", dealItem.good.getDiscountValue()));
            } else {
                discountLabel.setText("");
            }
            // The marking icon shows only when the good has a marked group id and the position
            // carries at least one QR code entry.
            if(dealItem.good.markedGroupId!= null && !dealItem.getQrCodes().isEmpty()){
                dataMatrixItem.setVisibility(View.VISIBLE);
            } else {
                dataMatrixItem.setVisibility(View.GONE);
            }

            initPreview(dealItem.good);
        }
    }
}
