/*
 * Tests the main screen against the local server. A first start downloads h_0_0.html and lists it,
 * and a failed download stores nothing and shows a toast. Schedule text read straight from a file
 * checks how days and codes become rows. Rows are compared as strings from wiersz, where a day
 * that stands out ends in " *".
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.view.LayoutInflater;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ZSerwerem {
	@Test
	public void pierwszyStartPobieraIPokazujeHarmonogram() throws IOException {
		// The expected rows leave out yesterday, and today's text 51 gives two entries, Pozostałe
		// then Selektywna.
		naSerwerze("h_0_0.html", otwarcie(-1) + "0" + otwarcie(0) + "51" + otwarcie(1) + "8" + otwarcie(5) + "4");
		ListView lista = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.lista);
		ListAdapter adapter = lista.getAdapter();
		List<String> wiersze = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			wiersze.add(wiersz(adapter.getView(i, null, lista)));
		assertEquals(Arrays.asList(tytul(0) + " (Dzisiaj) *", R.drawable.ico5 + " Pozostałe", R.drawable.ico1 + " Selektywna",
				tytul(1), R.drawable.ico8 + " Papier", tytul(5), R.drawable.ico4 + " BIO"), wiersze);
		assertTrue(ustawienia.getBoolean("isFileDownloaded", false));
	}

	@Test
	public void nieudanePobranieNicNieZapisuje() {
		// No file is served here, so the request for h_0_0.html gets a 404 and the download fails.
		Robolectric.setupActivity(MainActivity.class);
		assertFalse(ustawienia.getBoolean("isFileDownloaded", false));
		assertFalse(context.getFileStreamPath(MainActivity.PLIK).exists());
		assertEquals("Nie udało się pobrać harmonogramu", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void regulyHarmonogramu() throws IOException {
		// Day -3 is past and left out, code 9 is expected as the no-data row, and a day with no
		// codes keeps only its header.
		assertEquals(Arrays.asList(tytul(1) + " (Jutro) *", R.drawable.pam + " Brak danych, przejdź do ustawień", tytul(2)),
				czytaj(otwarcie(-3) + "1" + otwarcie(1) + "9" + otwarcie(2)));
		assertEquals(Arrays.asList(tytul(3) + " (Za 3 dni) *", R.drawable.ico2 + " Pieluchy"), czytaj(otwarcie(3) + "2"));
	}

	List<String> czytaj(String tresc) throws IOException {
		// The try-with-resources block closes the file before harmonogram reads it.
		try (FileOutputStream plik = context.openFileOutput("test", 0)) {
			plik.write(tresc.getBytes());
		}
		harmonogram dane = new harmonogram(context, "test");
		dane.ReadData();
		List<String> wiersze = new ArrayList<String>();
		for (Item item : dane.getData())
			wiersze.add(wiersz(item.getView(LayoutInflater.from(context), null)));
		return wiersze;
	}
}
