/*
 * Asks the server to create a log for an activity label, as the picocli "create" subcommand. run
 * first calls App.login. With a non-null credential map, it posts the label, the columns text and
 * the access token as form fields to /app/api/log/create. It then decodes the JSON reply into a
 * map and prints its type and message. A null login or an IOException from the post prints a fixed
 * error line instead.
 */
package br.com.pelderex.cli.LogCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Class to call create command, used to create a new log 
 */

@Command(name = "create")
public class Create implements Runnable {
    
    private String resp;

    @Option(names = "-activityLabel", required = true, paramLabel = "ACTIVITY_LABEL",
    description = "Activity label for the log")
    String activityLabel;
    
    /**
     * Sent to the server exactly as typed; nothing here parses or checks it as JSON.
     */
    @Option(names = { "-columns", "--c" }, required = true, paramLabel = "[{name: \"value\", label: \"value\", width:\"value\"},...]",
    description = "JSON string for log columns")
    String columns;

    @Override
    public void run() {

        if(columns == null){
            columns = "[]";
        }

        final Map<String,String> org = App.login();
        if (org!=null){
            final Map<String,String> map = new HashMap<String,String>();
            map.put("activityLabel", activityLabel);
            map.put("columns", columns);
            map.put("access_token", org.get("access_token"));
            try {
                resp = HttpUtils.httpPost(App.getSERVER() + "/app/api/log/create", map);
                final Map respmap = new Gson().fromJson(resp,Map.class);
                
                // For a reply {"type":"success","message":"Log created"} this prints SUCCESS: Log
                // created after two blank lines.
                System.out.println("\n\n" +
                        ((String)respmap.get("type")).toUpperCase() +
                        ": " + respmap.get("message"));
                
            } catch (IOException e) {
                System.out.println("\nERROR: Post message could not be read\n");
            }

        }else{
            System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
        }
    }
}
