/*
 * The start: Robolectric stands in for the device. It serves stubs/www with the server stand-in,
 * starts MainActivity, lets the first download finish, prints the rows of the schedule list and
 * saves the screen as target/ekran.png.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Uruchom {
	@Test
	public void uruchom() throws Exception {
		HttpServer serwer = Serwer.uruchom(new File("stubs/www"));
		ExecutorService tlo = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(tlo);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		tlo.shutdown();
		tlo.awaitTermination(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		serwer.stop(0);

		ListView lista = activity.findViewById(R.id.lista);
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View wiersz = adapter.getView(i, null, lista);
			if (wiersz instanceof TextView)
				System.out.println(((TextView) wiersz).getText());
			else
				System.out.println("    " + ((TextView) wiersz.findViewById(R.id.tekst)).getText());
		}

		View ekran = activity.getWindow().getDecorView();
		Bitmap obraz = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
		ekran.draw(new Canvas(obraz));
		try (FileOutputStream plik = new FileOutputStream("target/ekran.png")) {
			obraz.compress(Bitmap.CompressFormat.PNG, 100, plik);
		}
		System.out.println("Ekran: target/ekran.png");
	}
}
