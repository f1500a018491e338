/*
 * Asks the server's bot list endpoint for one bot when -botId is given, or for the whole
 * organization otherwise. It sends a JSON info string and the token through a GET request and
 * prints the reply's type and message.
 */
package br.com.pelderex.cli.BotCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(name = "list")
public class List implements Runnable{

	@Option(names = {"-botId", "--bid"}, paramLabel = "BOTID", description = "Bot ID on system")
    String botId;
	
	/**
	 * Starts empty and holds the raw reply of the last request.
	 */
	String resp = "";
	
	public static void runCommand(String botId, Map<String, String> org) {
		
		
	}
	

	public void run() {
		
		Map<String,String> map = new HashMap<String, String>();
		Map<String,String> org = App.login();
		
		if(org != null) {
			// The two branches differ only in the info string. With a bot ID it reads {"botId":
			// "MyBot","organization": "..."}; without one it carries only the organization.
			if(botId != null) {
				map.put("info", "{ \"botId\": "+new Gson().toJson(botId)+",\"organization\": \""+org.get("organization")+"\"}");
				map.put("access_token", org.get("access_token"));
				
				resp = HttpUtils.httpGet(App.getSERVER()+"/app/api/bot/list", map);
				
				// No IOException is caught here; the code treats a null reply as a failed request
				// and prints an error.
				if(resp != null) {
					
					@SuppressWarnings("unchecked")
					Map<String,String> respmap = new Gson().fromJson(resp, Map.class);
					System.out.println("\n\n"+respmap.get("type").toUpperCase()+": "+respmap.get("message"));
					
				}else {
					
					System.out.println("\nERROR: Post message could not be read\n");
					
				}
				
			}else{
				// Organization only, so the request is not narrowed to a single bot.
				map.put("info", "{\"organization\": \""+org.get("organization")+"\"}");
				map.put("access_token", org.get("access_token"));
				resp = HttpUtils.httpGet(App.getSERVER()+"/app/api/bot/list", map);
				
				if(resp != null) {
					
					@SuppressWarnings("unchecked")
					Map<String,String> respmap = new Gson().fromJson(resp, Map.class);
					System.out.println("\n\n"+respmap.get("type").toUpperCase()+": "+respmap.get("message"));
					
				}else {
					
					System.out.println("\nERROR: Post message could not be read\n");
					
				}
				
			}
		}else {

			System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
		}
		
		
    }
}
