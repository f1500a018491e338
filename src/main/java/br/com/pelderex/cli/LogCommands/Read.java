/*
 * Prints the log of an activity label, as the picocli "read" subcommand. With a non-null map from
 * App.login, run sends the label and access token to /app/api/log/read and prints the reply's
 * upper-cased type and its message.
 */
package br.com.pelderex.cli.LogCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Class to call read command, used to read the log 
 */

@Command(name = "read")
public class Read implements Runnable {
    
    private String resp;

    @Option(names = "-activityLabel", required = true, paramLabel = "ACTIVITY_LABEL",
    description = "Activity label for the task")
    String activityLabel;

    @Override
    public void run() {

        final Map<String,String> org = App.login();
        if (org!=null){
            final Map<String,String> map = new HashMap<String,String>();
            map.put("activityLabel", activityLabel);
            map.put("access_token", org.get("access_token"));
            // This call throws no checked IOException, so failure is detected by a null reply
            // instead of a catch block; a null login and a null reply each print their own error
            // line.
            resp = HttpUtils.httpGet(App.getSERVER() + "/app/api/log/read", map);

            if(resp != null){
                final Map respmap = new Gson().fromJson(resp,Map.class);
                
                System.out.println("\n\n" +
                        ((String)respmap.get("type")).toUpperCase() +
                        ": " + respmap.get("message"));

            }else{
                System.out.println("\nERROR: Post message could not be read\n");
            }
        }else{
            System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
        
        }
    }
}
