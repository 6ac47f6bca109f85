package pl.com.quadato.harmonogramodbiorusmieci;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A day header; the nearest day from today on is made with najblizszy set and stands out.
 */
public class Section implements Item {
	String tytul;
	boolean najblizszy;

	public Section(String tytul) {
		this(tytul, false);
	}

	public Section(String tytul, boolean najblizszy) {
		this.tytul = tytul;
		this.najblizszy = najblizszy;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		// The nearest day gets its own layout; the tests recognise it by the background colour
		// najblizsza.
		TextView view = (TextView) inflater.inflate(najblizszy ? R.layout.sekcja_najblizsza : R.layout.sekcja, parent, false);
		view.setText(tytul);
		return view;
	}
}
