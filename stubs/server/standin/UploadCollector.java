/*
 * Stand-in for the statistic SDK's upload collector (POST /log/servlet/upload.do on
 * track.sample-stats.example): gunzips each upload and keeps its JSON text, then answers the
 * status it is set to (200 means received).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class UploadCollector implements HttpHandler {

	/** The status answered to each upload. */
	public static volatile int status = 200;
	/** The JSON of each upload, oldest first. */
	public static final List<String> received = new CopyOnWriteArrayList<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.Hit hit = StandInServer.record(ex);
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(hit.body))) {
			received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			StandInServer.reply(ex, 400, "text/plain", "not gzip");
			return;
		}
		StandInServer.reply(ex, status, "text/plain", "");
	}
}
