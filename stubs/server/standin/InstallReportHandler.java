/*
 * Stand-in for the install counter's report server (POST /stat/report on
 * report.install.example): records each reported stat and answers 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class InstallReportHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.record(ex);
		StandInServer.reply(ex, 200, "text/plain", "ok");
	}
}
