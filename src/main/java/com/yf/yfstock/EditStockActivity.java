/*
 * Provides an editing screen for a list of stocks that arrives as the serializable intent extra
 * "StockList" and is shown in a drag-sortable list backed by OptionalEditAdapter. Dragging an item
 * calls the adapter's move, swiping it off calls deleteSingleStock, and the buttons select all or
 * delete the selected items. When the screen pauses, the adapter's current order is numbered and
 * written to OptionalDB, so edits are saved whenever the user leaves.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.yf.yfstock.adapter.OptionalEditAdapter;
import com.yf.yfstock.optional.dto.OptionalStock;
import com.yf.yfstock.util.OptionalDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditStockActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView complete;
    private TextView select_all;
    private TextView move, move_num;
    private TextView delete, delete_num;

    /**
     * Replaced in initData by the list from the intent, so this empty list is only the value
     * before onCreate runs.
     */
    private List<OptionalStock> list = new ArrayList<OptionalStock>();

    private DragSortListView editListView;
    private OptionalEditAdapter mAdapter;

    /**
     * Skips drops onto the start position so that a drag that goes nowhere does not call the
     * adapter.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from != to) {
                mAdapter.move(from, to);
            }

        }
    };
    /**
     * The index comes from the list view and goes straight to the adapter, which owns the backing
     * list.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            mAdapter.deleteSingleStock(which);
        }
    };
    // 重写拖动的动画
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Above 80% of the scroll zone the speed scales with the item count, for example 20
            // items give 20000. Below that it grows linearly, so w = 0.5 gives 5.0.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_optional);
        initView();
        // initData must run before the adapter is built, because the adapter receives the list
        // reference that initData assigns.
        initData();

        mAdapter = new OptionalEditAdapter(list,EditStockActivity.this);
        editListView.setAdapter(mAdapter);
        editListView.setDragEnabled(true);
        editListView.setDropListener(onDrop);
        editListView.setRemoveListener(onRemove);
        editListView.setDragScrollProfile(ssProfile);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void initData() {
        list = (List<OptionalStock>) getIntent().getSerializableExtra("StockList");
    }

    private void initView() {
        complete = (TextView) this.findViewById(R.id.complete);
        complete.setOnClickListener(this);
        select_all = (TextView) this.findViewById(R.id.select_all);
        select_all.setOnClickListener(this);
        move = (TextView) this.findViewById(R.id.move);
        move.setOnClickListener(this);
        move_num = (TextView) this.findViewById(R.id.move_num);
        move_num.setOnClickListener(this);
        delete = (TextView) this.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        delete_num = (TextView) this.findViewById(R.id.delete_num);

        editListView = (DragSortListView) this.findViewById(R.id.dslvList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.complete: {
            finish();
        }
            break;
        case R.id.select_all:
            // Selecting all does not call refreshUI, so the counters change only after a delete.
            mAdapter.selecteAll();
            break;
        case R.id.delete:
            mAdapter.deleteSelectedStocks();
            refreshUI();
            break;
        default:
            break;
        }
    }

    /**
     * Shows the selected count in brackets beside both delete and move, for example "(3)", and
     * clears both labels when nothing is selected.
     */
    public void refreshUI(){
        if(mAdapter.getSelectedCount() > 0) {
            delete_num.setText("(" + mAdapter.getSelectedCount() + ")");
            move_num.setText("(" + mAdapter.getSelectedCount() + ")");
        } else {
            delete_num.setText("");
            move_num.setText("");
        }
    }
    
    @Override
    protected void onPause() {
        Log.d("EditStockActivity", "onPause");
        list = mAdapter.getStocksList();
        // Each index is set from the on-screen position before the reverse. For A, B, C this gives
        // A=0, B=1 and C=2, and the rows are saved as C, B, A.
        for(int i =0; i < list.size(); i++){
            list.get(i).setIndex(i + "");
        }
        OptionalDB db = new OptionalDB(EditStockActivity.this);
        Collections.reverse(list);
        db.saveAllStocks(list);
        db.close();
        super.onPause();
    }
    
}
