/*
 * Restarts a task on the server. When App.login returns a non-null map, run posts the task id and
 * the access token to the task restart endpoint. It then prints the JSON reply's type in upper
 * case and its message.
 */
package br.com.pelderex.cli.TaskCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine;

@CommandLine.Command(name = "restart")
public class Restart implements Runnable {
	/**
	 * Holds the raw reply body; only run uses it.
	 */
	private String resp;
	@CommandLine.Option(names = "-taskId", required = true, paramLabel = "TASK_ID", description = "Task ID to be restarted on server")
	String taskId;

	@Override
	public void run() {
		Map<String, String> loginInfo = App.login();

		if(loginInfo != null) {
			Map<String, String> formData = new HashMap<>();
			// This endpoint takes the task id under the key "id", not "taskId" as cancel and
			// finish do.
			formData.put("id", this.taskId);
			formData.put("access_token", loginInfo.get("access_token"));

			try {
				resp = HttpUtils.httpPost(App.getSERVER() + "/app/api/task/restart", formData);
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
