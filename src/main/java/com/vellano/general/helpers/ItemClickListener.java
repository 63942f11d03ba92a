package com.vellano.general.helpers;

import android.view.View;

/**
 * Row click callback of the pagination adapters; the view tells the row apart from a button on it.
 */
public interface ItemClickListener {

    /**
     * The position can be RecyclerView.NO_POSITION (-1) for a row being removed.
     */
    void onClick(View view, int position);
}
