/*
 * Static helpers that load a result into an adapter and then bring a pull-to-refresh list's
 * empty-state tip and refresh state up to date. The handlePagedResult overloads clear the adapter
 * only when the requested page is the list's initial page. They then append the results, advance
 * the list's page counter when items arrived, set whether more pages may follow, and finish
 * through handleNoDataTip. handleResult replaces the adapter data outright before the same tip
 * update. Every method does nothing when the list or the adapter is null.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.adapter.ExpandableAdapterBase;

import java.util.List;

public final class ListViewHelper {

	public static void handleNoDataTip(Context context, PRExpandableListView list, BaseExpandableListAdapter adapter) {
		if (list != null && adapter != null) {
			// Emptiness is judged by group count alone, so groups that have no children still
			// count as data and hide the tip.
			if(adapter.getGroupCount() == 0) {
				// On an empty result, an offline device gets the network tip instead of the plain
				// no-data tip, so the user sees why nothing loaded.
				if (!NetworkManager.isNetworkAvailable(context)) {
					list.showNetworkDisalbedTip();
				} else {
					list.showNoDataTip();
				}
			} else {
				list.hideNoDataTip();
			}
			
			// Runs for empty and non-empty results alike, so every helper call also ends the
			// list's refresh state.
			list.onRefreshComplete();
		}
	}
	
	public static void handleNoDataTip(Context context, PRHeaderImageListView list, BaseAdapter adapter) {
		if (list != null && adapter != null) {
			// Same decision as the expandable overload, but emptiness comes from the adapter's
			// isEmpty instead of a group count.
			if(adapter.isEmpty()) {
				if (!NetworkManager.isNetworkAvailable(context)) {
					list.showNetworkDisalbedTip();
				} else {
					list.showNoDataTip();
				}
			} else {
				list.hideNoDataTip();
			}
			
			list.onRefreshComplete();
		}
	}
	
	public static void handleNoDataTip(Context context, PRListView list, BaseAdapter adapter) {
		if (list != null && adapter != null) {
			if(adapter.isEmpty()) {
				if (!NetworkManager.isNetworkAvailable(context)) {
					list.showNetworkDisalbedTip();
				} else {
					list.showNoDataTip();
				}
			} else {
				list.hideNoDataTip();
			}
			
			list.onRefreshComplete();
		}
	}
	
	public static <T> void handlePagedResult(Context context, 
			PRMExpandableListView list, ExpandableAdapterBase<T, ?> adapter,
			List<T> resultList, int pageNo, int pageSize) {
		if(list != null && adapter != null) {
			// Only a request for the initial page discards existing rows. For example, with the
			// default initial page 1, pageNo 1 clears the adapter and pageNo 2 appends to it.
			if(pageNo == list.getInitialPageNo()) {
				adapter.clearDataSimple();
			}
			
			adapter.addData(resultList);
			
			// The page counter moves on only when at least one item came back, so after an empty
			// page the same page number stays current.
			int current = CollectionUtil.size(resultList);
			if(current > 0) {
				list.addPageNo();
			}
			
			// A full page means more may follow: with pageSize 20, 20 items set hasMore true and 7
			// items set it false. A null result list also leaves hasMore true.
			list.setHasMore(resultList == null || current >= pageSize);
			
			// The list's current tip and refresh state are settled against the adapter's contents
			// after the append.
			handleNoDataTip(context, list, adapter);
		}
	}
	
	public static <T> void handlePagedResult(Context context, 
			PRMHeaderImageListView list, AdapterBase<T> adapter,
			List<T> resultList, int pageNo, int pageSize) {
		if(list != null && adapter != null) {
			if(pageNo == list.getInitialPageNo()) {
				adapter.clearDataSimple();
			}
			adapter.addData(resultList);
			
			int current = CollectionUtil.size(resultList);
			if(current > 0) {
				list.addPageNo();
			}
			
			list.setHasMore(resultList == null || current >= pageSize);
			
			handleNoDataTip(context, list, adapter);
		}
	}
	
	public static <T> void handlePagedResult(Context context, 
			PRMListView list, AdapterBase<T> adapter,
			List<T> resultList, int pageNo, int pageSize) {
		if(list != null && adapter != null) {
			if(pageNo == list.getInitialPageNo()) {
				adapter.clearDataSimple();
			}
			adapter.addData(resultList);
			
			int current = CollectionUtil.size(resultList);
			if(current > 0) {
				list.addPageNo();
			}
			
			list.setHasMore(resultList == null || current >= pageSize);
			
			handleNoDataTip(context, list, adapter);
		}
	}
	
	public static <T> void handleResult(Context context, 
			PRExpandableListView list, ExpandableAdapterBase<T, ?> adapter,
			List<T> resultList) {
		if(list != null && adapter != null) {
			// No page bookkeeping here: the whole data set is replaced and only the tip and
			// refresh state are updated.
			adapter.setData(resultList);
			handleNoDataTip(context, list, adapter);
		}
	}
	
	public static <T> void handleResult(Context context, 
			PRListView list, AdapterBase<T> adapter,
			List<T> resultList) {
		if(list != null && adapter != null) {
			adapter.setData(resultList);
			handleNoDataTip(context, list, adapter);
		}
	}
}
