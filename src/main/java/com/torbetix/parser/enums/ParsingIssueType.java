package com.torbetix.parser.enums;

/**
 * Kinds of issue found while parsing.
 */
public enum ParsingIssueType
{
	Required,
	RequiredBy,
	OptionalBy,
	IncompatibleArgument,
	MissingArgument,
	InvalidArgument,
	InvalidPath,
	MutualExclusiveness,
	MutualInclusiveness,
	Unknown
}
