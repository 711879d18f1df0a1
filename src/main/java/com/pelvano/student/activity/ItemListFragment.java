/*
 * Binds DummyContent.ITEMS to the list and keeps mActivatedPosition in step with the highlighted
 * row, which taps and the host's setActivatedPosition calls both update. mCallbacks is set only
 * between onAttach and onDetach.
 */
package com.pelvano.student.activity;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvano.student.mobile.dummy.DummyContent;

/**
 * The list of pages beside the detail pane of ItemListActivity; a tap hands the page id to the
 * activity through {@link Callbacks}.
 */
public class ItemListFragment extends ListFragment {

	public interface Callbacks {
		void onItemSelected(String id);
	}

	private Callbacks mCallbacks;
	private int mActivatedPosition = ListView.INVALID_POSITION;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<DummyContent.DummyItem>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, DummyContent.ITEMS));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity implements Callbacks.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference releases the detached activity.
		mCallbacks = null;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		mActivatedPosition = position;
		// The adapter is built from the same ITEMS list, so the row position indexes it directly.
		mCallbacks.onItemSelected(DummyContent.ITEMS.get(position).id);
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// getListView needs the fragment's view, so call this once the view exists.
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			// INVALID_POSITION clears the row that was checked before instead of checking a new
			// one.
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}
		mActivatedPosition = position;
	}
}
