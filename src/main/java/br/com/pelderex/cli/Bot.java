/*
 * Groups the bot subcommands deploy, update, release and list under one name; running the group
 * alone does nothing.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.BotCommands.Deploy;
import br.com.pelderex.cli.BotCommands.List;
import br.com.pelderex.cli.BotCommands.Release;
import br.com.pelderex.cli.BotCommands.Update;

import picocli.CommandLine.Command;

@Command(name = "bot", 
subcommands = {Update.class,Release.class,Deploy.class,List.class})
public class Bot implements Runnable{

	public void run() {
	}

}
