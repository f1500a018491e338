package br.com.pelderex.cli;

import picocli.CommandLine.Command;

@Command(name = "version")
public class Version implements Runnable{

		public void run() {
			System.out.println("BotCLI version " + Version.class.getPackage().getImplementationVersion());
		}

}
