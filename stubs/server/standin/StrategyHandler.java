/*
 * Stand-in for the statistic SDK's strategy endpoint (GET /log/servlet/strategy.do?t=json on
 * track.sample-stats.example): answers the upload strategy it is set to.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class StrategyHandler implements HttpHandler {

	/** The strategy JSON sent back, e.g. {"type":"dataRows","count":5}. */
	public static volatile String answer = "{\"type\":\"interval\",\"time\":180000}";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.record(ex);
		StandInServer.reply(ex, 200, "application/json", answer);
	}
}
