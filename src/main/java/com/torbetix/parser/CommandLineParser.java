package com.torbetix.parser;

import com.torbetix.parser.constants.Keywords;
import com.torbetix.parser.core.CLineParser;
import com.torbetix.parser.enums.ParserState;
import com.torbetix.parser.exceptions.ParseException;
import com.torbetix.parser.options.CommandLineOptionsBase;
import com.torbetix.parser.text.TextBuilder;
import com.torbetix.parser.util.Assert;
import com.torbetix.parser.util.StringUtility;

/**
 * Represents a CommandLine parser.
 */
public final class CommandLineParser
{
	/**
	 * Gets the Settings object for the current CLIParser.
	 * @return the Settings object for the current CLIParser.
	 */
	public CommandLineParserSettings getSettings() {
		return _settings;
	}

	/**
	 * Sets the Settings object for the current instance of CLIParser.
	 * @param settings is the Settings object to use for the current CLIParser. 
	 */
	public void setSettings(CommandLineParserSettings settings) {
		// Must not be null: parse reads it without a check.
		_settings = settings;
	}

	private CommandLineParserSettings _settings;

	//--- Constructors

	public CommandLineParser() {
		_settings = new CommandLineParserSettings();
	}

	/**
	 * Creates a parser that uses the given settings.
	 * @param settings is the Settings object to use for the current parser.
	 */
	public CommandLineParser(CommandLineParserSettings settings)
	{
		_settings = settings;
	}

	//===================================================================

	/**
	 * Parses the given arguments array to initialize the specified options. 
	 * @param options is an object that contains the set of all command line argument types to parse from the arguments array.
	 * @param arguments is an array of string values (presumably from the command line arguments list) to be parsed to initialize the given options object.
	 * @return true if the command line arguments were successfully parsed. Otherwise, false if the parser's internal writer object will contain an error or warning message (or help text, if no arguments were provided) to be written to the console output.
     * @throws ParseException The parse operation failed
	 */
	public boolean parse(CommandLineOptionsBase options, String[] arguments)
	{
		try {
			Assert.notNull(options, "options");
			Assert.notNull(arguments, "arguments");

			// Without a writer, the help switch is not scanned and nothing is printed; only the
			// item parse result is returned.
			if( _settings.getWriter() != null ) {
				boolean showOptions = false;

				// The assignment records whether help was requested; items are parsed only when it
				// was not.
				if( !((showOptions = parseHelp(options, arguments)) == true) )
				{
					if( parseItems(options, arguments) ) {
						return true;
					}
				}

				// Reached when help was requested or the item parse failed.
				TextBuilder textBuilder = TextBuilder.createInstance(options);

				if( textBuilder != null ) {
					// Zero arguments reach this point only if parsing them failed; the full text
					// is then shown.
					if( showOptions == true || arguments.length == 0 ) {
						_settings.getWriter().print(textBuilder.getAllText());
					}
					else if( _settings.getWriteErrorsOnly() ) {
						_settings.getWriter().print(textBuilder.getOnlyErrorText());
					}
					else {
						_settings.getWriter().print(textBuilder.getAllTextSansOptions());
					}
				}

				// False even when help was shown, so callers treat help as "do not run".
				return false;
			}
			else {
				return parseItems(options, arguments);
			}
		}
		catch(ParseException clpe) {
			// Rethrown unchanged so it is not wrapped a second time; any other exception is
			// wrapped.
			throw clpe;
		}
		catch(Exception e) {
			throw new ParseException("Generic Parse Exception", e);
		}
	}

	private boolean parseHelp(CommandLineOptionsBase options, String[] arguments) {
		boolean caseSensitive = _settings.getCaseSensitive();

		for(int i = 0; i < arguments.length; i++)
		{
			// Matches the long switch prefix plus "help" at any position, e.g. "--help" when the
			// prefix is "--". The last argument inverts the case-sensitive setting.
			if( (StringUtility.compare(arguments[i], options.longSwitch + Keywords.HelpWord, caseSensitive==false)) == 0 )
			{
				return true;
			}
		}

		return false;
	}

	private boolean parseItems(CommandLineOptionsBase options, String[] arguments) {
		// Items that are null or empty are skipped without counting as errors.
		boolean hadError = false;

		// Create a parser that can parse object definitions based on the specified template.
		CLineParser parser = new CLineParser(options, _settings, arguments);

		// Parse all object-definition groups
		while( parser.moveNext() ) {

			// Validate the current item (entity group)
			if( !StringUtility.isNullOrEmpty(parser.getCurrent()) ) {

				// Parse the current config string value and update object model
				ParserState result = parser.parseCurrentItem();

				// If the current item was not parsed successfully...
				if( result == ParserState.Failure ) {
					hadError = true; // This is an error condition
				}
			}

		} // end-while

		// Check for parsing errors during post-processing
		hadError |= (!parser.enforceRules());

		// enforceRules runs even after item failures, so rule errors are reported alongside item
		// errors.
		return !hadError;
	}

}
