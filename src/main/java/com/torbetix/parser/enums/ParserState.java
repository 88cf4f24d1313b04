package com.torbetix.parser.enums;

/**
 * Result of parsing one command line item.
 */
public enum ParserState
{
	Success,
	Failure
}
