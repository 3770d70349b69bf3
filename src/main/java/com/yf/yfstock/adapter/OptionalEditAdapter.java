/*
 * Backs an edit screen for saved stocks, where rows can be checked, reordered, moved to the top
 * and deleted. A Boolean list runs in parallel with the stock list, and every add, remove and move
 * is applied to both at the same index so that each flag stays with its stock. selectedCount is
 * kept by hand beside those flags and is reported back through the hosting EditStockActivity's
 * refreshUI. Only deleteSelectedStocks also removes the stocks from OptionalDB.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.EditStockActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.optional.dto.OptionalStock;
import com.yf.yfstock.util.OptionalDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OptionalEditAdapter extends BaseAdapter {
    private List<OptionalStock> editStocksList = new ArrayList<OptionalStock>();
    /**
     * One flag per stock, at the same index as editStocksList. It is filled with false in the
     * constructor.
     */
    private List<Boolean> selected = new LinkedList<Boolean>();
    private Context context;
    /**
     * Adjusted by each checkbox click and reset by the select-all and delete methods, rather than
     * recounted from the flags.
     */
    private int selectedCount = 0;
    private EditStockActivity editStockActivity;

    private OptionalDB db;

    public OptionalEditAdapter(List<OptionalStock> list, Context context) {
        this.editStocksList = list;
        this.context = context;
        // The context must be an EditStockActivity, or this cast throws ClassCastException. Its
        // refreshUI is called after selection changes.
        editStockActivity = (EditStockActivity) context;
        db = new OptionalDB(context);
        for (int i = 0; i < list.size(); i++) {
            selected.add(false);
        }
    }

    public List<Boolean> getSelected() {
        return selected;
    }

    public void deleteSingleStock(int position) {
        editStocksList.remove(position);
        selected.remove(position);
        selectedCount--;
        editStockActivity.refreshUI();
        notifyDataSetChanged();
    }

    /**
     * Toggles between selecting every row and none. With 3 stocks and 1 selected, all three flags
     * become true and the count becomes 3. A second call clears the flags and sets the count to 0.
     */
    public void selecteAll() {
        if (selectedCount != selected.size()) {
            // 选中全部
            for (int i = 0; i < getSelected().size(); i++) {
                getSelected().set(i, true);
            }
            setSelectedToAll();
        } else {
            // 全部不选中
            for (int i = 0; i < getSelected().size(); i++) {
                getSelected().set(i, false);
            }
            setAllNotSelected();
        }
        editStockActivity.refreshUI();
        notifyDataSetChanged();
    }

    /**
     * Collects the selected stocks before removing any, so removals don't shift the indices still
     * being checked. Each stock is removed from the list by equality and from the database by its
     * code.
     */
    public void deleteSelectedStocks() {
        List<OptionalStock> temp = new ArrayList<OptionalStock>();
        int count = 0;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                temp.add(editStocksList.get(i));
                count++;
            }
        }
        for (OptionalStock op : temp) {
            editStocksList.remove(op);
            db.deleteStock(op.getStockCode());
        }
        // The flags are rebuilt as all false at the new size. For example, 5 stocks with 2
        // selected leave 3 unselected flags.
        int length = selected.size() - count;
        selected.clear();
        for (int i = 0; i < length; i++) {
            selected.add(false);
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setAllNotSelected() {
        selectedCount = 0;
    }

    public void setSelectedToAll() {
        selectedCount = selected.size();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getCount() {
        return editStocksList.size();
    }

    @Override
    public Object getItem(int position) {
        return editStocksList.get(position);
    }

    /**
     * The index `to` counts after the removal. For [A, B, C], move(0, 2) gives [B, C, A], and the
     * flag travels with A.
     */
    public void move(int from, int to) {
        OptionalStock optionalStock = editStocksList.remove(from);
        boolean isSelected = selected.remove(from);
        editStocksList.add(to, optionalStock);
        selected.add(to, isSelected);
        notifyDataSetChanged();
    }


    public List<OptionalStock> getStocksList() {
        return editStocksList;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.optional_item, null);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
            holder.stockCode = (TextView) convertView.findViewById(R.id.stock_code);
            holder.up = (ImageView) convertView.findViewById(R.id.up);
            holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.click_remove = (ImageView) convertView.findViewById(R.id.click_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds every field, because a recycled row still holds the previous stock's checkbox
        // state and remove icon.
        final OptionalStock optionalStock = (OptionalStock) getItem(position);
        if (optionalStock != null) {
            holder.stockCode.setText(optionalStock.getStockCode());
            holder.stockName.setText(optionalStock.getStockName());
            holder.cbSelect.setChecked(selected.get(position));
            // The remove icon shows only on checked rows. INVISIBLE keeps its space, so rows don't
            // shift when it toggles.
            if (selected.get(position) == true) {
                holder.click_remove.setVisibility(View.VISIBLE);
            } else {
                holder.click_remove.setVisibility(View.INVISIBLE);
            }
            final ViewHolder clickedHolder = holder;
            // The listener is replaced on every bind, and it captures this bind's position.
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The icon is updated directly for instant feedback, then the list is redrawn
                    // so the count shown by the activity matches.
                    selected.set(position, !selected.get(position));
                    if (selected.get(position)) {
                        selectedCount++;
                        clickedHolder.click_remove.setVisibility(View.VISIBLE);
                    } else {
                        clickedHolder.click_remove.setVisibility(View.INVISIBLE);
                        selectedCount--;
                    }
                    editStockActivity.refreshUI();
                    notifyDataSetChanged();
                }
            });
        }
        // Moves the tapped stock and its flag to index 0. For [A, B, C], tapping C gives [C, A,
        // B].
        holder.up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OptionalStock optionalStock = editStocksList.get(position);
                editStocksList.remove(optionalStock);
                editStocksList.add(0, optionalStock);
                boolean firstNew = selected.get(position);
                selected.remove(position);
                selected.add(0, firstNew);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        public CheckBox cbSelect;
        public TextView stockName;
        public TextView stockCode;
        public ImageView up;
        public ImageView drag_handle;
        public ImageView click_remove;
    }
}
