/*
 * Stand-in for the schedule server www.harmonogram.example, which can't be had here: it serves the
 * files of a folder by the request's path (404 for what it lacks) on 127.0.0.1 port 80, where
 * stubs/hosts points that name.
 */
package pl.com.quadato.harmonogramodbiorusmieci;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class Serwer {
	public static HttpServer uruchom(File folder) throws IOException {
		HttpServer serwer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		serwer.createContext("/", wymiana -> {
			File plik = new File(folder, wymiana.getRequestURI().getPath());
			byte[] tresc = plik.isFile() ? Files.readAllBytes(plik.toPath()) : new byte[0];
			wymiana.sendResponseHeaders(plik.isFile() ? 200 : 404, tresc.length == 0 ? -1 : tresc.length);
			try (OutputStream wyjscie = wymiana.getResponseBody()) {
				wyjscie.write(tresc);
			}
		});
		serwer.start();
		return serwer;
	}
}
