/*
 * Tests UpdateChecker against v_ version files on the local server, with each case starting from a
 * stored schedule at Version 2. A higher number is expected to be saved, to clear isFileDownloaded
 * and to start MainActivity again. With the second constructor argument true, it only posts one
 * notification instead. An equal number or a page that is not a number changes nothing, and each
 * gmina reads its own file.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.app.NotificationManager;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckerTest extends ZSerwerem {
	@Before
	public void zapisanyHarmonogram() {
		ustawienia.edit().putBoolean("isFileDownloaded", true).putInt("Version", 2).commit();
	}

	@Test
	public void nowszaWersjaPobieraHarmonogramPonownie() throws IOException {
		// MainActivity shows a stored schedule before its onCreate starts the checker, so the file
		// must exist.
		try (FileOutputStream plik = context.openFileOutput(MainActivity.PLIK, 0)) {
			plik.write((otwarcie(0) + "5").getBytes());
		}
		naSerwerze("v_Myslenice.html", "3");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(3, ustawienia.getInt("Version", 0));
		assertFalse(ustawienia.getBoolean("isFileDownloaded", true));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tenSamNumerNicNieZmienia() throws IOException {
		naSerwerze("v_Myslenice.html", "2");
		new UpdateChecker(context).Check(0);
		// The checker's results are queued on the main looper; idling it delivers them before the
		// asserts.
		ShadowLooper.idleMainLooper();
		assertTrue(ustawienia.getBoolean("isFileDownloaded", false));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wAplikacjiTylkoPowiadomienie() throws IOException {
		naSerwerze("v_Myslenice.html", "3");
		new UpdateChecker(context, true).Check(0);
		ShadowLooper.idleMainLooper();
		NotificationManager menedzer = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(menedzer).getAllNotifications().size());
		assertEquals(2, ustawienia.getInt("Version", 0));
		assertTrue(ustawienia.getBoolean("isFileDownloaded", false));
	}

	@Test
	public void gminaCzytaSwojPlikWersji() throws IOException {
		naSerwerze("v_Myslenice.html", "2");
		// Of the three files only Maków's holds 4, so Version 4 shows gmina 2 read v_Makow.html.
		naSerwerze("v_Makow.html", "4");
		naSerwerze("v_Siepraw.html", "2");
		new UpdateChecker(context).Check(2);
		ShadowLooper.idleMainLooper();
		assertEquals(4, ustawienia.getInt("Version", 0));
	}

	@Test
	public void bladSerweraNicNieZmienia() throws IOException {
		naSerwerze("v_Myslenice.html", "<h1>Błąd</h1>");
		new UpdateChecker(context).Check(0);
		new UpdateChecker(context).Check(3);
		// Both checks, whatever page each gmina reads, must leave the stored state as it was.
		ShadowLooper.idleMainLooper();
		assertEquals(2, ustawienia.getInt("Version", 0));
		assertTrue(ustawienia.getBoolean("isFileDownloaded", false));
	}
}
