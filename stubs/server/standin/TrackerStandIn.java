/*
 * Stand-in for the tracker's servers (tests and the start only): the Piwik tracking endpoint
 * /piwik.php, which takes each tracking request (StandInServer records it) and answers 204, and
 * the sites manager /PushImplement/SitesManager.php, which answers act=getAllSites with the site
 * list it holds.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class TrackerStandIn implements HttpHandler {

	/** The sites manager's list, a JSON object of sites: {"1":{"idsite":"9","name":"BraleRia"},...}. */
	public static volatile String sites = "{}";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.Hit hit = StandInServer.record(ex);
		if (hit.path.equals("/piwik.php")) {
			StandInServer.reply(ex, 204, "image/gif", "");
		} else if (hit.text().contains("act=getAllSites")) {
			StandInServer.reply(ex, 200, "application/json", sites);
		} else {
			StandInServer.reply(ex, 400, "text/plain", "unknown act");
		}
	}
}
