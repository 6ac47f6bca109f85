package pl.com.quadato.harmonogramodbiorusmieci;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the server stand-in serving a folder of its own, and AsyncTasks run at once
 * (their results reach the main looper, which Robolectric idles).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ZSerwerem {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer serwer;
	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences ustawienia = context.getSharedPreferences("pl.com.quadato.harmonogramodbiorusmieci", Context.MODE_PRIVATE);

	@Before
	public void uruchomSerwer() throws IOException {
		// Background work runs on the calling thread, so setupActivity returns after the download.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test gets a fresh folder, so any file not written here gets a 404.
		serwer = Serwer.uruchom(folder.getRoot());
	}

	@After
	public void zatrzymajSerwer() {
		// Port 80 is freed for the next test's server.
		serwer.stop(0);
	}

	void naSerwerze(String nazwa, String tresc) throws IOException {
		// Files go under app/ because the app requests paths under /app/.
		File plik = new File(folder.getRoot(), "app/" + nazwa);
		plik.getParentFile().mkdirs();
		Files.write(plik.toPath(), tresc.getBytes());
	}

	static Calendar dzien(int odDzisiaj) {
		Calendar dzien = Calendar.getInstance();
		// Noon keeps the date right when added days cross a daylight-saving shift of one hour.
		dzien.set(Calendar.HOUR_OF_DAY, 12);
		dzien.add(Calendar.DAY_OF_MONTH, odDzisiaj);
		return dzien;
	}

	/** The day as the schedule file opens it. */
	static String otwarcie(int odDzisiaj) {
		// Seconds between # marks; for example, 1700000000000 ms gives "#1700000000#".
		return "#" + dzien(odDzisiaj).getTimeInMillis() / 1000 + "#";
	}

	/** The day as a Section shows it. */
	static String tytul(int odDzisiaj) {
		// Day and month names follow the default locale.
		return new SimpleDateFormat("EEEE, d MMMM").format(dzien(odDzisiaj).getTime());
	}

	/** A row as the list shows it: a day's text, " *" where it stands out; an entry's icon and text. */
	String wiersz(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + (((ColorDrawable) view.getBackground()).getColor() == context.getColor(R.color.najblizsza) ? " *" : "");
		return shadowOf(((ImageView) view.findViewById(R.id.ikona)).getDrawable()).getCreatedFromResId() + " "
				+ ((TextView) view.findViewById(R.id.tekst)).getText();
	}
}
