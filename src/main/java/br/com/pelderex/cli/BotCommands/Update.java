/*
 * Replaces the file of an existing bot version through the server's update endpoint. It follows
 * the same steps as deploy: log in, check that the file exists, require -java or -python, build
 * the JSON info string, then post it with the token and the file and print the reply's type and
 * message.
 */
package br.com.pelderex.cli.BotCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(name = "update")
public class Update implements Runnable{

	@Option(names = {"-version", "--v"}, required = true, paramLabel = "VERSION", description = "Bot version number to be updated")
    String version;

	@Option(names = {"-botId", "--bid"}, required = true, paramLabel = "BOTID", description = "Bot ID on system")
    String botId;

	@Option(names = {"-file", "--f"}, required = true, paramLabel = "MYFILE_PATH", description = "Path to the bot file")
    File file;
    
	@Option(names = {"-java", "--j"}, paramLabel = "JAVA", description = "Bot technology")
    boolean java;
    
	@Option(names = {"-python", "--p"}, paramLabel = "PYTHON", description = "Bot technology")
    boolean python;
	
	/**
	 * Holds the raw reply of the upload for parsing.
	 */
	private String resp;
	

    public void run() {
    	File f = null;
    	if(file!=null) {
    		// Made absolute so a relative path is resolved against the working directory before
    		// upload.
    		f = new File(file.getAbsolutePath());
    	}
		
    	Map<String,String> org = App.login();
    	
    	if(org != null) {
    		
    		// Checked only after a successful login, so bad credentials are reported before a bad
    		// path.
    		if(f.exists()) {
    			if(!java && !python) {
    				System.out.println("\nYou must refer the technology with -java or -python\n");
    			}else {
    				Map<String,String> map = new HashMap<String, String>();
    				// If both technology flags are set, JAVA takes precedence.
    				String tech = java?"JAVA":"PYTHON";
    				// version and botId are escaped by Gson.toJson, while tech and organization
    				// are inserted between literal quotes. For example, -version 2.0 -botId MyBot
    				// -python gives {"version": "2.0","botId": "MyBot","technology":
    				// "PYTHON",...}.
    				map.put("info", "{ \"version\": "+new Gson().toJson(version)+",\"botId\": "+new Gson().toJson(botId)+",\"technology\": \""+tech+"\",\"organization\": \""+org.get("organization")+"\"}");
    				map.put("access_token", org.get("access_token"));
    				try {
    					resp = HttpUtils.httpPostFile(App.getSERVER()+"/app/api/bot/update", f, map);
    					
    					@SuppressWarnings("unchecked")
						Map<String,String> respmap = new Gson().fromJson(resp, Map.class);
    					System.out.println("\n\n"+respmap.get("type").toUpperCase()+": "+respmap.get("message"));
    					
    					
    				}catch(IOException e) {
    					System.out.println("\nERROR: Post message could not be read\n");
    				}
    			}
      			
    			
    		}else {
    			System.out.println("\nFile path is invalid\nYou must refer an existing file to the -file parameter\n");
    		}
    		
    	}else {
    		
    		System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
    	}
    	
    }
}
