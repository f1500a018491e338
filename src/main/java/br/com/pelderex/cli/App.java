/*
 * Entry point of the command-line client. main loads conf.bcf into shared static properties, hands
 * the arguments to picocli, and may print the help menu afterwards. Subcommands reach the server
 * only through login and getSERVER, which read that shared state. Loading must therefore finish
 * before CommandLine.run starts any subcommand.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import picocli.CommandLine;
import picocli.CommandLine.Command;

@Command(subcommands = {Bot.class, 
						Machine.class, 
						Help.class,
						Version.class,
						Task.class,
						Activity.class,
						Log.class})
public class App implements Runnable{
	
	// Filled once by main from the config file; login reads the workspace and key entries from it.
	private static Properties properties = new Properties();
	private static String SERVER;
	
    public static void main(String[] args) throws IOException {
    	try {
	    	// Resolves the directory holding the running jar, so /opt/cli/botCLI.jar becomes
	    	// /opt/cli/ and the config lookup is relative to the jar, not the working directory.
	    	String path = new File(App.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
	        							  .replace("botCLI.jar", "");
	    	
	    	File f = getConfFile(path);
	    	
	    	try (FileInputStream in = new FileInputStream(f)) {
	    		properties.load(in);
	    	}
	    	SERVER =  properties.getProperty("server");
    	}catch(Exception e) {
    		// Any failure here is only printed, including no config file found, where
    		// FileInputStream throws on the null File. In that case properties stay empty, SERVER
    		// stays null, and the command still runs.
    		e.printStackTrace();
    	}
    	
    	CommandLine.run(new App(), args);
    	// Shows the help menu after the command when there are no arguments, or exactly one that
    	// is neither help nor version. For example, 'bot' runs the empty group and then prints
    	// help, while 'bot list' does not.
    	if(args.length == 0 || ((args.length <= 1) && !((args[0].equals("help") || args[0].equals("version"))))){
    	    	CommandLine.run(new Help());
    	    		
    	}
    }
    
    // Looks for conf.bcf next to the jar first, then in ../conf
    private static File getConfFile(String path) {
    	
    	File f = new File(path+"conf.bcf");
    	
    	if(f.exists()) {
    		return f;
    	}
    	
    	f = new File(path+"../conf/conf.bcf");
    	
    	if(f.exists()) {
    		return f;
    	}
    	
    	// Null when neither location has the file, which sends main into its catch.
    	return null;
    	
    }
    
    public void run() {
	    
    }
    
    // Exchanges the workspace and key from the config for an access token. Returns a map with
    // organization and access_token, or null if anything fails, so every caller checks for null.
    public static Map<String, String> login(){
    	String token = null;
    	try {
    		Map<String,String> mapLogin = new HashMap<String,String>();
    		
    		mapLogin.put("userLogin", properties.getProperty("workspace"));
    		mapLogin.put("key", properties.getProperty("key"));
    		
    		String strResp = HttpUtils.httpPost(SERVER+"/app/api/login", mapLogin);
    		
    		@SuppressWarnings("unchecked")
			Map<String,Object> resp = new Gson().fromJson(strResp, Map.class);
    		token = (String) resp.get("access_token");
    		
    	} catch (Exception e) {
    		// Any exception lands here and leaves token null: a network error, a reply that is not
    		// JSON, an empty body, or a non-string access_token.
    		System.out.println("\nLogin failed. Check your internet connection, server availability or SERVER parameter in config.properties\n");
    	}
    	
    	if(token != null) {
    		Map<String, String> response = new HashMap<String, String>();
    		response.put("organization", properties.getProperty("workspace"));
    		response.put("access_token", token);
    		return response;
    	}
    	
    	return null;
    }
    
    public static String getSERVER() {
    	return SERVER;
    }
}
