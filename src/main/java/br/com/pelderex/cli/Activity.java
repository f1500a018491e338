/*
 * Groups the activity subcommands under one name; running the group alone does nothing.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.ActivityCommands.Set;

import picocli.CommandLine.Command;

@Command(name = "activity", 
subcommands = {Set.class})
public class Activity implements Runnable{

	public void run() {
	}

}
