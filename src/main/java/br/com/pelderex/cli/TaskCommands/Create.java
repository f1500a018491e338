/*
 * Creates a task for an activity label on the server. When login succeeds, run builds form data
 * from the activity label, the access token, the test flag and any fields given as a JSON object
 * in -params, then posts it to the task create endpoint. It prints the reply's type and message,
 * as the other task commands do.
 */
package br.com.pelderex.cli.TaskCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import picocli.CommandLine;

@CommandLine.Command(name = "create")
public class Create implements Runnable {
	private String resp;

	@CommandLine.Option(names = { "-test", "--t"}, paramLabel = "TEST", description = "Indicates when the created task is for dev test purposes")
	Boolean test;

	@CommandLine.Option(names = { "-params", "--p"}, paramLabel = "PARAMS", description = "Task execution parameters")
	String params;

	@CommandLine.Option(names = "-activityLabel", required = true, paramLabel = "ACTIVITY_LABEL", description = "Activity label for the task")
	String activityLabel;

	@Override
	public void run() {
		// When the flag is not given, the Boolean stays null, so it is set to false here;
		// otherwise the toString call below would fail.
		if (test == null) { test = false; }

		Map<String, String> loginInfo = App.login();

		if(loginInfo != null) {
			Map<String, String> formData = new HashMap<>();
			formData.put("activityLabel", this.activityLabel);
			formData.put("access_token", loginInfo.get("access_token"));
			formData.put("taskForTest", this.test.toString());

			if(params != null) {
				// LAZILY_PARSED_NUMBER keeps numbers as they were written, so {"retries":3} gives
				// "3", where Gson's default Double would give "3.0".
				Map<String, Object> paramMap = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create().fromJson(params, Map.class);
				Iterator<String> it = paramMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					// These entries go in after the fixed fields, so a params key such as
					// taskForTest replaces the value set above; a JSON null becomes an empty
					// string.
					formData.put(key, Objects.toString(paramMap.get(key), ""));
				}
			}

			try {
				resp = HttpUtils.httpPost(App.getSERVER() + "/app/api/task/create", formData);
				Map responseMap = new Gson().fromJson(resp, Map.class);
				System.out.println("\n\n" + ((String) responseMap.get("type")).toUpperCase() + ": " + responseMap.get("message"));
			} catch (IOException e) {
				System.out.println("\nERROR: Post message could not be read\n");
			}
		}else {
			System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
		}
	}
}
