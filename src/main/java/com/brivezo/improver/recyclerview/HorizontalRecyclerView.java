/*
 * A RecyclerView that lays its items out in one horizontal row: each constructor installs a
 * LinearLayoutManager set to horizontal orientation, so callers only need to attach an adapter.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalRecyclerView extends RecyclerView {

	public HorizontalRecyclerView(Context context) {
		super(context);
		initLayoutManager();
	}

	public HorizontalRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutManager();
	}

	public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutManager();
	}

	/**
	 * Runs after super() in every constructor; a layout manager that a caller sets later replaces
	 * this one.
	 */
	private void initLayoutManager() {
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(manager);
	}
}
