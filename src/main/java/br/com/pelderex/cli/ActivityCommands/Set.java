/*
 * Sets the cron schedule of an activity on the server. It logs in, posts the activity label,
 * access token and cron string as a map, and prints the reply's type and message.
 */
package br.com.pelderex.cli.ActivityCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(name = "set")
public class Set implements Runnable{

	@Option(names = {"-activityLabel"}, required = true, paramLabel = "ACTIVITY_LABEL", description = "Activity label for the task")
    String activityLabel;
	
	@Option(names = {"-cron", "--c"}, paramLabel = "CRON", description = "CRON String for scheduling")
    String cron;
	
	private String resp;

	public void run() {

		// An omitted -cron becomes an empty string, so the request always carries a cron field.
		if(cron == null) {
			cron = "";
		}
			
		// Login comes first; if it fails, no request is sent.
		Map<String,String> org = App.login();

		if(org != null){
			Map<String,String> map = new HashMap<String, String>();
			map.put("activityLabel", activityLabel);
			map.put("access_token", org.get("access_token"));
			map.put("cron", cron);

			try {
				resp = HttpUtils.httpPost(App.getSERVER()+"/app/api/activity/setcron", map);

				@SuppressWarnings("unchecked")
				Map<String,String> respmap = new Gson().fromJson(resp, Map.class);
				System.out.println("\n\n"+respmap.get("type").toUpperCase()+": "+respmap.get("message"));

			}catch(IOException e) {
				// Only IOException is handled here; a failed login is reported by the else branch
				// instead.
				System.out.println("\nERROR: Post message could not be read\n");
			}

		}else {

			System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
		}


	}

}
