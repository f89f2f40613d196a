package com.welvonex.voyage_app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvonex.voyage_app.AgendaDetailActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.adapters.AgendaListAdapter;
import com.welvonex.voyage_app.data.Agenda;
import com.welvonex.voyage_app.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Agenda Fragment (the Agenda tab): the sessions stored in the database. A tap opens the
 * session's detail, which reads its rated state from the SharedPreferences file
 * "RatedList"+session date: "size" and "val0".."valN", one entry per session of that date.
 */
public class AgendaFragment extends Fragment {
	/* Adapter */
	private AgendaListAdapter adapter;
	/* Db handler */
	private DBHelper welvonexDB;
	/* Global fields */
	private List<Agenda> agendaDBList;
	/* Position of each session among the sessions of its date */
	private List<Integer> ratePositions = new ArrayList<Integer>();
	/* Main list item */
	private ListView agendaList;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.agenda_fragment, container, false);

		welvonexDB = new DBHelper(getActivity());
		agendaDBList = welvonexDB.getAgendaList();
		initRatedList();

		agendaList = (ListView) rootView.findViewById(R.id.agenda_list);
		adapter = new AgendaListAdapter(getActivity(), agendaDBList);
		agendaList.setAdapter(adapter);

		agendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Agenda specAgenda = agendaDBList.get(position);
				Intent agendaDetail = new Intent(getActivity(), AgendaDetailActivity.class);
				agendaDetail.putExtra("ratePosition", String.valueOf(ratePositions.get(position)));
				agendaDetail.putExtra("sessionDate", specAgenda.getSession_date());
				agendaDetail.putExtra("SpecificAgenda", specAgenda);
				getActivity().startActivity(agendaDetail);
				getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		return rootView;
	}

	/**
	 * Gives every session an entry in its date's rated list: its rated flag from the server
	 * ("1" rated, "0" not). Entries already stored are kept, so a rating made here stays.
	 */
	private void initRatedList() {
		ratePositions.clear();
		for (int i = 0; i < agendaDBList.size(); i++) {
			String sessionDate = agendaDBList.get(i).getSession_date();
			int position = 0;
			for (int j = 0; j < i; j++) {
				if (agendaDBList.get(j).getSession_date().equals(sessionDate)) {
					position++;
				}
			}
			ratePositions.add(position);

			SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("RatedList" + sessionDate, Context.MODE_PRIVATE);
			if (prefs.getInt("size", 0) <= position) {
				prefs.edit().putString("val" + position, "1".equals(agendaDBList.get(i).getRated()) ? "1" : "0")
						.putInt("size", position + 1).commit();
			}
		}
	}
}
