/*
 * Reports one item fewer than the adapter holds, so the last added item never appears in the list.
 */
package com.melvevel.android.charts;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A spinner adapter whose last item is a hint such as "Select State": the list leaves it out, but
 * setSelection(getCount()) selects it, so the spinner shows it until a real item is picked.
 */
public class NothingSelectedAdapter extends ArrayAdapter<String> {

    public NothingSelectedAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        // With three states plus the hint, count is 4 and the list shows 3. An empty adapter stays
        // at 0 rather than going to -1.
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
