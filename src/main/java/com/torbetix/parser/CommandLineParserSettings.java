package com.torbetix.parser;

import java.io.PrintStream;

/**
 * Represents a settings container for the CLIParser.
 */
public final class CommandLineParserSettings
{
	/**
	 * Gets the output writer used by the parser.
	 * The writer is used to write error messages and/or general information -including text describing how to use the current application- to the console output.
	 * @return the output writer used by the parser.
	 */
	public PrintStream getWriter() {
		// A null writer turns off help handling and all text output in parse.
		return _writer;
	}

	/**
	 * Sets the output writer to be used by the parser.
	 * @param writer is the output writer to be used by the parser.
	 */
	public void setWriter(PrintStream writer) {
		_writer = writer;
	}

	private PrintStream _writer;

	//---

	/**
	 * Gets a flag that indicates whether only detailed error messages should be written (when applicable).
	 * @return true if only detailed error messages should be written when warnings/errors occur during the parse operation. Otherwise, false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 */
	public boolean getWriteErrorsOnly() {
		return _writeErrorsOnly;
	}

	/**
	 * Sets a flag that indicates whether only detailed error messages should be written (when applicable).
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 */
	public void setWriteErrorsOnly(boolean writeErrorsOnly) {
		_writeErrorsOnly = writeErrorsOnly;
	}

	private boolean _writeErrorsOnly;

	//---

	/**
	 * Gets a flag that indicates whether switch commands are considered to be case-sensitive.
	 * @return true if switch commands are considered to be possible values (e.g. --runMode1 vs. --runmode1). Otherwise, false if switch commands are not to be treated as case-sensitive (e.g. --runmode1 vs. --runMode1).
	 */
	public boolean getCaseSensitive() {
		return _caseSensitive;
	}

	/**
	 * Sets a flag that indicates whether switch commands are considered to be case-sensitive.
	 * @param caseSensitive is a flag that indicates whether switch commands are considered to be possible values (e.g. --runMode1 vs. --runmode1). The flag should be set to false if switch commands are not to be treated as case-sensitive (e.g. --runmode1 vs. --runMode1).
	 */
	public void setCaseSensitive(boolean caseSensitive)
	{
		// Also governs matching of the help switch.
		this._caseSensitive = caseSensitive;
	}

	private boolean _caseSensitive;

	//---
	
	/**
	 * Gets a flag that indicates whether unknown commands are ignored.
	 * @return true if ignored otherwise, false if not ignored.
	 */
	public boolean getIgnoreUnknownCommands() {
		return _ignoreUnknownCommands;
	}
	
	/**
	 * Sets a flag that indicates whether unknown commands are ignored.
	 * @param ignoreUnknownCommands is flag.
	 */
	public void setIgnoreUnknownCommands(boolean ignoreUnknownCommands)
	{
		this._ignoreUnknownCommands = ignoreUnknownCommands;
	}

	private boolean _ignoreUnknownCommands;
	
	//--- Constructors

	/**
	 * Creates an instance of the CLIParserSettings class using the default Console output, writing the full UI text when warnings/errors occur and treating switch commands as case-sensitive.
	 */
	public CommandLineParserSettings()
	{
		// Defaults: console output, full text on errors, case-sensitive switches, unknown commands
		// not ignored.
		_writer = System.out;
		_writeErrorsOnly = false;
		_caseSensitive = true;
		_ignoreUnknownCommands = false;
	}

	/**
	 * Creates an instance of the CLIParserSettings class using the default Console output and explicit detailed error messages behavior.
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 */
	public CommandLineParserSettings(boolean writeErrorsOnly)
	{
		// Every constructor calls this() first, so any field it does not set keeps the default
		// above.
		this();
		_writeErrorsOnly = writeErrorsOnly;
	}

	/**
	 * Creates an instance of the CLIParserSettings class using the specified PrintStream and default detailed error messages behavior.
	 * @param writer is the output writer to be used by the parser when writing error messages or other text to the console output.
	 */
	public CommandLineParserSettings(PrintStream writer)
	{
		this();
		// Passing null here disables help handling and output in parse.
		_writer = writer;
	}

	/**
	 * Creates an instance of the CLIParserSettings class using the specified PrintStream and detailed error messages behavior.
	 * @param writer is the output writer to be used by the parser when writing error messages or other text to the console output.
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 */
	public CommandLineParserSettings(PrintStream writer, boolean writeErrorsOnly)
	{
		this();
		_writer = writer;
		_writeErrorsOnly = writeErrorsOnly;
	}

	/**
	 * Creates an instance of the CLIParserSettings class using the default Console output and explicit settings for detailed error messages behavior and case-sensitivity.
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 * @param caseSensitive is a flag that indicates whether switch commands are considered to be possible values (e.g. --runMode1 vs. --runmode1). The flag should be set to false if switch commands are not to be treated as case-sensitive (e.g. --runmode1 vs. --runMode1).
	 */
	public CommandLineParserSettings(boolean writeErrorsOnly, boolean caseSensitive)
	{
		this();
		_writeErrorsOnly = writeErrorsOnly;
		_caseSensitive = caseSensitive;
	}

	/**
	 * Creates an instance of the CLIParserSettings class using the specified PrintStream and explicit settings for detailed error messages behavior and case-sensitivity.
	 * @param writer is the output writer to be used by the parser when writing error messages or other text to the console output.
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 * @param caseSensitive is a flag that indicates whether switch commands are considered to be possible values (e.g. --runMode1 vs. --runmode1). The flag should be set to false if switch commands are not to be treated as case-sensitive (e.g. --runmode1 vs. --runMode1).
	 */
	public CommandLineParserSettings(PrintStream writer, boolean writeErrorsOnly, boolean caseSensitive)
	{
		this();
		_writer = writer;
		_writeErrorsOnly = writeErrorsOnly;
		_caseSensitive = caseSensitive;
	}


	/**
	 * Creates an instance of the CLIParserSettings class using the specified PrintStream and explicit settings for detailed error messages behavior and case-sensitivity.
	 * @param writer is the output writer to be used by the parser when writing error messages or other text to the console output.
	 * @param writeErrorsOnly is a flag that indicates whether only detailed error messages should be written when warnings/errors occur during the parse operation. The flag should be set to false if the full UI text should always be written when warnings/errors occur; including options, syntax notes and error details.
	 * @param caseSensitive is a flag that indicates whether switch commands are considered to be possible values (e.g. --runMode1 vs. --runmode1). The flag should be set to false if switch commands are not to be treated as case-sensitive (e.g. --runmode1 vs. --runMode1).
	 * @param ignoreUnknownCommands is a flag that indicates whether unknown commands are ignored.
	 */
	public CommandLineParserSettings(PrintStream writer, boolean writeErrorsOnly, boolean caseSensitive, boolean ignoreUnknownCommands)
	{
		this();
		_writer = writer;
		_writeErrorsOnly = writeErrorsOnly;
		_caseSensitive = caseSensitive;
		// Only this constructor and the setter change the unknown-command flag from its default of
		// false.
		_ignoreUnknownCommands = ignoreUnknownCommands;
	}
}
