/*
 * Drives CommandLineParser through two option classes whose public fields carry @Option
 * annotations: ValueOptions covers value kinds, defaults and parse-once, and RuleOptions covers
 * required, action-dependent, exclusive, inclusive, path and rule-overriding options. Most cases
 * go through the parse helper, which has no writer, so only the boolean result and the
 * parsingErrorList and parsingInfoList are checked, flattened by issues into "longName:Type"
 * strings. Each test reuses one options object across several parses, so the assertions rely on
 * every parse resetting fields and issue lists. printsHelpAndErrors instead prints into a byte
 * buffer and checks the text, resetting the buffer between cases.
 */
package com.torbetix.parser;

import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.core.ParsingIssue;
import com.torbetix.parser.enums.ParsingIssueType;
import com.torbetix.parser.options.CommandLineOptionsBase;
import com.torbetix.parser.text.TextBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CommandLineParserTest
{
	/**
	 * Enum target for -mode; the value "sLoW" is expected to give Slow even in a case-sensitive
	 * parse, so enum names match regardless of case.
	 */
	public enum Mode { Fast, Slow }

	public static class ValueOptions extends CommandLineOptionsBase
	{
		@Option(shortName = "n", longName = "name")
		public String name;

		@Option(longName = "count")
		public int count;

		@Option(longName = "ratio")
		public Double ratio;

		@Option(shortName = "v", longName = "verbose")
		public boolean verbose;

		@Option(longName = "quiet")
		public boolean quiet;

		@Option(longName = "mode")
		public Mode mode;

		@Option(longName = "files")
		public String[] files;

		@Option(longName = "nums")
		public int[] nums;

		@Option(longName = "tags")
		public List<String> tags;

		/**
		 * Absent from the arguments this field is expected to read 3, not the int default 0;
		 * "-level 7" gives 7.
		 */
		@Option(longName = "level", customDefaultValue = "3")
		public int level;

		/**
		 * After "-once first", a later "-once second" on the same object is expected to leave
		 * "first".
		 */
		@Option(longName = "once", parseOnce = true)
		public String once;

		@Override
		public String createHeading() {
			return "Value Tool";
		}
	}

	public static class RuleOptions extends CommandLineOptionsBase
	{
		/**
		 * The help text is expected in the usage as "<Required> The action to run.", with the
		 * period appended.
		 */
		@Option(shortName = "a", longName = "action", required = true, helpText = "The action to run")
		public String action;

		/**
		 * Only an action value of "upload" makes this option required; if it is missing, an
		 * app:RequiredBy error is expected.
		 */
		@Option(longName = "app", requiredBy = { "upload" })
		public String app;

		/**
		 * With action "upload" and no -sandbox, a sandbox:OptionalBy item goes to parsingInfoList,
		 * not to the errors; giving -sandbox removes it.
		 */
		@Option(longName = "sandbox", optionalBy = { "upload" })
		public String sandbox;

		/**
		 * Giving both -json and -xml is expected to report MutualExclusiveness on each of them;
		 * one alone passes.
		 */
		@Option(longName = "json", mutuallyExclusiveSet = "format")
		public boolean json;

		@Option(longName = "xml", mutuallyExclusiveSet = "format")
		public boolean xml;

		/**
		 * Giving only -user is expected to report MutualInclusiveness on the missing partner,
		 * password.
		 */
		@Option(longName = "user", mutuallyInclusiveSet = "login")
		public String user;

		@Option(longName = "password", mutuallyInclusiveSet = "login")
		public String password;

		/**
		 * The path must name an existing file; on failure the field stays null.
		 */
		@Option(longName = "in", inputPath = true)
		public File in;

		/**
		 * Only the parent folder has to exist: "new.txt" in the temp folder passes, "none/new.txt"
		 * fails with InvalidPath.
		 */
		@Option(longName = "out", outputPath = true)
		public String out;

		/**
		 * With -version present, a missing -action and the -json/-xml clash are both expected to
		 * raise no errors.
		 */
		@Option(longName = "version", overridesRules = true)
		public boolean version;

		@Override
		public String createHeading() {
			return "Rule Tool 1.0";
		}
	}

	// parse without a writer: the result of the item parse, nothing printed
	private static boolean parse(CommandLineOptionsBase options, boolean caseSensitive, boolean ignoreUnknown, String... args) {
		// The 4-argument settings take the writer (null here), an unnamed flag, then the case and
		// ignore-unknown choices.
		return new CommandLineParser(new CommandLineParserSettings(null, false, caseSensitive, ignoreUnknown)).parse(options, args);
	}

	/**
	 * Comparing the flattened strings as one list also fixes the expected order of the issues.
	 */
	private static List<String> issues(List<ParsingIssue> list) {
		List<String> result = new ArrayList<String>();
		for(ParsingIssue issue : list) {
			result.add(issue.getLongName() + ":" + issue.getParsingIssueType());
		}
		return result;
	}

	/**
	 * Builds an issue with a null first argument, used as a lookup key and to prefill an info
	 * list.
	 */
	private static ParsingIssue issue(String longName, ParsingIssueType type) {
		ParsingIssue issue = new ParsingIssue(null, longName);
		issue.setParsingIssueType(type);
		return issue;
	}

	@Test
	void parsesValuesOfEachKind() {
		ValueOptions options = new ValueOptions();

		// "-files" and "-nums" take every value up to the next switch, "x y z" is one argument
		// split into three tags, and "-v" takes no value.
		assertTrue(parse(options, true, false, "-n", "Bob", "-count", "42", "-ratio", "0.5", "-v", "-mode", "sLoW",
				"-files", "a.txt", "b.txt", "-nums", "1", "2", "3", "-tags", "x y z", "-once", "first"));
		assertEquals("Bob", options.name);
		assertEquals(42, options.count);
		assertEquals(0.5, options.ratio);
		assertTrue(options.verbose);
		assertFalse(options.quiet);
		assertEquals(Mode.Slow, options.mode);
		assertArrayEquals(new String[] { "a.txt", "b.txt" }, options.files);
		assertArrayEquals(new int[] { 1, 2, 3 }, options.nums);
		assertEquals(List.of("x", "y", "z"), options.tags);
		assertEquals(3, options.level);
		assertEquals("first", options.once);
		assertTrue(options.parsingErrorList.isEmpty());

		// a second parse resets the options to their defaults, except a parse-once option already set
		assertTrue(parse(options, true, false, "-name", "Al", "-once", "second", "-level", "7"));
		assertEquals("Al", options.name);
		assertEquals(0, options.count);
		assertFalse(options.verbose);
		assertNull(options.files);
		assertEquals(7, options.level);
		assertEquals("first", options.once);

		// switches are matched with the case setting
		assertFalse(parse(options, true, false, "-NAME", "x"));
		assertEquals(List.of("NAME:Unknown", "x:Unknown"), issues(options.parsingErrorList));
		assertTrue(parse(options, false, false, "-NAME", "x"));
		assertEquals("x", options.name);

		// unknown switches and stray values are ignored on request
		assertTrue(parse(options, true, true, "-bogus", "stray", "-n", "Z"));
		assertEquals("Z", options.name);
		assertTrue(options.parsingErrorList.isEmpty());

		// values that are missing or do not fit the option's type
		assertFalse(parse(options, true, false, "-count", "abc", "-mode", "medium", "-nums", "1", "x", "-quiet", "true", "-name"));
		assertEquals(List.of("count:InvalidArgument", "mode:InvalidArgument", "nums:InvalidArgument", "true:Unknown", "name:MissingArgument"),
				issues(options.parsingErrorList));
		// The boolean is still set although the value after it was rejected.
		assertTrue(options.quiet);
	}

	@Test
	void enforcesActionRules() {
		RuleOptions options = new RuleOptions();

		// With no arguments at all, the required -action alone yields an error.
		assertFalse(parse(options, true, false));
		assertEquals(List.of("action:Required"), issues(options.parsingErrorList));

		// the action selects required and optional options; case-insensitive here
		assertFalse(parse(options, false, false, "-action", "UPLOAD"));
		assertEquals(List.of("app:RequiredBy"), issues(options.parsingErrorList));
		assertEquals(List.of("sandbox:OptionalBy"), issues(options.parsingInfoList));
		// an equal issue is found in a hash set too
		assertTrue(new HashSet<ParsingIssue>(options.parsingErrorList).contains(issue("app", ParsingIssueType.RequiredBy)));

		// case-sensitive: "UPLOAD" is not the action "upload"
		assertTrue(parse(options, true, false, "-action", "UPLOAD"));
		assertTrue(options.parsingInfoList.isEmpty());

		assertTrue(parse(options, true, false, "-a", "upload", "-app", "A", "-sandbox", "S"));
		assertTrue(options.parsingInfoList.isEmpty());

		// an option that overrides the rules turns every rule off
		assertTrue(parse(options, true, false, "-version", "-json", "-xml"));
		assertTrue(options.parsingErrorList.isEmpty());
	}

	@Test
	void enforcesExclusiveAndInclusiveSets() {
		RuleOptions options = new RuleOptions();

		assertFalse(parse(options, true, false, "-action", "x", "-json", "-xml", "-user", "u"));
		assertEquals(List.of("json:MutualExclusiveness", "password:MutualInclusiveness", "xml:MutualExclusiveness"),
				issues(options.parsingErrorList));

		// One member of the exclusive set and both of the inclusive set are accepted.
		assertTrue(parse(options, true, false, "-action", "x", "-xml", "-user", "u", "-password", "p"));
	}

	@Test
	void checksInputAndOutputPaths(@TempDir Path folder) throws Exception {
		RuleOptions options = new RuleOptions();
		Path input = Files.createFile(folder.resolve("in.txt"));

		// The output file does not exist yet; only its folder does.
		assertTrue(parse(options, true, false, "-action", "x", "-in", input.toString(), "-out", folder.resolve("new.txt").toString()));
		assertEquals(input.toFile(), options.in);

		assertFalse(parse(options, true, false, "-action", "x", "-in", folder.resolve("missing.txt").toString(),
				"-out", folder.resolve("none").resolve("new.txt").toString()));
		assertEquals(List.of("in:InvalidPath", "out:InvalidPath"), issues(options.parsingErrorList));
		// A failed input path leaves the field null, not the file set by the previous parse.
		assertNull(options.in);
	}

	@Test
	void printsHelpAndErrors() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		CommandLineParserSettings settings = new CommandLineParserSettings(new PrintStream(buffer, true), false, false);
		CommandLineParser parser = new CommandLineParser(settings);

		// help: heading and usage, nothing parsed
		assertFalse(parser.parse(new RuleOptions(), new String[] { "-action", "upload", "-HELP" }));
		String help = buffer.toString();
		// Every printed line ends in "\r\n", whatever the platform.
		assertTrue(help.startsWith("Rule Tool 1.0\r\nUsage:\r\n"), help);
		assertTrue(help.contains("  -a, -action") && help.contains("<Required> The action to run."), help);
		assertFalse(help.contains("Parsing error(s):"), help);

		// a failed parse: heading, errors and optional parameters, without the usage
		buffer.reset();
		assertFalse(parser.parse(new RuleOptions(), new String[] { "-action", "upload", "-json", "-xml" }));
		String failed = buffer.toString();
		assertTrue(failed.startsWith("Rule Tool 1.0\r\nParsing error(s):\r\n"), failed);
		assertTrue(failed.contains("  -app is required for the selected action.\r\n"), failed);
		assertTrue(failed.contains("  -json is mutually exclusive.\r\n"), failed);
		assertTrue(failed.contains("The following parameters are optional for the selected action:\r\n  -sandbox"), failed);
		assertFalse(failed.contains("Usage:"), failed);

		// the optional parameters stay listed when the info list holds other items after them
		RuleOptions mixed = new RuleOptions();
		// The OptionalBy item is followed by an item of another type, to check the optional list
		// is not cut short.
		mixed.parsingInfoList.addAll(List.of(issue("sandbox", ParsingIssueType.OptionalBy), issue("zone", ParsingIssueType.Required)));
		assertTrue(TextBuilder.createInstance(mixed).getAllTextSansOptions().contains("  -sandbox"));

		// no arguments at all: the full text, usage included
		buffer.reset();
		// No arguments prints the full text; the required message names both short and long forms,
		// "-a/-action".
		assertFalse(parser.parse(new RuleOptions(), new String[0]));
		assertTrue(buffer.toString().contains("  -a/-action is required.") && buffer.toString().contains("Usage:"), buffer.toString());

		// errors only
		buffer.reset();
		settings.setWriteErrorsOnly(true);
		assertFalse(parser.parse(new RuleOptions(), new String[] { "-json" }));
		// Errors-only output drops the heading and the usage, leaving just the error block.
		assertEquals("Parsing error(s):\r\n  -a/-action is required.\r\n", buffer.toString());

		// success prints nothing
		buffer.reset();
		assertTrue(parser.parse(new RuleOptions(), new String[] { "-a", "run" }));
		assertEquals("", buffer.toString());

		// without a writer nothing is printed, not even help
		PrintStream out = System.out;
		try {
			System.setOut(new PrintStream(buffer, true));
			settings.setWriter(null);
			assertFalse(parser.parse(new RuleOptions(), new String[] { "-help" }));
			assertFalse(parser.parse(new RuleOptions(), new String[0]));
		}
		finally {
			System.setOut(out);
		}
		assertEquals("", buffer.toString());
	}
}
