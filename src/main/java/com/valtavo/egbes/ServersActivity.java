/*
 * Shows the servers under the database's "configData" node as a list of icons and names, and saves
 * the tapped one. Every child the listener receives is appended to listmap, the one list that both
 * the listener and the adapter read, so rows appear as children arrive. A tap copies that row's
 * name, icon, link, user and pass into the "ConnectionManagement" preferences and closes the
 * screen. SharedPreference and the home screen read the choice back from that same store.
 */
package com.valtavo.egbes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class ServersActivity extends AppCompatActivity {
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private ListView listview1;
	
	private SharedPreferences ConnectionManagement;
	private ChildEventListener _configData_child_listener;
	/**
	 * Children of this node arrive through the listener added at the end of initialize, not
	 * through a one-time read.
	 */
	private DatabaseReference configData = _firebase.getReference("configData");
	
	/**
	 * Row data in arrival order; a row's position in the list is its index here, which the adapter
	 * and the click handler both rely on.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.servers);
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		listview1 = findViewById(R.id.listview1);
		// Same store name that SharedPreference reads, so a choice saved here is what the rest of
		// the app sees as the current server.
		ConnectionManagement = getSharedPreferences("ConnectionManagement", Activity.MODE_PRIVATE);
		listview1.setAdapter(new Listview1Adapter());
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				// The list has no headers, so the clicked position indexes listmap directly;
				// tapping row 1 picks the second child received.
				final HashMap<String, Object> _server = listmap.get(_param3);
				// commit writes synchronously, so the choice is already stored when finish returns
				// control to the launching screen. Each missing field is stored as "", for example
				// "user" and "pass" for a child that has only a name, icon and link.
				ConnectionManagement.edit()
						.putString("name", _string(_server, "name"))
						.putString("icon", _string(_server, "icon"))
						.putString("link", _string(_server, "link"))
						.putString("user", _string(_server, "user"))
						.putString("pass", _string(_server, "pass"))
						.commit();
				finish();
			}
		});
		
		// Only added children change the list; changed, moved or removed children leave listmap as
		// it was until the screen is rebuilt.
		_configData_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
				};
				// Each child's value is its field map, such as name, icon and link. The adapter is
				// told to redraw so the new row shows at once.
				listmap.add(_param1.getValue(_ind));
				((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				// A listener cancellation is only shown as a short toast; the list keeps whatever
				// rows it already has.
				SketchwareUtil.showMessage(getApplicationContext(), _param1.getMessage());
			}
		};
		configData.addChildEventListener(_configData_child_listener);
	}
	
	/**
	 * Turns a field into text for storing and display, with "" when the key is absent. A number
	 * stored in the database, such as 27, comes back as "27".
	 */
	private String _string(HashMap<String, Object> _map, String _key) {
		return _map.containsKey(_key) ? _map.get(_key).toString() : "";
	}
	
	public class Listview1Adapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listmap.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return listmap.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// Rows have no ids of their own, so the position serves as the id.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			View _view = _v;
			if (_view == null) {
				// Inflates a row only when the list offers no recycled view; a reused row has its
				// name and icon set again below.
				_view = getLayoutInflater().inflate(R.layout.server_item, _container, false);
			}
			final ImageView icon = _view.findViewById(R.id.icon);
			final TextView name = _view.findViewById(R.id.name);
			name.setText(_string(listmap.get(_position), "name"));
			// Glide loads the icon from the child's "icon" text into the row's image view.
			Glide.with(getApplicationContext()).load(Uri.parse(_string(listmap.get(_position), "icon"))).into(icon);
			return _view;
		}
	}
}
