/*
 * Each constructor call clears earlier issues and builds one OptionInfo for each annotated field.
 * The caller then moves through the arguments with moveNext and calls parseCurrentItem for each
 * item. Those calls mark options as defined and write their values. enforceRules runs last and
 * checks required, required-by, optional-by, exclusive and inclusive rules against the defined
 * flags. Problems are appended to the option object's error or info list.
 */
package com.torbetix.parser.core;

import com.torbetix.parser.CommandLineParserSettings;
import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.enums.ParserState;
import com.torbetix.parser.enums.ParsingIssueType;
import com.torbetix.parser.options.CommandLineOptionsBase;
import com.torbetix.parser.util.ReflectionUtil;
import com.torbetix.parser.util.StringUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the command line arguments, assigns them to the options and checks the option rules.
 */
public final class CLineParser
{
	private final CommandLineOptionsBase _options;

	private final CommandLineParserSettings _settings;

	private final String[] _arguments;

	private final List<OptionInfo> _optionList = new ArrayList<OptionInfo>();

	/**
	 * -1 means "before the first argument". getCurrent returns null until moveNext is called.
	 */
	private int _index = -1;

	public CLineParser(CommandLineOptionsBase options, CommandLineParserSettings settings, String[] arguments)
	{
		_options = options;
		_settings = settings;
		_arguments = arguments;

		// Issues of an earlier parse of the same options object are dropped.
		options.parsingErrorList.clear();
		options.parsingInfoList.clear();

		// Each option is pre-initialized here, so every field has its starting value before any
		// argument is read.
		for(AttributeMemberPair<Option, Field> pair : ReflectionUtil.retrieveMemberList(options)) {
			OptionInfo option = new OptionInfo(options, pair.getLeft(), pair.getRight());
			option.preInitialize();
			_optionList.add(option);
		}
	}

	public boolean moveNext() {
		// The index stops at the length, so calls past the end keep returning false and do not
		// overflow.
		if( _index < _arguments.length ) {
			_index++;
		}
		return _index < _arguments.length;
	}

	public String getCurrent() {
		return (_index >= 0 && _index < _arguments.length) ? _arguments[_index] : null;
	}

	/**
	 * Parses the current switch together with the value(s) that follow it.
	 */
	public ParserState parseCurrentItem() {
		String item = getCurrent();
		// A plain value that no earlier switch consumed is looked up as nothing, and is reported
		// as unknown below.
		OptionInfo option = isSwitch(item) ? findOption(item) : null;

		if( option == null ) {
			if( _settings.getIgnoreUnknownCommands() ) {
				return ParserState.Success;
			}
			String name = item;
			if( isSwitch(item) ) {
				// The long prefix is tested first, and the issue records the name without its
				// prefix.
				name = item.substring((item.startsWith(_options.longSwitch) ? _options.longSwitch : _options.shortSwitch).length());
			}
			addIssue(_options.parsingErrorList, null, name, ParsingIssueType.Unknown);
			return ParserState.Failure;
		}

		// The option counts as given even if its value fails below, so enforceRules will not also
		// report it as required.
		option.setIsDefined(true);

		if( option.isBoolean() ) {
			// Cannot fail here: preInitialize has already written the field.
			option.setBooleanValue(true);
			return ParserState.Success;
		}

		// An array takes every value up to the next switch; any other option takes one value.
		List<String> values = new ArrayList<String>();
		// For "-files a.jar b.jar -v" the loop takes a.jar and b.jar and stops at -v. For "-app
		// Demo x" it takes only Demo, and x is later parsed as an unknown item.
		while( hasNextValue() && (values.isEmpty() || option.isArray()) ) {
			moveNext();
			values.add(getCurrent());
		}

		// For example, "-app -v" or "-app" as the last argument leaves the list empty.
		if( values.isEmpty() ) {
			option.setIsMissingArgument(true);
			addIssue(_options.parsingErrorList, option, ParsingIssueType.MissingArgument);
			return ParserState.Failure;
		}

		// All values are checked before any is assigned, so one bad path leaves the field at its
		// earlier value.
		for(String value : values) {
			if( !isValidPath(option, value) ) {
				option.setHasInvalidPath(true);
				addIssue(_options.parsingErrorList, option, ParsingIssueType.InvalidPath);
				return ParserState.Failure;
			}
		}

		if( !(option.isArray() ? option.setArrayValue(values) : option.setValue(values.get(0))) ) {
			option.setHasInvalidArgument(true);
			addIssue(_options.parsingErrorList, option, ParsingIssueType.InvalidArgument);
			return ParserState.Failure;
		}

		return ParserState.Success;
	}

	/**
	 * Checks the rules that tie the options together.
	 * @return true if no rule was broken.
	 */
	public boolean enforceRules() {
		for(OptionInfo option : _optionList) {
			// A given option that overrides the rules skips every check below and adds no issue.
			if( option.getIsDefined() && option.getOverridesRules() ) {
				return true;
			}
		}

		// Errors already recorded while parsing are not counted. The result is false only when
		// this method adds new errors.
		int errorCount = _options.parsingErrorList.size();

		for(OptionInfo option : _optionList) {
			if( option.getIsDefined() ) {
				continue;
			}

			// Only one issue is raised per missing option: Required first, then RequiredBy.
			// OptionalBy goes to the info list and does not cause failure.
			if( option.getIsRequired() ) {
				addIssue(_options.parsingErrorList, option, ParsingIssueType.Required);
			}
			else if( isSelected(option.getRequiredBy()) ) {
				addIssue(_options.parsingErrorList, option, ParsingIssueType.RequiredBy);
			}
			else if( isSelected(option.getOptionalBy()) ) {
				addIssue(_options.parsingInfoList, option, ParsingIssueType.OptionalBy);
			}
		}

		for(OptionInfo option : _optionList) {
			String exclusiveSet = option.getMutuallyExclusiveSet();

			// Each given member of a set that has another given member is reported, so two
			// clashing switches give two errors.
			if( option.getIsDefined() && exclusiveSet != null ) {
				for(OptionInfo other : _optionList) {
					if( other != option && other.getIsDefined() && exclusiveSet.equals(other.getMutuallyExclusiveSet()) ) {
						addIssue(_options.parsingErrorList, option, ParsingIssueType.MutualExclusiveness);
						break;
					}
				}
			}

			String inclusiveSet = option.getMutuallyInclusiveSet();

			// Here the reported option is the missing one: for a set {a, b}, giving only a reports
			// b.
			if( !option.getIsDefined() && inclusiveSet != null ) {
				for(OptionInfo other : _optionList) {
					if( other.getIsDefined() && inclusiveSet.equals(other.getMutuallyInclusiveSet()) ) {
						addIssue(_options.parsingErrorList, option, ParsingIssueType.MutualInclusiveness);
						break;
					}
				}
			}
		}

		return _options.parsingErrorList.size() == errorCount;
	}

	// true when an option given on the line holds one of the values (e.g. the action "upload")
	private boolean isSelected(Object[] values) {
		boolean ignoreCase = !_settings.getCaseSensitive();

		for(Object value : values) {
			for(OptionInfo option : _optionList) {
				// An option's value is compared by its string form; for example, Action.Upload
				// gives "Upload", which matches "upload" when case is ignored.
				if( option.getIsDefined() && option.getMemberValue() != null
						&& StringUtility.compare(option.getMemberValue().toString(), value.toString(), ignoreCase) == 0 ) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean isSwitch(String item) {
		return item != null && (item.startsWith(_options.longSwitch) || item.startsWith(_options.shortSwitch));
	}

	private boolean hasNextValue() {
		// The next argument counts as a value only if it does not start with either switch prefix.
		return _index + 1 < _arguments.length && !isSwitch(_arguments[_index + 1]);
	}

	private OptionInfo findOption(String item) {
		boolean ignoreCase = !_settings.getCaseSensitive();

		for(OptionInfo option : _optionList) {
			// Only an exact prefix-plus-name match counts. Abbreviated names find nothing.
			if( (option.getLongName() != null && StringUtility.compare(item, _options.longSwitch + option.getLongName(), ignoreCase) == 0)
					|| (option.getShortName() != null && StringUtility.compare(item, _options.shortSwitch + option.getShortName(), ignoreCase) == 0) ) {
				return option;
			}
		}

		return null;
	}

	// An input path must exist; an output path must lie in an existing folder.
	private boolean isValidPath(OptionInfo option, String value) {
		// Relative paths are resolved against the current working directory.
		File file = new File(value).getAbsoluteFile();

		if( option.getIsInputPath() ) {
			return file.exists();
		}
		else if( option.getIsOutputPath() ) {
			// A path with no parent, such as a file-system root, is rejected.
			return file.getParentFile() != null && file.getParentFile().isDirectory();
		}

		return true;
	}

	private static void addIssue(List<ParsingIssue> list, OptionInfo option, ParsingIssueType type) {
		addIssue(list, option.getShortName(), option.getLongName(), type);
	}

	private static void addIssue(List<ParsingIssue> list, String shortName, String longName, ParsingIssueType type) {
		ParsingIssue issue = new ParsingIssue(shortName, longName);
		issue.setParsingIssueType(type);
		list.add(issue);
	}
}
