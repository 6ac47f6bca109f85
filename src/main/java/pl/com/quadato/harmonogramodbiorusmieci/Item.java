package pl.com.quadato.harmonogramodbiorusmieci;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the schedule list: a day (Section) or a waste type collected that day (Entry).
 */
public interface Item {
	/**
	 * Each call inflates a new row; no recycled view is offered for reuse.
	 */
	View getView(LayoutInflater inflater, ViewGroup parent);
}
