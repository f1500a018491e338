/*
 * Prints a fixed, hand-written help menu for the bot, machine and task commands. The text is one
 * string literal and is not generated from the picocli annotations of the other commands. Its
 * option names and examples change only when this literal is edited. App.main runs it for the
 * explicit help subcommand and after bare or single-argument invocations.
 */
package br.com.pelderex.cli;

import picocli.CommandLine.Command;

/**
 * Registered under the name help, so typing 'help' selects this class through picocli.
 */
@Command(name = "help")
public class Help implements Runnable{

		/**
		 * Takes no options and writes the menu to standard output in one println. It reads nothing
		 * from the config or the server, so it works without a login or conf.bcf.
		 */
		public void run() {
			// Lines end with \r\n and the last one with \n\n; tab characters nest each subcommand
			// and its options under its top-level command. When a command's options change, update
			// its entry and example here as well.
			System.out.println("====================================== HELP ======================================\r\n" + 
					"\r\n" + 
					"Commands:\r\n" + 
					"	bot: Manages bot versions on server\r\n" + 
					"		Ex.:bot deploy -version 1.1 -botId \"MyBot\" -file \"my_bot.zip\"\r\n" + 
					"		Bot subcommands:\r\n" + 
					"			deploy: 	Creates a new bot on server\r\n" + 
					"				Ex.:bot deploy -version 1.1 -botId \"MyBot\" -file \"my_bot.zip\"\r\n" + 
					"				Deploy subcommand options:\r\n" + 
					"					-version:	Bot version number to be deployed\r\n" + 
					"					-botId:		Bot ID on server\r\n" + 
					"					-file:		Path to the bot file to be deployed\r\n" + 
					"\r\n" + 
					"			release: 	Apply an especific bot version to be used by the BotRunner\r\n" + 
					"				Ex.: bot release -botId \"MyBot\" -version 1.0\r\n" + 
					"				Release subcommand options:\r\n" + 
					"					-version:	Bot version number to release\r\n" + 
					"					-botId:		Bot ID on server to release\r\n" + 
					"\r\n" + 
					"			update: 	Updates the file of an existing bot version\r\n" + 
					"				Ex.: bot update -botId \"MyBot\" -version 1.0 -file \"my_bot.zip\"\r\n" + 
					"				Update subcommand options:\r\n" + 
					"					-version:	Bot version number to release\r\n" + 
					"					-botId:		Bot ID on server to release\r\n" + 
					"					-file:		Path to the bot file to be updated on server\r\n" + 
					"\r\n" + 
					"			list: 		Lists all versions of an especific bot on server\r\n" + 
					"				Ex.: bot list -botId \"MyBot\"\r\n" + 
					"				List subcommand options:\r\n" + 
					"					-botId:		Bot ID on server to be listed\r\n" + 
					"\r\n" + 
					"	machine: Manages machines on server\r\n" + 
					"		Ex.: machine new -machineid: \"MyMachine\"\r\n" + 
					"		Machine subcommands:\r\n" + 
					"			new:		Creates a new machine on server\r\n" + 
					"				Ex.: machine new -machineid: \"MyMachine\"\r\n" + 
					"				New subcommand options:\r\n" + 
					"					-machineid:	Machine ID for creation on server\r\n" + 
					"					-access [optional] :	Machine IP address for remote access\r\n" + 
					"\r\n" + 
					"			remove:		Removes the referred machine from the server\r\n" + 
					"				Ex.: machine remove -machineid: \"MyMachine\"\r\n" + 
					"				Remove subcommand options:\r\n" + 
					"					-machineid:	Machine ID to be removed from server\r\n" + 
					"\r\n" + 
					"			status:		Gets the machine status\r\n" + 
					"				Ex.: machine status -machineid: \"MyMachine\"\r\n" + 
					"				Status subcommand options:\r\n" + 
					"					-machineid:	ID of the required machine\r\n" + 
					"\r\n" + 
					"			log:		Retrieves the machine's log file\r\n" + 
					"				Ex.: machine log -machineid: \"MyMachine\"\r\n" + 
					"				Log subcommand options:\r\n" + 
					"					-machineid:	ID of the required machine\r\n" + 
					"\r\n" + 
					"			screen:	Gets the remote access IP from a machine\r\n" + 
					"				Ex.: machine screen -machineid: \"MyMachine\"\r\n" + 
					"				Screen subcommand options:\r\n" + 
					"					-machineid:	ID of the required machine\r\n" + 
					"\r\n" + 
					"	task: Manages bot tasks on server\r\n" + 
					"		Ex.: task create -activityLabel: \"Myactivity\"\r\n" + 
					"		Task subcommands:\r\n" + 
					"			create:		Creates a new bot task on schedule\r\n" + 
					"				Ex.: task create -activityLabel: \"Myactivity\" -test\r\n" + 
					"				Create subcommand options:\r\n" + 
					"					-activityLabel:	Label of the activity to task creation\r\n" + 
					"					-test [optional] :	Flags the task for dev testing\r\n" + 
					"\r\n" + 
					"			restart:	Creates a new bot task on schedule\r\n" + 
					"				Ex.: task restart -taskId: \"TASK_ID\"\r\n" + 
					"				Restart subcommand options:\r\n" + 
					"					-taskId:	Task ID number to be restarted\r\n" + 
					"\r\n" + 
					"	help: Shows this menu\n\n");
		}

}
