/*
 * Groups the task subcommands create, restart, finish and cancel under one name; running the group
 * alone does nothing.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.TaskCommands.Cancel;
import br.com.pelderex.cli.TaskCommands.Create;
import br.com.pelderex.cli.TaskCommands.Finish;
import br.com.pelderex.cli.TaskCommands.Restart;

import picocli.CommandLine.Command;

@Command(name = "task", 
subcommands = {Create.class,Restart.class,Finish.class,Cancel.class})
public class Task implements Runnable{

	public void run() {
	}

}
