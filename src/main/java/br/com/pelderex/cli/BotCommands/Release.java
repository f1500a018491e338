/*
 * Posts a release request for one bot version. After logging in, it sends version, botId and
 * organization as a JSON info string along with the access token, then prints the reply's type and
 * message. No file or technology flag is involved, unlike deploy and update.
 */
package br.com.pelderex.cli.BotCommands;

import br.com.pelderex.cli.App;
import br.com.pelderex.cli.util.http.HttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(name = "release")
public class Release implements Runnable{

	@Option(names = {"-version", "--v"}, required = true, paramLabel = "VERSION", description = "Bot version number to be released")
    String version;

	@Option(names = {"-botId", "--bid"}, required = true, paramLabel = "BOTID", description = "Bot ID on system")
    String botId;
	
	/**
	 * Static, so the last reply is shared by all instances; it is only read within the same run.
	 */
	private static String resp;
	
	public static void runCommand(String version, String botId, Map<String, String> org) {
		
	}

    public void run() {
    	
    	Map<String,String> org = App.login();
		Map<String,String> map = new HashMap<String, String>();
		
		if(org != null){
			// Both option values are required by picocli, so they are never null here. -version
			// 1.0 -botId MyBot gives {"version": "1.0","botId": "MyBot","organization": "..."}.
			map.put("info", "{ \"version\": "+new Gson().toJson(version)+",\"botId\": "+new Gson().toJson(botId)+",\"organization\": \""+org.get("organization")+"\"}");
			map.put("access_token", org.get("access_token"));
			
			try {
				resp = HttpUtils.httpPost(App.getSERVER()+"/app/api/bot/release", map);
				
				@SuppressWarnings("unchecked")
				Map<String,String> respmap = new Gson().fromJson(resp, Map.class);
				System.out.println("\n\n"+respmap.get("type").toUpperCase()+": "+respmap.get("message"));
				
			}catch(IOException e) {
				// Only IOException is handled; a failed login is reported by the else branch
				// instead.
				System.out.println("\nERROR: Post message could not be read\n");
			}
			
		}else {
			
			System.out.println("\nInvalid Login. Check your credentials in config.properties\n");
		}
    	
    }
}
