/*
 * Declares an options class whose annotated fields describe the switches, then passes a fresh
 * instance and the raw arguments to CommandLineParser. When parse reports success, each field is
 * printed. The switches shown in the class comment exercise an enum value, an array, a default, a
 * flag and an output path.
 */
package com.torbetix.examples;

import com.torbetix.parser.CommandLineParser;
import com.torbetix.parser.CommandLineParserSettings;
import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.options.CommandLineOptionsBase;

import java.io.File;
import java.util.Arrays;

/**
 * Parses its arguments, e.g. "-action upload -app Demo -files a.jar b.jar -v", and prints the values.
 * "-help" prints the usage; a bad command line prints the errors.
 */
public class ParserExample
{
	/**
	 * Enum names are matched to the argument text without regard to case, so "-action upload"
	 * gives Upload.
	 */
	public enum Action { Upload, Delete }

	public static class ExampleOptions extends CommandLineOptionsBase
	{
		@Option(longName = "action", required = true, displayEnumOptions = true, helpText = "What to do.")
		public Action action;

		/**
		 * The rule check compares "upload" with the string form of the given options' values,
		 * ignoring case with these settings, so choosing Upload makes -app mandatory.
		 */
		@Option(longName = "app", requiredBy = { "upload" }, helpText = "Application name")
		public String app;

		@Option(longName = "files", helpText = "Files to upload")
		public File[] files;

		@Option(longName = "retries", customDefaultValue = "3", helpText = "Number of retries")
		public int retries;

		@Option(shortName = "v", longName = "verbose", helpText = "Print more")
		public boolean verbose;

		/**
		 * The value must name a file whose parent folder already exists; otherwise the line is
		 * rejected.
		 */
		@Option(longName = "log", outputPath = true, helpText = "Log file to write")
		public String log;

		@Override
		public String createHeading() {
			return "Parser example";
		}
	}

	public static void main(String[] args)
	{
		ExampleOptions options = new ExampleOptions();
		// case-insensitive switches; full help text on errors
		CommandLineParser parser = new CommandLineParser(new CommandLineParserSettings(System.out, false, false));

		// Values are printed only on success. On a failed parse, the parser writes any usage or
		// error text itself.
		if( parser.parse(options, args) ) {
			System.out.println("action  = " + options.action);
			System.out.println("app     = " + options.app);
			System.out.println("files   = " + Arrays.toString(options.files));
			System.out.println("retries = " + options.retries);
			System.out.println("verbose = " + options.verbose);
			System.out.println("log     = " + options.log);
		}
	}
}
