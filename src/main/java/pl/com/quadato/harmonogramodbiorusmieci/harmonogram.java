/*
 * Parses the schedule file in app-private storage into Items: Section headers for dates and Entry
 * rows for waste types. ReadData reads only the first line, where "#seconds#" marks a date and the
 * single digits after it are collection codes. Dates before today, with their codes, are skipped.
 * The first date on or after today gets a relative label, and later dates get a plain one. getData
 * returns the list, and ready turns true once ReadData ends, even if reading failed. DATA and
 * poDzisiaj are never reset, so ReadData is meant to run once per instance.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class harmonogram {
	public ArrayList<Item> DATA = new ArrayList<Item>();
	/**
	 * Formats day name, day and month name in the default locale.
	 */
	SimpleDateFormat data = new SimpleDateFormat("EEEE, d MMMM");
	boolean poDzisiaj;
	Context ctx;
	/**
	 * Fixed at construction, so every date is compared with the moment the object was built.
	 */
	Date today = Calendar.getInstance().getTime(); 
	/**
	 * Reused for each parsed timestamp; sections receive only its formatted text.
	 */
	Date date = new Date(); 
	String filename;
	public boolean ready = false;
	/**
	 * 86,400,000 ms.
	 */
	private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
	public harmonogram(Context ct, String filenam) {
		ctx = ct;
		filename = filenam;
		poDzisiaj = false;
	}
	public void ReadData() {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = ctx.openFileInput(filename);
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			// Only the first line is read; any further lines are ignored.
			String readedStr = bufferedReader.readLine(), tempDate="";
			int dzien = 0;
			if(readedStr!=null) {
				// dzien is the character index; each pass consumes either a whole "#...#" date or
				// one code digit.
				while(readedStr.length()>dzien) {
					if(readedStr.substring(dzien, dzien+1).equals("#")) {
						dzien++;
						// Collects the digits up to the closing '#'; a missing closing '#' runs
						// past the end and throws StringIndexOutOfBoundsException.
						while(!readedStr.substring(dzien, dzien+1).equals("#")) {
							tempDate += readedStr.substring(dzien, dzien+1);
							dzien++;
						}
						// The file stores seconds, Date expects milliseconds.
						date.setTime(Long.parseLong(tempDate)*1000);
						tempDate = "";
						dzien++;
						if(poDzisiaj) {
							DATA.add(new Section(data.format(date)));
						} else {
							// Difference 0 gives "(Dzisiaj)", 1 gives "(Jutro)", 4 gives "(Za 4
							// dni)".
							int difference = getSignedDiffInDays(today, date);
							if(difference >= 0) {
								if(difference == 0)
								DATA.add(new Section(data.format(date)+" (Dzisiaj)", true));
								else
									if(difference == 1)
										DATA.add(new Section(data.format(date)+" (Jutro)", true));
									else
										DATA.add(new Section(data.format(date)+" (Za "+difference+" dni)", true));
								// From here on every later date is added without a label and all
								// codes are kept.
								poDzisiaj = true;
							}
						}
					} else {		
						if(poDzisiaj) {
							// Each code is one character; a non-digit throws
							// NumberFormatException, which is not caught here, and 9 falls to the
							// default entry.
							switch(Integer.parseInt(readedStr.substring(dzien, dzien+1))) {
								case 0: DATA.add(new Entry(R.drawable.ico0, "Szkło")); break;
								case 1: DATA.add(new Entry(R.drawable.ico1, "Selektywna")); break;
								case 2: DATA.add(new Entry(R.drawable.ico2, "Pieluchy")); break;
								case 3: DATA.add(new Entry(R.drawable.ico3, "Odpady zielone")); break;
								case 4: DATA.add(new Entry(R.drawable.ico4, "BIO")); break;
								case 5: DATA.add(new Entry(R.drawable.ico5, "Pozostałe")); break;
								// Codes 6 and 7 map to ico7 and ico6 respectively.
								case 6: DATA.add(new Entry(R.drawable.ico7, "Odpady niebezpieczne")); break;
								case 7: DATA.add(new Entry(R.drawable.ico6, "Odpady wielkogabarytowe")); break;
								case 8: DATA.add(new Entry(R.drawable.ico8, "Papier")); break;
								default: DATA.add(new Entry(R.drawable.pam, "Brak danych, przejdź do ustawień")); break;
							}
						}	
						dzien++;
					}
				}
			} else {
				SharedPreferences sharedPreferences = ctx.getSharedPreferences("pl.com.quadato.harmonogramodbiorusmieci", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor;
				editor = sharedPreferences.edit();
				editor.putBoolean("isFileDownloaded", false);
				editor.commit();
				Toast.makeText(ctx, "Błąd pobranych danych, uruchom ponownie", Toast.LENGTH_LONG).show();
				// An empty file clears the downloaded flag, then ends the whole process.
				System.exit(0);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the file stream also frees the readers over it.
			if (fileInputStream != null)
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Also set after a missing file or an I/O error, so ready alone does not mean DATA was
		// filled.
		ready = true;
	}
	
	public ArrayList<Item> getData() {
		return DATA;
	}
	
	private static long getDateToLong(Date date) {
        // Uses the local calendar date and builds midnight UTC for it, so the time of day cannot
        // change the day difference.
        return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
    }

    /**
     * @return number of days from beginDate to endDate; negative if endDate is before beginDate
     */
    public static int getSignedDiffInDays(Date beginDate, Date endDate) {
         long beginMS = getDateToLong(beginDate);
         long endMS = getDateToLong(endDate);
         // Both values are midnights, so the division counts whole calendar days.
         long diff = (endMS - beginMS) / (MILLISECS_PER_DAY);
        return (int) diff;
    }
}
