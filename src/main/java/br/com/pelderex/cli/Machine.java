/*
 * Groups the machine subcommands under one name; running the group alone does nothing, and each
 * listed class does the work.
 */
package br.com.pelderex.cli;

import br.com.pelderex.cli.MachineCommands.Create;
import br.com.pelderex.cli.MachineCommands.Remove;
import br.com.pelderex.cli.MachineCommands.Screen;
import br.com.pelderex.cli.MachineCommands.Status;

import picocli.CommandLine.Command;

@Command(name = "machine", 
		
		subcommands = {Create.class, 
					   Remove.class, 
					   Status.class,
					   br.com.pelderex.cli.MachineCommands.Log.class,
					   Screen.class})
public class Machine implements Runnable{

	public void run() {
	}

}
