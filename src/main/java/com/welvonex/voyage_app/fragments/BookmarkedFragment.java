package com.welvonex.voyage_app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Bookmarked;
import com.welvonex.voyage_app.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarked Fragment (hosted by BookmarkActivity): the profiles the user bookmarked, as the
 * event login stored them in the database. Each row shows the name, designation and company.
 */
public class BookmarkedFragment extends Fragment {
	/* Db handler */
	private DBHelper welvonexDB;
	/* Global fields */
	private List<Bookmarked> bookmarkDBList;
	/* Main list item */
	private ListView bookmarkList;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.bookmarked_fragment, container, false);

		welvonexDB = new DBHelper(getActivity());
		bookmarkDBList = welvonexDB.getBookmarkedList();

		List<String> rows = new ArrayList<String>();
		for (Bookmarked bookmarked : bookmarkDBList) {
			rows.add(bookmarked.getName() + "\n" + bookmarked.getDesignation() + ", " + bookmarked.getCompany_name());
		}

		bookmarkList = (ListView) rootView.findViewById(R.id.bookmark_list);
		bookmarkList.setEmptyView(rootView.findViewById(android.R.id.empty));
		bookmarkList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));

		return rootView;
	}
}
