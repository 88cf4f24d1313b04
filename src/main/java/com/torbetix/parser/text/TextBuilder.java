/*
 * Builds the usage help text for a parsed options object: the heading, its parsing errors, its
 * informational items and a table of its annotated options. Error and info items go into the
 * pre-options or post-options builder according to their Append…BeforeOptions flags, option rows
 * go into OptionsBuilder, and compileText joins heading, pre, options and post in that order. The
 * constructor sorts the error and info lists and takes the heading from the options object before
 * any text is made. The three builders keep their content across calls, so each getAllText or
 * getAllTextSansOptions call adds to whatever earlier calls left there.
 */
package com.torbetix.parser.text;

import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.constants.Keywords;
import com.torbetix.parser.core.AttributeMemberPair;
import com.torbetix.parser.core.ParsingIssue;
import com.torbetix.parser.enums.ParsingIssueType;
import com.torbetix.parser.options.CommandLineOptionsBase;
import com.torbetix.parser.util.ReflectionUtil;
import com.torbetix.parser.util.StringUtility;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds the usage help text for a set of command-line options, including the parsing error(s) and the
 * informational item(s) collected by the CommandLineOptionsBase object.
 */
public final class TextBuilder {

    /**
     * Default width, and also the floor that getLineLength applies to any smaller configured
     * width.
     */
    private static final int DefaultLineLength = 80;
    /**
     * Starting capacity only; each builder still grows as needed.
     */
    private static final int BuilderCapacity = 128;
    /**
     * Receives labels and item lines whose "before options" flag is true, and always the usage
     * label, so they print between the heading and the option rows.
     */
    private final StringBuilder PreOptionsBuilder;
    /**
     * Holds the formatted option rows, one or more wrapped lines per displayed option.
     */
    private final StringBuilder OptionsBuilder;
    /**
     * Receives error or info text whose "before options" flag is false; compileText prints it
     * after the option rows.
     */
    private final StringBuilder PostOptionsBuilder;
    /**
     * Supplies the error and info lists, the short and long switch strings, and the annotated
     * fields read for the option rows.
     */
    private CommandLineOptionsBase _options;
    /**
     * Raw configured width; read it through getLineLength so the 80-character floor applies.
     */
    private int _lineLength;
    private String _heading;
    private int _optionsPaddingSpaces;

    /**
     * Determines if an additional new line should separate each displayed Option
     */
    public boolean AdditionalNewLineAfterOption;
    /**
     * Determines if a period is added to the Option Help text, if not already present
     */
    public boolean AddPeriodToHelpText;
    /**
     * Determines if in case errors exist, they will be appended before the display of the Usage section.
     */
    public boolean AppendErrorsBeforeOptions;
    /**
     * Determines if informational message(s) will be appended before the display of the Usage section
     */
    public boolean AppendInfoBeforeOptions;
    /**
     * Determines if informational Info(s) will be displayed in groups, instead of line-by-line
     */
    public boolean ShowInfoInGroups;
    /**
     * Gets and sets the label to display above the Error section
     */
    public String ErrorLabel;
    /**
     * Gets and sets the label to display above the Info section
     */
    public String InfoLabel;
    /**
     * Gets and sets the label to display above the Options section
     */
    public String UsageLabel;
    /**
     * Raw leading-space counts; the getters turn negative values into 0 so repeatChar never gets a
     * negative count.
     */
    private int _errorLeadingSpaces;
    private int _infoLeadingSpaces;
    private int _optionLeadingSpaces;
    /**
     * Determines if the option switch is prepended to error parameter(s) in the Error section
     */
    public boolean AddSwitchToError;
    /**
     * Determines if the option switch is prepended to info parameter(s) in the Info section
     */
    public boolean AddSwitchToInfo;
    /**
     * Determines if the option switch is prepended to option parameter(s) in the Usage section
     */
    public boolean AddSwitchToOption;

    /**
     * Gets and sets the value that is targeted as the parent Options. The text-builder extracts the standard parameters of this object
     */
    public CommandLineOptionsBase getOptions() {
        return _options;
    }
    public void setOptions(CommandLineOptionsBase options) { _options = options; }

    /**
     * Gets and sets the character length of the string to fit within a single line. Values below 80 are treated as 80
     */
    public int getLineLength() {
        // For example, setLineLength(60) reads back as 80, while 120 stays 120.
        return _lineLength < DefaultLineLength ? DefaultLineLength : _lineLength;
    }

    public void setLineLength(final int lineLength) {
        _lineLength = lineLength;
    }

    /**
     * Gets and sets the optional string that appears at the top of the usage text
     */
    public String getHeading() {
        return _heading;
    }

    public void setHeading(final String heading) {
        _heading = heading;
    }

    /**
     * Gets and sets the number of spaces added between the longest parameter and the corresponding parameter description
     */
    public int getOptionsPaddingSpaces() {
        // Negative padding is reported as 0; positive values pass through unchanged.
        return _optionsPaddingSpaces > 0 ? _optionsPaddingSpaces : 0;
    }

    public void setOptionsPaddingSpaces(final int optionsPaddingSpaces) {
        _optionsPaddingSpaces = optionsPaddingSpaces;
    }

    /**
     * Gets and sets the default number of spaces added before error parameter(s)
     */
    public int getErrorLeadingSpaces() {
        return _errorLeadingSpaces > 0 ? _errorLeadingSpaces : 0;
    }

    public void setErrorLeadingSpaces(final int errorLeadingSpaces) {
        _errorLeadingSpaces = errorLeadingSpaces;
    }

    /**
     * Gets and sets the default number of spaces added before informational parameter(s)
     */
    public int getInfoLeadingSpaces() {
        return _infoLeadingSpaces > 0 ? _infoLeadingSpaces : 0;
    }

    public void setInfoLeadingSpaces(final int infoLeadingSpaces) {
        _infoLeadingSpaces = infoLeadingSpaces;
    }

    /**
     * Gets and sets the default number of spaces added before command-line option(s)
     */
    public int getOptionLeadingSpaces() {
        return _optionLeadingSpaces > 0 ? _optionLeadingSpaces : 0;
    }

    public void setOptionLeadingSpaces(final int optionLeadingSpaces) {
        _optionLeadingSpaces = optionLeadingSpaces;
    }

    /**
     * Gets the entire text of the usage help including error-parsing text and information about optional parameters
     */
    public String getAllText() {
        // Errors and info are appended before the options so that, when both go before the
        // options, the pre-options section reads errors, then info, then the usage label.
        appendErrorItems();
        appendInfoItems();
        appendOptionsItems();

        return compileText();
    }

    /**
     * Gets all text, except the options: the heading, the error items and the info items
     */
    public String getAllTextSansOptions() {
        // Skips appendOptionsItems, so neither the usage label nor any option row is added.
        appendErrorItems();
        appendInfoItems();

        return compileText();
    }

    /**
     * Gets only the error parsing text, if any
     */
    public String getOnlyErrorText() {
        // Builds the error lines on their own and leaves the three builders untouched.
        String errorsText = generateErrorText();

        if (!StringUtility.isNullOrEmpty(errorsText)) {
            // The text is empty only when the error list is empty, because each error adds at
            // least a CRLF.
            errorsText = ErrorLabel + "\r\n" + errorsText;
        } else {
            errorsText = "";
        }

        return errorsText;
    }

    private void appendErrorItems() {
        // The text ends in CRLF, so appendNonOptionText turns that trailing break into one empty
        // line after the last error.
        String errorsText = generateErrorText();

        if (!StringUtility.isNullOrEmpty(errorsText)) {
            appendLabel(ErrorLabel, AppendErrorsBeforeOptions);
            appendNonOptionText(errorsText, AppendErrorsBeforeOptions);
        }
    }

    private String generateErrorText() {
        StringBuilder errorsBuilder = new StringBuilder();

        // Each error becomes one line: leading spaces, the switched short/long names, then the
        // text for its issue type.
        for (ParsingIssue parsingError : _options.parsingErrorList) {
            StringBuilder errorLine = new StringBuilder();
            appendNonOptionParam(errorLine, parsingError, getErrorLeadingSpaces(), AddSwitchToError);
            appendErrorText(errorLine, parsingError);
            errorsBuilder.append(errorLine.toString() + "\r\n");
        }

        return errorsBuilder.toString();
    }

    private void appendErrorText(StringBuilder errorLine, ParsingIssue parsingError) {
        // A null type, or a type with no case here such as OptionalBy, leaves the line as just the
        // parameter names.
        if (parsingError.getParsingIssueType() != null) {
            switch (parsingError.getParsingIssueType()) {
                case Required:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.Required);
                    break;
                case RequiredBy:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.RequiredBy);
                    break;
                case IncompatibleArgument:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.IncompatibleArgument);
                    break;
                case MissingArgument:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.MissingArgument);
                    break;
                case InvalidArgument:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.InvalidArgument);
                    break;
                case InvalidPath:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.InvalidPath);
                    break;
                case MutualExclusiveness:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.MutualExclusiveness);
                    break;
                case MutualInclusiveness:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.MutualInclusiveness);
                    break;
                case Unknown:
                    errorLine.append(' ');
                    errorLine.append(Keywords.ParsingIssueText.Unknown);
                    break;
            }
        }
    }

    private void appendInfoItems() {
        // Grouped mode lays the OptionalBy names out in columns; line mode writes one line per
        // info item with its issue text.
        String infoText = ShowInfoInGroups ? generateInfoTextGroups() : generateInfoText();

        if (!StringUtility.isNullOrEmpty(infoText)) {
            appendLabel(InfoLabel, AppendInfoBeforeOptions);
            appendNonOptionText(infoText, AppendInfoBeforeOptions);
        }
    }

    /**
     * The column width depends only on OptionalBy items that have a long name, since only those
     * are placed in the grid.
     */
    private String generateInfoTextGroups() {
        int maxParamLength = 0;

        for (ParsingIssue parsingInfo : _options.parsingInfoList) {
            if (parsingInfo.getLongName() != null && parsingInfo.getParsingIssueType() == ParsingIssueType.OptionalBy) {
                int currentLength = parsingInfo.getLongName().length();

                if (currentLength > maxParamLength) {
                    maxParamLength = currentLength;
                }
            }
        }

        return makeGroups(_options.parsingInfoList, maxParamLength);
    }

    private String makeGroups(final List<ParsingIssue> list, final int maxParamLength) {
        StringBuilder formatBuilder = new StringBuilder();
        // Cell width is the indent plus the long switch plus the longest name. For example, an
        // indent of 2, a 2-character switch and a 10-character name give 14, and (80 - 1) / 14
        // gives 5 columns.
        int maxLength = getInfoLeadingSpaces() + (AddSwitchToInfo ? _options.longSwitch.length() : 0) + maxParamLength;
        int packSize = (getLineLength() - 1) / maxLength;
        for (int i = 0; i < packSize; i++) {
            // Every column except the last gets a left-justified fixed width ("%-14s" in the
            // example). The last gets "%-1s", which prints the name without adding padding.
            formatBuilder.append(String.format("%%%ds", i != packSize - 1 ? maxLength * -1 : -1));
        }

        final String formatString = formatBuilder.toString();
        StringBuilder groupsBuilder = new StringBuilder();
        String current[] = null;
        int itemCount = 0;
        for (ParsingIssue issue : list) {
            if (issue.getParsingIssueType() == ParsingIssueType.OptionalBy) {
                // itemCount counts only OptionalBy items, so other types leave no empty cells.
                if (itemCount % packSize == 0) {
                    // A fresh row starts every packSize items; filling it with "" makes unused
                    // cells of a partial row print as blanks instead of "null".
                    current = new String[packSize];
                    Arrays.fill(current, "");
                }

                // Same indent and optional long switch as the width calculation above, so each
                // cell fits its column.
                String prefix = StringUtility.repeatChar(' ', getInfoLeadingSpaces()) + (AddSwitchToInfo ? _options.longSwitch : "");

                current[itemCount % packSize] = prefix + issue.getLongName();
                if (itemCount % packSize == packSize - 1) {
                    // The cast hands the row array to String.format as its varargs array, one cell
                    // per format specifier.
                    groupsBuilder.append(String.format(formatString, (Object[]) current) + "\r\n");
                }
                itemCount++;
            }
        }

        // A last row that is not full is written after the loop.
        if (itemCount % packSize != 0) {
            // Here current still holds the partial row; its unfilled cells are "" and print as
            // padding.
            groupsBuilder.append(String.format(formatString, (Object[]) current) + "\r\n");
        }

        return groupsBuilder.toString();
    }

    /**
     * Unlike error lines, line-mode info lines get no leading spaces.
     */
    private String generateInfoText() {
        StringBuilder infoBuilder = new StringBuilder();

        for (ParsingIssue parsingInfo : _options.parsingInfoList) {
            StringBuilder infoLine = new StringBuilder();
            appendNonOptionParam(infoLine, parsingInfo, 0, AddSwitchToInfo);
            appendInfoText(infoLine, parsingInfo);
            infoBuilder.append(infoLine.toString() + "\r\n");
        }

        return infoBuilder.toString();
    }

    private void appendInfoText(StringBuilder infoLine, ParsingIssue parsingInfo) {
        if (parsingInfo.getParsingIssueType() != null) {
            switch (parsingInfo.getParsingIssueType()) {
                // Only OptionalBy carries descriptive text; other types show only the parameter
                // names.
                case OptionalBy:
                    infoLine.append(' ');
                    infoLine.append(Keywords.ParsingIssueText.OptionalBy);
                    break;
            }
        }
    }

    /**
     * A null or empty label adds nothing, not even a blank line.
     */
    private void appendLabel(final String itemLabel, final boolean appendBeforeOptions) {
        if (!StringUtility.isNullOrEmpty(itemLabel)) {
            if (appendBeforeOptions) {
                appendLineToStringBuilder(PreOptionsBuilder, itemLabel);
            } else {
                appendLineToStringBuilder(PostOptionsBuilder, itemLabel);
            }
        }
    }

    /**
     * Writes names as short/long, for example the short switch plus "v", a slash, then the long
     * switch plus "verbose"; each switch appears only when addSwitch is true and its name is
     * present.
     */
    private void appendNonOptionParam(final StringBuilder line, final ParsingIssue parsingIssue, final int leadingSpaces, final boolean addSwitch) {
        line.append(StringUtility.repeatChar(' ',leadingSpaces));

        if (!StringUtility.isNullOrEmpty(parsingIssue.getShortName())) {
            if (addSwitch) {
                line.append(_options.shortSwitch);
            }

            line.append(parsingIssue.getShortName());

            if (!StringUtility.isNullOrEmpty(parsingIssue.getLongName())) {
                line.append('/');
            }
        }

        if (!StringUtility.isNullOrEmpty(parsingIssue.getLongName())) {
            if (addSwitch) {
                line.append(_options.longSwitch);
            }

            line.append(parsingIssue.getLongName());
        }
    }

    private void appendNonOptionText(final String itemText, final boolean appendBeforeOptions) {
        // The -1 limit keeps the trailing empty string after the final CRLF, which gives the
        // section its closing blank line.
        final String[] lines = itemText.split("\r\n", -1);
        for (String line : lines) {
            if (appendBeforeOptions) {
                appendLineToStringBuilder(PreOptionsBuilder, line);
            } else {
                appendLineToStringBuilder(PostOptionsBuilder, line);
            }
        }
    }

    private void appendOptionsItems() {
        appendOptionsText();
    }

    private void appendOptionsText() {
        // Each pair is an Option annotation (left) and the field carrying it (right), taken from
        // the options object.
        List<AttributeMemberPair<Option, Field>> optionPairList = ReflectionUtil.retrieveMemberList(_options);

        if (optionPairList.size() > 0) {
            // The usage label always goes to the pre-options section, after any errors or info
            // already placed there.
            final boolean appendBeforeOptions = true;
            appendLabel(UsageLabel, appendBeforeOptions);
            int maxParamLength = getMaxParamLength(optionPairList);
            // Width left for the description column. For example, 80 - (20 + 2 + 8) = 50
            // characters.
            int helpTextLength = getLineLength() - (maxParamLength + getOptionLeadingSpaces() + getOptionsPaddingSpaces());

            for (AttributeMemberPair<Option, Field> optionPair : optionPairList) {
                appendOptionText(optionPair, maxParamLength, helpTextLength);
            }
        }
    }

    private void appendOptionText(final AttributeMemberPair<Option, Field> optionPair, final int maxParamLength, final int helpTextLength) {
        Option optionAttribute = optionPair.getLeft();
        Field optionMember = optionPair.getRight();
        String helpText = optionAttribute.helpText();
        // The argument sets the initial capacity only; the builder starts empty.
        StringBuilder paramBuilder = new StringBuilder(maxParamLength);

        // Options with displayOnCLI false produce no output at all, though getMaxParamLength still
        // counts their names.
        if (optionAttribute.displayOnCLI()) {
            OptionsBuilder.append(StringUtility.repeatChar(' ', getOptionLeadingSpaces()));

            if (!StringUtility.isNullOrEmpty(optionAttribute.shortName())) {
                if (AddSwitchToOption) {
                    paramBuilder.append(_options.shortSwitch);
                }

                paramBuilder.append(optionAttribute.shortName());

                if (!StringUtility.isNullOrEmpty(optionAttribute.longName())) {
                    // The ", " separator matches the 2 characters getMaxParamLength adds when an
                    // option has both names.
                    paramBuilder.append(", ");
                }
            }

            if (!StringUtility.isNullOrEmpty(optionAttribute.longName())) {
                if (AddSwitchToOption) {
                    paramBuilder.append(_options.longSwitch);
                }

                paramBuilder.append(optionAttribute.longName());
            }

            // Padding every parameter to the longest one's length lines all descriptions up in one
            // column.
            if (paramBuilder.length() < maxParamLength) {
                OptionsBuilder.append(StringUtility.padRight(paramBuilder.toString(), maxParamLength));
            } else {
                OptionsBuilder.append(paramBuilder.toString());
            }

            OptionsBuilder.append(StringUtility.repeatChar(' ', getOptionsPaddingSpaces()));

            // Required options get the required keyword in front of their help text, or as the
            // whole text when there is none.
            if (optionAttribute.required()) {
                if (StringUtility.isNullOrEmpty(helpText)) {
                    helpText = Keywords.RequiredWord;
                } else {
                    helpText = String.format("%s %s", Keywords.RequiredWord, helpText);
                }
            }

            // When enum names are returned, they are joined with ", " after the enum-names keyword
            // at the end of the help text.
            if (optionAttribute.displayEnumOptions()) {
                String[] names = ReflectionUtil.getEnumNames(optionMember, true);

                if (names != null) {
                    String joinedNames = StringUtility.join(", ", names);

                    if (StringUtility.isNullOrEmpty(helpText)) {
                        helpText = String.format("%s %s", Keywords.EnumNamesText, joinedNames);
                    } else {
                        helpText = String.format("%s %s %s", helpText, Keywords.EnumNamesText, joinedNames);
                    }
                }
            }

            if (!StringUtility.isNullOrEmpty(helpText)) {
                // The check reads only the last character, and it runs after the required and enum
                // text have been added.
                if (AddPeriodToHelpText && helpText.charAt(helpText.length() - 1) != '.') {
                    helpText = String.format("%s.", helpText);
                }

                // Word wrap. For example, with a width of 10, "alpha beta gamma." emits "alpha "
                // and stops because "beta" (4) is not below the 4 columns left. The second pass
                // emits "beta ", and the remaining "gamma." fits, so the loop ends and the append
                // after it writes that last part.
                do {
                    int wordBuffer = 0;
                    String[] words = helpText.split(String.valueOf(' '), -1);

                    for (int i = 0; i < words.length; i++) {
                        // The strict less-than keeps at least one column free, so a word is
                        // emitted only when it is shorter than the space left.
                        if (words[i].length() < (helpTextLength - wordBuffer)) {
                            OptionsBuilder.append(words[i]);
                            wordBuffer += words[i].length();

                            if ((helpTextLength - wordBuffer) > 1 && i != words.length - 1) {
                                OptionsBuilder.append(" ");
                                wordBuffer++;
                            }
                        } else if (words[i].length() >= helpTextLength && wordBuffer == 0) {
                            OptionsBuilder.append(words[i].substring(0, helpTextLength));
                            wordBuffer = helpTextLength;
                            break;
                        } else {
                            break;
                        }
                    }

                    // Removes the characters already emitted; trim drops the space where the line
                    // broke.
                    helpText = helpText.substring(Math.min(wordBuffer, helpText.length())).trim();

                    if (helpText.length() > 0) {
                        OptionsBuilder.append("\r\n");
                        // Indents continuation lines to the description column so wrapped text
                        // stays aligned.
                        OptionsBuilder.append(StringUtility.repeatChar(' ', (maxParamLength + getOptionLeadingSpaces() + getOptionsPaddingSpaces())));
                    }
                }
                while (helpText.length() > helpTextLength);
            }

            // Writes the last part of the wrapped text, which is empty when the loop emitted
            // everything or the option has no help text.
            OptionsBuilder.append(helpText);
            OptionsBuilder.append("\r\n");

            if (AdditionalNewLineAfterOption) {
                OptionsBuilder.append("\r\n");
            }
        }
    }

    private void appendLineToStringBuilder(final StringBuilder builder, final String line) {
        // Wraps at the current effective width, never less than 80.
        appendLineToStringBuilder(builder, line, getLineLength());
    }

    private void appendLineToStringBuilder(final StringBuilder builder, String line, final int lineLength) {
        // Separates this line from the builder's earlier content; the first line added to an empty
        // builder gets no leading break.
        if (builder.length() > 0) {
            builder.append("\r\n");
        }

        // Same wrap rules as the option description, but at full line width, with no indent on
        // continuation lines and no trim of the remainder.
        do {
            int wordBuffer = 0;
            String[] words = line.split(String.valueOf(' '), -1);

            for (int i = 0; i < words.length; i++) {
                if (words[i].length() < (lineLength - wordBuffer)) {
                    builder.append(words[i]);
                    wordBuffer += words[i].length();

                    if ((lineLength - wordBuffer) > 1 && i != words.length - 1) {
                        builder.append(" ");
                        wordBuffer++;
                    }
                } else if (words[i].length() >= lineLength && wordBuffer == 0) {
                    builder.append(words[i].substring(0, lineLength));
                    wordBuffer = lineLength;
                    break;
                } else {
                    break;
                }
            }

            line = line.substring(Math.min(wordBuffer, line.length()));

            if (line.length() > 0) {
                builder.append("\r\n");
            }
        }

        while (line.length() > lineLength);
        builder.append(line);
    }

    /**
     * Mirrors how appendOptionText builds the parameter text: both names, their switches when
     * AddSwitchToOption is set, and 2 for ", " when both names exist. For example, "v" and
     * "verbose" with 1- and 2-character switches give 1+1+7+2+2 = 13.
     */
    private int getMaxParamLength(final List<AttributeMemberPair<Option, Field>> optionList) {
        int length = 0;

        for (AttributeMemberPair<Option, Field> optionPair : optionList) {
            Option option = optionPair.getLeft();
            int optionLength = 0;
            boolean hasShortName = !StringUtility.isNullOrEmpty(option.shortName());
            boolean hasLongName = !StringUtility.isNullOrEmpty(option.longName());

            if (hasShortName) {
                optionLength += option.shortName().length();

                if (AddSwitchToOption) {
                    optionLength += _options.shortSwitch.length();
                }
            }

            if (hasLongName) {
                optionLength += option.longName().length();

                if (AddSwitchToOption) {
                    optionLength += _options.longSwitch.length();
                }
            }

            if (hasShortName && hasLongName) {
                optionLength += 2;
            }

            length = Math.max(length, optionLength);
        }

        return length;
    }

    /**
     * Null-safe lengths, used only to size the builder in compileText.
     */
    private int getLength(final String value) {
        if (value == null) {
            return 0;
        }

        return value.length();
    }

    private int getLength(final StringBuilder value) {
        if (value == null) {
            return 0;
        }

        return value.length();
    }

    private String compileText() {
        // Extra capacity for the CRLF separators added between sections.
        int extraLength = 10;
        StringBuilder builder = new StringBuilder(getLength(_heading) + getLength(PreOptionsBuilder) + getLength(OptionsBuilder) + getLength(PostOptionsBuilder) + extraLength);

        if (!StringUtility.isNullOrEmpty(_heading)) {
            builder.append(_heading);
            builder.append("\r\n");
        }

        if (PreOptionsBuilder != null && PreOptionsBuilder.length() > 0) {
            builder.append(PreOptionsBuilder.toString());
            // A CRLF after the pre-options text separates its last line from the first option row.
            builder.append("\r\n");
        }

        if (OptionsBuilder != null && OptionsBuilder.length() > 0) {
            builder.append(OptionsBuilder.toString());
        }

        if (PostOptionsBuilder != null && PostOptionsBuilder.length() > 0) {
            // The CRLF goes before the post-options text because the option rows already end with
            // their own CRLF.
            builder.append("\r\n");
            builder.append(PostOptionsBuilder.toString());
        }

        return builder.toString();
    }

    /**
     * Private; instances come from createInstance. The options argument must be non-null, because
     * createHeading and both list sorts are called on it.
     */
    private TextBuilder(final CommandLineOptionsBase options, final int lineLength) {
        _options = options;
        _lineLength = lineLength;
        PreOptionsBuilder = new StringBuilder(BuilderCapacity);
        OptionsBuilder = new StringBuilder(BuilderCapacity);
        PostOptionsBuilder = new StringBuilder(BuilderCapacity);
        AppendErrorsBeforeOptions = true;
        AppendInfoBeforeOptions = true;
        ErrorLabel = Keywords.ErrorsLabel;
        InfoLabel = Keywords.InfoLabel;
        UsageLabel = Keywords.UsageLabel;
        _errorLeadingSpaces = 2;
        _infoLeadingSpaces = 2;
        _optionLeadingSpaces = 2;
        AddSwitchToError = true;
        AddSwitchToInfo = true;
        AddSwitchToOption = true;
        ShowInfoInGroups = true;
        _optionsPaddingSpaces = 8;
        AdditionalNewLineAfterOption = false;
        AddPeriodToHelpText = true;
        _heading = options.createHeading();
        // Sorts the caller's own error and info lists in place, with a ParsingIssue instance
        // serving as the Comparator, so errors and info print in that order.
        Collections.sort(options.parsingErrorList, new ParsingIssue(null, null));
        Collections.sort(options.parsingInfoList, new ParsingIssue(null, null));
    }

    /**
     * Creates a new instance for the specified options and the default line length
     */
    public static TextBuilder createInstance(final CommandLineOptionsBase options) throws Exception {
        // Uses the 80-character default width.
        return createInstance(options, DefaultLineLength);
    }

    /**
     * Creates a new instance for the specified options and line length
     */
    public static TextBuilder createInstance(final CommandLineOptionsBase options, final int lineLength) throws Exception {
        return new TextBuilder(options, lineLength);
    }
}
