/*
 * Tests the settings screen reached from MainActivity's menu. Choosing a gmina refills the obreb
 * spinner and the streets caption. The save button stores Gmina and Obreb, clears
 * isFileDownloaded, starts MainActivity and finishes. A second case checks that a saved choice is
 * restored when the screen opens.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UstawieniaTest extends ZSerwerem {
	@Test
	public void wyborGminyIObrebuZapisuje() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// The menu click only records the intent, so the settings screen is built from it here by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Ustawienia activity = Robolectric.buildActivity(Ustawienia.class, intent).setup().get();
		Spinner spinner = activity.findViewById(R.id.spinner), spinner2 = activity.findViewById(R.id.spinner2);
		TextView streets = activity.findViewById(R.id.streets);
		spinner.setSelection(2);
		spinner2.setSelection(1);
		assertEquals("Ulice obrębu 2 (Maków Podhalański)", streets.getText().toString());
		// Changing the gmina resets the obreb to its first entry, which the next two asserts
		// check.
		spinner.setSelection(3);
		assertEquals(0, spinner2.getSelectedItemPosition());
		assertEquals("Ulice obrębu 1 (Siepraw)", streets.getText().toString());

		((ViewGroup) streets.getParent()).getChildAt(3).performClick();
		assertEquals(3, ustawienia.getInt("Gmina", -1));
		assertEquals(0, ustawienia.getInt("Obreb", -1));
		// Clearing the flag makes the restarted MainActivity download the schedule of the new
		// choice.
		assertFalse(ustawienia.getBoolean("isFileDownloaded", true));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void przywracaZapisanyWybor() {
		ustawienia.edit().putInt("Gmina", 2).putInt("Obreb", 2).commit();
		Ustawienia activity = Robolectric.setupActivity(Ustawienia.class);
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
		Spinner spinner2 = activity.findViewById(R.id.spinner2);
		// Maków Podhalański, gmina 2, is expected to offer three obreby, and obreb 2 shows as the
		// third.
		assertEquals(3, spinner2.getCount());
		assertEquals(2, spinner2.getSelectedItemPosition());
		assertEquals("Ulice obrębu 3 (Maków Podhalański)", ((TextView) activity.findViewById(R.id.streets)).getText().toString());
	}
}
