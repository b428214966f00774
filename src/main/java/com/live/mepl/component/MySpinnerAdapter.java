/*
 * A plain ArrayAdapter of strings that shows the given list in rows of the given layout resource
 * and adds no behaviour of its own.
 */
package com.live.mepl.component;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    public MySpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
