/*
 * Groups the log subcommands create, delete, read and download under one name; running the group
 * alone does nothing.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.LogCommands.Create;
import br.com.pelderex.cli.LogCommands.Delete;
import br.com.pelderex.cli.LogCommands.Download;
import br.com.pelderex.cli.LogCommands.Read;

import picocli.CommandLine.Command;

@Command(name = "log", 
subcommands = {Create.class,Delete.class,Read.class,Download.class})
public class Log implements Runnable{

	public void run() {
	}

}
