/*
 * Settings screen where the user picks a municipality (gmina) on the first spinner and an area
 * (obreb) within it on the second, seeing the street description of the chosen area. onCreate
 * restores the saved indices and fills the area list. onItemSelected refills that list when the
 * municipality changes and keeps obreb in range. resetApp saves both indices, clears
 * isFileDownloaded and returns to MainActivity. spinner2Data, opisy and obreb are shared state:
 * opisy is indexed by obreb, which must stay below the area list length.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Ustawienia extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Backing list of adapter2; it is changed in place and the adapter notified, so the adapter
	 * never needs replacing.
	 */
	ArrayList<String> spinner2Data = new ArrayList<String>();
	ArrayAdapter<String> adapter2;
	TextView Streets;
	Spinner spinner, spinner2;
	/**
	 * Parallel to spinner2Data: opisy[i] is the description shown for area i.
	 */
	String[] opisy = new String[0];
	/**
	 * Indices into R.array.gminy and the current area list, saved under "Gmina" and "Obreb".
	 */
	int gmina = 0, obreb = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ustawienia);
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(this);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner2.setOnItemSelectedListener(this);
		Streets = (TextView) findViewById(R.id.streets);
		
		sharedPreferences = getSharedPreferences("pl.com.quadato.harmonogramodbiorusmieci", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.gminy, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Saved indices are read before the lists are filled, and the gmina selection is applied
		// once adapter2 exists; obreb must stay within the area list of the saved gmina or
		// opisy[obreb] below goes out of range.
		gmina = sharedPreferences.getInt("Gmina", 0);
		obreb = sharedPreferences.getInt("Obreb", 0);
		// An unknown saved value falls back to the Myslenice lists.
		switch(gmina) {
			case 0:
				Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Myslenice)); 
				opisy =  getResources().getStringArray(R.array.opisy_Myslenice);
			break;
			case 1:
				Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Mszana)); 
				opisy =  getResources().getStringArray(R.array.opisy_Mszana);
			break;
			case 2:
				Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Makow)); 
				opisy =  getResources().getStringArray(R.array.opisy_Makow);
				break;
			case 3:
				Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Siepraw)); 
				opisy =  getResources().getStringArray(R.array.opisy_Siepraw);
				break;
			default:
				Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Myslenice)); 
				opisy =  getResources().getStringArray(R.array.opisy_Myslenice);
				break;
		}
		adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, spinner2Data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		// The listeners are already attached, so these selections can also be reported through
		// onItemSelected, which refills the list for the same gmina.
		spinner.setSelection(gmina);
		spinner2.setSelection(obreb);
		Streets.setText(opisy[obreb]);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Both spinners share this listener; the parent's id tells which one changed.
		switch(parent.getId()){
		case R.id.spinner:
			switch(pos) {
				case 0:
					spinner2Data.clear();
					Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Myslenice)); 
					opisy =  getResources().getStringArray(R.array.opisy_Myslenice);
					break;
				case 1:
					spinner2Data.clear();
					Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Mszana)); 
					opisy =  getResources().getStringArray(R.array.opisy_Mszana);
					break;
				case 2:
					spinner2Data.clear();
					Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Makow)); 
					opisy =  getResources().getStringArray(R.array.opisy_Makow);
					break;
				case 3:
					spinner2Data.clear();
					Collections.addAll(spinner2Data, getResources().getStringArray(R.array.obreby_Siepraw)); 
					opisy =  getResources().getStringArray(R.array.opisy_Siepraw);
					break;
				// Positions beyond 3 fill the area spinner with the municipality names and leave
				// opisy as it was.
				default:
					spinner2Data.clear();
					Collections.addAll(spinner2Data, getResources().getStringArray(R.array.gminy)); 
					break;
			}
			// gmina follows the first spinner's position.
			gmina = pos;
			// reset the selected area when it does not exist in the newly chosen municipality
			if(spinner2Data.size()<=obreb)
			{
				// Example: area 5 was selected and the new municipality has 3 areas; size 3 <= 5,
				// so obreb drops to 0.
				obreb = 0;
				spinner2.setSelection(0);
			}
			// Needed because spinner2Data was changed in place; without it spinner2 keeps showing
			// the old areas.
			adapter2.notifyDataSetChanged();
		break;
		case R.id.spinner2:
		// obreb follows the second spinner's position.
		obreb=pos;
		break;
		}
		
		// Runs for both spinners, so the text always matches the current opisy and obreb.
		Streets.setText(opisy[obreb]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	public void resetApp(View view) {
		// Clears the downloaded flag so a new schedule can be fetched for the new choice.
		editor.putBoolean("isFileDownloaded", false);
		editor.putInt("Gmina", gmina);
		editor.putInt("Obreb", obreb);
		
		// commit writes synchronously, so the values are stored before MainActivity starts.
		editor.commit();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
		// Removes the settings screen from the back stack.
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_ustawienia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu items are handled here.
		return super.onOptionsItemSelected(item);
	}

}
