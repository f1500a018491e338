/*
 * Prints the status of a machine, as the picocli "status" subcommand. With a non-null map from
 * App.login, run builds an info JSON text of the machine ID and the login's organization. It sends
 * this with the access token to /app/api/machine/status. The reply's upper-cased type and message
 * are printed, and a null login or null reply each print a fixed error line.
 */
package br.com.pelderex.cli.MachineCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Class to call status command, used to get machine status
 */

@Command(name = "status")
public class Status implements Runnable {
    
    private String resp;

    @Option(names = {"-machineId", "--mid"}, required = true, paramLabel = "MACHINE_ID",
    description = "Machine ID on server")
    String idMachine;
    
    @Override
    public void run() {
        final Map<String,String> org = App.login();

        if (org!=null){
            final Map<String,String> map = new HashMap<String,String>();
            // The ID goes through Gson so quotes inside it are escaped, e.g. a"b becomes "a\"b" in
            // the info text.
            map.put("info", "{ \"idMachine\": "+ new Gson().toJson(idMachine) +
                                ",\"organization\": \""+ org.get("organization") + "\"}");
            map.put("access_token", org.get("access_token"));

            // httpGet reports failure by returning null rather than throwing a checked exception,
            // which is why no try block surrounds it.
            resp = HttpUtils.httpGet(App.getSERVER() + "/app/api/machine/status", map);
            
            if(resp!=null){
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
