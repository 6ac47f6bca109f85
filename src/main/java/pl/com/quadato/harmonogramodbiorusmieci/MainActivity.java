/*
 * Shows the collection schedule kept in the private file PLIK, downloading it first when the
 * preferences don't mark it as stored. The download task builds the URL from the saved Gmina and
 * Obreb, writes the page to PLIK, sets isFileDownloaded and only then fills the list. With a
 * stored file the list is filled at once and UpdateChecker runs for the saved gmina.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows the stored schedule of the saved gmina and obreb, downloading it first whenever
 * isFileDownloaded is false.
 */
public class MainActivity extends ActionBarActivity {
	static final String PLIK = "harmonogram.html";
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	ListView lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		lista = (ListView) findViewById(R.id.lista);
		sharedPreferences = getSharedPreferences("pl.com.quadato.harmonogramodbiorusmieci", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Gmina and Obreb default to 0, so before any choice is saved the first download asks for
		// h_0_0.html.
		int gmina = sharedPreferences.getInt("Gmina", 0);
		if(sharedPreferences.getBoolean("isFileDownloaded", false)) {
			pokazHarmonogram();
			new UpdateChecker(this).Check(gmina);
		} else {
			new DownloadWebPageTask().execute("http://www.harmonogram.example/app/h_" + gmina + "_"
					+ sharedPreferences.getInt("Obreb", 0) + ".html");
		}
	}

	void pokazHarmonogram() {
		harmonogram dane = new harmonogram(this, PLIK);
		dane.ReadData();
		lista.setAdapter(new ArrayAdapter<Item>(this, 0, dane.getData()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused, so each row is inflated anew and a Section's view is
				// never handed to an Entry.
				return getItem(position).getView(getLayoutInflater(), parent);
			}
		});
	}

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse execute = client.execute(new HttpGet(urls[0]));
				// A status other than 200, such as a 404 for a missing file, gives null, which
				// onPostExecute reports with a toast.
				if(execute.getStatusLine().getStatusCode() != 200)
					return null;
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(execute.getEntity().getContent()));
				String s = "";
				// readLine drops line ends, so the stored text is the page's lines joined with
				// nothing between them.
				while ((s = buffer.readLine()) != null) {
					response += s;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs on every path, the early null returns included.
				client.getConnectionManager().shutdown();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed download stores nothing, so the next start tries again.
			if(result == null) {
				Toast.makeText(MainActivity.this, "Nie udało się pobrać harmonogramu", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				FileOutputStream plik = openFileOutput(PLIK, MODE_PRIVATE);
				plik.write(result.getBytes());
				plik.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Returning before the flag is set makes the next start download again.
				return;
			}
			// commit writes synchronously, so the flag is on disk before the list reads the file.
			editor.putBoolean("isFileDownloaded", true);
			editor.commit();
			pokazHarmonogram();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, Ustawienia.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
