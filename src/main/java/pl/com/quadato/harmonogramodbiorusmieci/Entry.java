/*
 * Keeps a waste type's icon resource id and label and turns them into a list row built from the
 * wpis layout.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A waste type collected on the day of the Section above it.
 */
public class Entry implements Item {
	int ikona;
	String tekst;

	public Entry(int ikona, String tekst) {
		this.ikona = ikona;
		this.tekst = tekst;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		// With attachToRoot false the row comes back unattached, so the ListView can add it
		// itself.
		View view = inflater.inflate(R.layout.wpis, parent, false);
		((ImageView) view.findViewById(R.id.ikona)).setImageResource(ikona);
		((TextView) view.findViewById(R.id.tekst)).setText(tekst);
		return view;
	}
}
