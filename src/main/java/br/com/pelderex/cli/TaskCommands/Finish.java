/*
 * Marks a task as finished on the server. After login, run fills in a default message and finish
 * type when they are missing, and checks the finish type against FinishStatus. Only then does it
 * post the task id, message, status, a processed-item count and the access token to the task
 * finish endpoint. An unknown finish type prints the allowed values and ends run before any
 * request is sent. The reply's type and message are printed as in the other task commands.
 */
package br.com.pelderex.cli.TaskCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine;

@CommandLine.Command(name = "finish")
public class Finish implements Runnable {
    private String resp;

    @CommandLine.Option(names = "-taskId", required = true, paramLabel = "TASK_ID", description = "Task ID to be finished on server")
    String taskId;

    @CommandLine.Option(names = "-message" , paramLabel = "MESSAGE", description = "Finish message for the task")
    String message;

    @CommandLine.Option(names = "-finishType" , paramLabel = "FINISHTYPE", description = "Finish type for the task")
    String finishType;

    /**
     * The only finish types accepted; their names are sent to the server as finishStatus.
     */
    private enum FinishStatus {
        SUCCESS, FAILED, PARTIALLY_COMPLETED
    }

    @Override
    public void run() {
        Map<String, String> loginInfo = App.login();

        if(loginInfo != null) {
            // Defaults are applied only after a successful login, so on a failed login the fields
            // stay null.
            if (this.message == null) { this.message = "Finished manually by BotCLI"; }
            if (this.finishType == null) { this.finishType = "SUCCESS"; }

            Map<String, String> formData = new HashMap<>();
            formData.put("taskId", this.taskId);
            formData.put("finishMessage", this.message);
            // The count is always sent as "1", whatever the task did.
            formData.put("processedItems", "1");
            formData.put("access_token", loginInfo.get("access_token"));
            try {
                // valueOf matches names exactly, so "success" or "DONE" throws
                // IllegalArgumentException, while "FAILED" is sent as FAILED.
                formData.put("finishStatus", FinishStatus.valueOf(this.finishType).toString());
            }catch (Exception e){
                System.out.println("\nERROR: parameter -finishType supported values: SUCCESS, FAILED, PARTIALLY_COMPLETED\n");
                // Returning here skips the POST, so no partial finish request reaches the server.
                return;
            }

            try {
                resp = HttpUtils.httpPost(App.getSERVER() + "/app/api/task/finish", formData);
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
