/*
 * Keeps the choices and a parallel array of flags, with index 0 as the hint, and feeds a one-row
 * adapter whose only row is the text to show. setItems resets the flags. Then the dialog opened by
 * performClick, or a call to setSelection, sets them, and every change ends in showSelection,
 * which rebuilds that row.
 */
package com.live.mepl.customWidget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.live.mepl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items. Item 0 of setItems is the hint, shown while nothing is
 * chosen; a tap opens a multi-choice dialog of the other items, and the spinner then shows the
 * chosen names joined by ", ".
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private final List<String> items = new ArrayList<>();
    /**
     * selected[i] belongs to items.get(i). Index 0 is never set, as every loop and the onClick
     * offset start at 1.
     */
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, R.layout.spinner_text_color);
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which counts from the dialog's first choice, which is item 1, so it is shifted by one.
        // The text updates on each tick, not on OK.
        selected[which + 1] = isChecked;
        showSelection();
    }

    @Override
    public boolean performClick() {
        // With only the hint, or with nothing, there is nothing to pick. The click is still
        // consumed and super.performClick is not called, so no dropdown opens.
        if (items.size() < 2) {
            return true;
        }
        // The dialog gets a copy of flags 1 onward, so its rows line up with items 1 onward.
        boolean[] checked = new boolean[items.size() - 1];
        System.arraycopy(selected, 1, checked, 0, checked.length);
        new AlertDialog.Builder(getContext())
                .setTitle(items.get(0))
                .setMultiChoiceItems(items.subList(1, items.size()).toArray(new String[0]), checked, this)
                .setPositiveButton(R.string.lbl_ok, null)
                .show();
        return true;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selected = new boolean[items.size()];
        showSelection();
    }

    public void setSelection(List<String> selection) {
        // Matching is by equals, and names not in items are ignored. With items [hint, English,
        // Hindi] and selection [Hindi], only flag 2 is set.
        for (int i = 1; i < items.size(); i++) {
            selected[i] = selection.contains(items.get(i));
        }
        showSelection();
    }

    public List<String> getSelectedStrings() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < items.size(); i++) {
            if (selected[i]) {
                list.add(items.get(i));
            }
        }
        return list;
    }

    private void showSelection() {
        List<String> list = getSelectedStrings();
        adapter.clear();
        // With no choice the hint shows; otherwise the row reads, for example, "English, Hindi".
        // With no items at all, the row is the join of an empty list.
        adapter.add(list.isEmpty() && !items.isEmpty() ? items.get(0) : TextUtils.join(", ", list));
    }
}
