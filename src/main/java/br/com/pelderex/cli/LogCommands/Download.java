/*
 * Saves the log of an activity label to a local CSV file, as the picocli "download" subcommand.
 * With a non-null map from App.login, run requests /app/api/log/download with the label and access
 * token. It takes the reply body as raw bytes and writes them unchanged to disk before printing
 * OK.
 */
package br.com.pelderex.cli.LogCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Class to call download command, used to save the log to a CSV file 
 */

@Command(name = "download")
public class Download implements Runnable {
    
    private byte[] resp;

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
            try {
                resp = HttpUtils.httpGetBytes(App.getSERVER() + "/app/api/log/download", map);
                // The label is prefixed directly to the name, so label sales gives saleslog.csv in
                // the working directory, and FileUtils overwrites an existing file of that name.
                final File logFile = new File(activityLabel + "log.csv");
                FileUtils.writeByteArrayToFile(logFile, resp);          

                System.out.println("\n\nOK");
                
            } catch (IOException e) {
                System.out.println("\nERROR: Post message could not be read\n");
            }

        }else{
            System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
        
        }
    }
}
