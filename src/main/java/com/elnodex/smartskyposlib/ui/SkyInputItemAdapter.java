/*
 * RecyclerView adapter that lists every InputItem except the first, which SkyInputFragment shows
 * separately. It binds each row's text and routes row taps to a single InputItemClickListener.
 */
package com.elnodex.smartskyposlib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.smartskyposlib.R;

import java.util.List;

public class SkyInputItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<InputItem> dataList;
  private final InputItemClickListener inputItemClickListener;

  interface InputItemClickListener {
    public void onClick(View v, InputItem item);
  }

  static class InputItem {
    String text;
    /**
     * Payload carried with the item and handed back through the listener; the adapter never reads
     * it.
     */
    Object any;
  }

  public SkyInputItemAdapter(List<InputItem> dataList, InputItemClickListener inputItemClickListener) {
    this.dataList = dataList;
    this.inputItemClickListener = inputItemClickListener;
  }

  public void setDataList(List<InputItem> dataList) {
    this.dataList = dataList;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new InputItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.elnodex_item_input, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    InputItemHolder inputItemHolder = (InputItemHolder) holder;
    // Positions are shifted one past the skipped first item: with a list of 3, position 0 binds
    // item 1 and position 1 binds item 2.
    InputItem inputItem = dataList.get(position + 1);
    inputItemHolder.bind(inputItem, inputItemClickListener);
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    InputItemHolder inputItemHolder = (InputItemHolder) holder;
    inputItemHolder.unbind();
  }

  @Override
  public int getItemCount() {
    // One less than the list size, matching the offset in onBindViewHolder; a list of 3 gives 2
    // rows.
    return dataList.size() - 1;
  }

  static class InputItemHolder extends RecyclerView.ViewHolder {

    public InputItemHolder(View itemView) {
      super(itemView);
    }

    /**
     * Views are looked up on every bind, and the icon is always hidden. The click listener is
     * replaced each time, so a recycled row reports its newly bound item.
     */
    void bind(InputItem inputItem, InputItemClickListener listener) {
      ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
      ivIcon.setVisibility(View.GONE);
      ImageView ivArrow = itemView.findViewById(R.id.ivArrow);
      TextView tvName = itemView.findViewById(R.id.tvName);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onClick(v, inputItem);
        }
      });
      tvName.setText(inputItem.text);
    }

    void unbind() {
    }
  }

}
