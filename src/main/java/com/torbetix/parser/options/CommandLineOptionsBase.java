package com.torbetix.parser.options;

import com.torbetix.parser.constants.Keywords;
import com.torbetix.parser.core.ParsingIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every options class: the fields annotated with Option receive the parsed values.
 */
public abstract class CommandLineOptionsBase
{
	public String shortSwitch = Keywords.ShortSwitch;

	public String longSwitch = Keywords.LongSwitch;

	// Filled by the parser; the text builder sorts and prints them.
	public List<ParsingIssue> parsingErrorList = new ArrayList<ParsingIssue>();

	public List<ParsingIssue> parsingInfoList = new ArrayList<ParsingIssue>();

	/**
	 * Creates the heading written on top of the help text.
	 * @return the heading, or null or empty for none.
	 */
	public abstract String createHeading();
}
