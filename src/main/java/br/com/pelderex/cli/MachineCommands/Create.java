/*
 * Registers a machine with the server, as the picocli "new" subcommand. run logs in through
 * App.login and, with a non-null credential map, builds one JSON text in the info field. That text
 * holds the machine ID, the remote access address, the organization from the login map, an empty
 * log and the status created. It posts this with the access token to /app/api/machine/new and
 * prints the reply's upper-cased type and message. A null login or an IOException prints a fixed
 * error line.
 */
package br.com.pelderex.cli.MachineCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Class to call create command, used to create a new machine 
 */

@Command(name = "new")
public class Create implements Runnable {
    
    private String resp;

    @Option(names = {"-access", "--ac"}, paramLabel = "ACCESS_IP",
    description = "Remote access IP address to the machine")
    String remoteAccess;

    @Option(names = {"-machineId", "--mid"}, required = true, paramLabel = "MACHINE_ID",
    description = "Machine ID on server")
    String idMachine;

    @Override
    public void run() {
        
        // Gson would turn a null into the bare token null, so this default makes info carry
        // "remoteAccess": "" when -access is omitted.
        if(remoteAccess == null){
            remoteAccess = "";
        }

        final Map<String,String> org = App.login();
        if (org!=null){
            final Map<String,String> map = new HashMap<String,String>();
            // user values are written as escaped JSON strings
            map.put("info", "{ \"idMachine\": "+ new Gson().toJson(idMachine) +
                                ",\"remoteAccess\": "+ new Gson().toJson(remoteAccess) + 
                                ",\"organization\": \""+ org.get("organization") + 
                                "\",\"log\": \"\",\"status\": \"created\"}");
            map.put("access_token", org.get("access_token"));
            try {
                resp = HttpUtils.httpPost(App.getSERVER() + "/app/api/machine/new", map);
                final Map respmap = new Gson().fromJson(resp,Map.class);
                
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
