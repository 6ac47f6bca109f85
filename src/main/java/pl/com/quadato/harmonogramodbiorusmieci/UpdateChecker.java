/*
 * Checks a version number published on a server for the chosen municipality and reacts when it is
 * higher than the stored one. Check picks a URL by gmina index and starts the AsyncTask.
 * doInBackground reads the reply on a worker thread, and onPostExecute hands the text to
 * CheckForUpdates on the UI thread. CheckForUpdates compares it with "Version" in shared
 * preferences. When the server is newer, it either saves the new version, clears isFileDownloaded
 * and restarts MainActivity, or, when isInside is set, only posts a notification.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateChecker  {
	/**
	 * One task per instance: an AsyncTask may be executed only once, so calling Check twice on the
	 * same UpdateChecker throws IllegalStateException.
	 */
	DownloadWebPageTask task = new DownloadWebPageTask();
	Context context;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Set from the background thread once the body of a 200 reply has been read; onPostExecute relies
	 * on it to tell an empty reply from a failed one.
	 */
	public boolean isInside, downloaded = false;
	
	/**
	 * isInside false means a newer version is applied at once and MainActivity is restarted
	 * instead of a notification being shown.
	 */
	public UpdateChecker(Context ctx) {
		context = ctx;
		isInside = false;
	}
	
	/**
	 * Passing inside as true routes a found update to createNotification rather than to the
	 * restart.
	 */
	public UpdateChecker(Context ctx, boolean inside) {
		context = ctx;
		isInside = inside;
	}
	
	/**
	 * Gmina indices are those of R.array.gminy that Ustawienia saves; Mszana Dolna (1) has no version
	 * file, so it and any other value leave path empty: the task runs, downloads nothing and never
	 * calls CheckForUpdates.
	 */
	public void Check(int gmina) {
		String[] path = new String[0];
		switch (gmina)
		{
		case 0:
			path = new String[]{
					"http://www.harmonogram.example/app/v_Myslenice.html"
					};
		break;
		case 2:
			path = new String[]{
					"http://www.harmonogram.example/app/v_Makow.html"
					};
		break;
		case 3:
			path = new String[]{
					"http://www.harmonogram.example/app/v_Siepraw.html"
					};
		break;
		}
		// execute returns at once; the comparison happens later in onPostExecute, so Check gives
		// no result to its caller.
		task.execute(path);
	}
	
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	    	// Bodies of every 200 reply are concatenated; with the single URL per gmina this is
	    	// just that page.
	    	String response = "";
	        for (String url : urls) {
	            DefaultHttpClient client = new DefaultHttpClient();
	            HttpGet httpGet = new HttpGet(url);
	            try {
	                HttpResponse execute = client.execute(httpGet);
	                // A non-200 status skips the URL without setting downloaded, so onPostExecute
	                // does nothing.
	                if (execute.getStatusLine().getStatusCode() != 200)
	                    continue;
	                InputStream content = execute.getEntity().getContent();

	                BufferedReader buffer = new BufferedReader(
	                        new InputStreamReader(content));
	                String s = "";
	                while ((s = buffer.readLine()) != null) {
	                    // readLine drops line breaks, so a body of "3\n" yields "3".
	                    response += s;
	                }
	                Log.i("HARMONOGRAM - Update", "Pobrano dane");
	                downloaded  = true;
	            } catch (ClientProtocolException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            } catch (IllegalStateException e) {
	                e.printStackTrace();
	            } finally {
	                // Each URL gets its own client, and the connection manager is shut down
	                // whether reading succeeded or threw.
	                client.getConnectionManager().shutdown();
	            }
	        }
	        return response;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	        if(downloaded) {
		        // The page is treated as HTML and reduced to plain text; unless the remaining text
		        // is a bare integer, CheckForUpdates changes nothing.
		        CheckForUpdates(Html.fromHtml(result).toString());
	        }    
	    }
	}
	
	public void CheckForUpdates(String data) {		
		// Same preference file and keys that Ustawienia and harmonogram use.
		sharedPreferences = context.getSharedPreferences("pl.com.quadato.harmonogramodbiorusmieci", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		int sv_version, version;
		if (data!=null)
		{
			try {
				// Anything but an optional sign and digits, such as "3 " or "v3", fails to parse
				// and returns with nothing changed.
				sv_version =  Integer.parseInt(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			
			// With no stored version the default is 1, so a server value of 2 or more counts as
			// newer; stored 3 with server 4 updates, server 3 does nothing.
			version = sharedPreferences.getInt("Version", 1);
			Log.i("HARMONOGRAM - Update", "Wersja lokalna: " + version + ", wersja na serwerze: " + data);
			if(sv_version > version) {
				if(!isInside) {
					Log.i("HARMONOGRAM - Update", "Oznaczany nową wersje");
					// Clears the same downloaded flag that Ustawienia.resetApp and harmonogram
					// clear, and stores the server number so the same version is not reported
					// again.
					editor.putBoolean("isFileDownloaded", false);
					editor.putInt("Version", sv_version);
					// commit writes synchronously, so the restarted activity reads the new values.
					editor.commit();

					Toast.makeText(context, "Znaleziono nową wersję kalendarza. Trwa aktualizacja...", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// NEW_TASK is required to start an activity from a non-Activity context;
					// CLEAR_TOP finishes any activities above an existing MainActivity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				}
				else
					createNotification(context, R.drawable.ic_launcher, "ZUO Harmonogram", "Na serwerze znaleziono nową wersję harmonogramu. Kliknij, by ja pobrać.", "Znaleziono uaktualnienie.");
			}
		}
	}
	
	public void createNotification(Context context, int icon, String message, String desc, String alert) {
		Log.i("ALARM HARMONOGRAM", "LECI POWIADOMIENIE");
		// Tapping the notification opens MainActivity; request code and flags are 0.
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class),0);

		// The icon argument is only used for the large icon and must be a bitmap drawable for the
		// cast; the small icon is always the launcher icon.
		NotificationCompat.Builder builder =
				(new NotificationCompat.Builder(context))
						.setSmallIcon(R.drawable.ic_launcher)	
						.setContentTitle(message)
						.setTicker(alert)
						.setContentText(desc)
						.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(icon)).getBitmap());


		builder.setContentIntent(notificationIntent);
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		// The notification stays after being tapped.
		builder.setAutoCancel(false);

		NotificationManager noteManager = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 1, so a later update notification replaces the earlier one.
		noteManager.notify(1, builder.build());
	} 
}
