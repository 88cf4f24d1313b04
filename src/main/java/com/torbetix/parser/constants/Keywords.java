/*
 * Holds the text constants the parser uses for switch prefixes, help and usage labels, error
 * descriptions and per-option issue messages. The nested class holds phrases that each read as the
 * end of a sentence about an option, such as "is required.".
 */
package com.torbetix.parser.constants;

/**
 * Keywords and messages used by the command line parser.
 */
@SuppressWarnings("javadoc")
public final class Keywords {

    /**
     * Same string as LongSwitch, so short and long names share a single-dash prefix.
     */
    public static final String ShortSwitch = "-";

    public static final String LongSwitch = "-";

    public static final String RequiredWord = "<Required>";

    public static final String HelpWord = "help";
    public static final String ErrorsLabel = "Parsing error(s):";
    public static final String InfoLabel = "The following parameters are optional for the selected action:";
    public static final String UsageLabel = "Usage:";
    public static final String EnumNamesText = "Must be one of the following:";
    public static final String ParserExceptionText = "Generic Parse Exception.";

    //Exception messages
    public static final String AssertFailedText = "Assert Failed.";

    //Labels
    public static final String ErrorDescriptionLabel = "* Code %s, %s";

    //Errors
    public static final String ApiErrorDescription = "API error.";
    /**
     * Ends with a space, unlike InvalidCSVInputDescription, so text can follow it directly.
     */
    public static final String InvalidArgInputDescription = "Invalid argument(s) found. ";
    public static final String InvalidCSVInputDescription = "Invalid arguments(s) found in CSV file.";


    // General
    public static final String AppNotInStateMsg1 = "\r\n* A scan is in progress or has failed to complete successfully. ";
    /**
     * Reads as the continuation of AppNotInStateMsg1, which opens with a CRLF line break and an
     * asterisk bullet.
     */
    public static final String AppNotInStateMsg2 = "Wait for the current scan to complete or delete the failed scan from the Torbetix Platform and try again.";
    /**
     * Takes its one argument through a {0} placeholder rather than the %s used by
     * ErrorDescriptionLabel.
     */
    public static final String ScanInProgress = "* A scan is in progress or has failed to complete successfull. Please delete {0} from Platform or wai for it to complete then try again";
    //ParsingIssueText
    public final class ParsingIssueText {
        public static final String Required = "is required.";
        public static final String RequiredBy = "is required for the selected action.";
        public static final String OptionalBy = "";
        public static final String Unknown = "is not a valid parameter.";
        public static final String IncompatibleArgument = "has an incompatible argument.";
        public static final String MissingArgument = "is missing an argument.";
        public static final String InvalidArgument = "has an invalid argument.";
        public static final String InvalidPath = "does not represent a valid path.";
        public static final String MutualExclusiveness = "is mutually exclusive.";
        /**
         * Same wording as Required, so these two issue kinds read alike in a message.
         */
        public static final String MutualInclusiveness = "is required.";
    }

}
