package jalnotia.platform.regex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.BasicFileReader;

/**
 *
 * This particular class is built upon Apache ORO.
 *
 * The pattern file is expected to contain the patterns and their
 * corresponding options. Each pattern can have its own option, written after
 * the pattern. Options that are not known are treated as part of the pattern.
 * The matching of the options is case-SENSITIVE.
 *
 */
public class RegexPatternMatcher {

	/**
	 * Holds compiled ORO Pattern objects, not the source strings. doesStringMatchGivenPattern
	 * casts each element to Pattern.
	 */
	private Collection _patterns = null;
	private PatternCompiler _patternCompiler = null;
	private PatternMatcher _patternMatcher = null;

	/**
	 * Source strings that failed to compile, in the order they were read. Both constructors must
	 * create this list before any pattern is stored.
	 */
	private Collection _malformedPatterns = null;

	private Logger _logger = LoggingFactory.getLogger(RegexPatternMatcher.class.getName());

	/**
	 * Maps an option suffix to a Perl5Compiler mask. It is filled by addPatternOptions, which a
	 * subclass may override to add options.
	 */
	private Map patternOptions = null;

	/**
	 * Use this option character value, in any pattern that you intend to use IC
	 * option with.
	 *
	 */
	public static final String PATTERN_IC = "IC";

	/**
	 * Receives a collection of Strings in the form of patterns and maps internal instance
	 * variables with it, after processing it to get the options.
	 *
	 * @param patterns
	 *                A collection of pattern strings to be matched with an
	 *                arbitrary string in the form of resource patterns.
	 * @throws LoggedRegexRuntimeException
	 */
	public RegexPatternMatcher(final Collection patterns) {
		// A null collection is rejected. An empty one gives a matcher that never matches.
		if (patterns == null)
			throw new LoggedRegexRuntimeException("Instance cannot be used with null patterns");

		// init must run before storePattern, which uses the compiler, the option map and the
		// malformed list.
		final Collection patternInfoCollection = new ArrayList(patterns.size());
		init(patternInfoCollection);

		// Each element is cast to String, so any other element type throws ClassCastException.
		for (final Iterator itr = patterns.iterator(); itr.hasNext() ;)
			storePattern((String)itr.next(), patternInfoCollection);

		// Only patterns that compiled end up here. The malformed ones are already in
		// _malformedPatterns.
		_patterns = new ArrayList(patternInfoCollection);
	}

	/**
	 * Receives a pattern file to facilitate the creation of this instance of
	 * matcher.
	 *
	 * @param patternFile
	 *                the name of the text file containing the patterns to be
	 *                matched.
	 * @throws LoggedRegexRuntimeException
	 */
	public RegexPatternMatcher(final String patternFile) {
		if (patternFile == null)
			throw new LoggedRegexRuntimeException("Instance cannot be used with null patterns");

		// The malformed list is created before the file is read, for the same reason as in the
		// collection constructor.
		init();
		_malformedPatterns = new ArrayList();
		_patterns = convertPatternFile(patternFile);
	}

	/**
	 * Invokes necessary stuff to facilitate the matching of patterns to input.
	 */
	private void init() {
		_patternCompiler = new Perl5Compiler();
		_patternMatcher = new Perl5Matcher();

		addPatternOptions();
	}

	/**
	 * Before this method is called, a new collection has to be instantiated to
	 * this method so that we can use it to process and store each of the
	 * patterns as they come through. This collection goes with the compiled
	 * pattern and we iterate uodn this collection as soon as we need to use the
	 * compiled patterns to check to check out matches.
	 *
	 * @patterns The collection to which processed patterns are made to flock
	 *           into.
	 */
	private void init(final Collection patterns) {
		init();
		_malformedPatterns = new ArrayList(patterns.size());
	}

	/**
	 * Initializes all the options that we support for this particular instance.
	 * In our case, this is still fairly hardcoded so we don't have to do this
	 * from an external file. We can read an external file to pick stuff up, but
	 * we would still have to define the option string in this method.
	 */
	protected void addPatternOptions() {
		patternOptions = new HashMap();
		// Option matching is case-sensitive: "foo ic" keeps "ic" as part of the pattern.
		patternOptions.put(PATTERN_IC, new Integer(Perl5Compiler.CASE_INSENSITIVE_MASK));
	}

	/**
	 * Evaluates the given string with each of the available patterns and
	 * implements the pattern-matching semantics.
	 *
	 * <p/>
	 * Check if any of the patterns store within this instance, matches the
	 * string that is made to be a part of the input.
	 *
	 * @param text
	 *                The string that is made to be matched with the
	 *                different patterns.
	 * @return 'true', if the string has a match with any of the patterns.
	 *         'false', otherwise.
	 */
	public boolean doesStringMatchGivenPattern(final String text)
	{
		Pattern resourcePattern = null;

		// The first matching pattern returns true, and an empty list returns false. contains
		// succeeds on a match anywhere in text, not only on a whole-string match.
		for (final Iterator resourcePatternsItr = _patterns.iterator(); resourcePatternsItr.hasNext(); )
		{
			resourcePattern = (Pattern)resourcePatternsItr.next();
			if (_patternMatcher.contains(text, resourcePattern))
				return true;
		}
		return false;
	}

	/**
	 * Returns a collection of Strings that was dicovered to be malformed.
	 *
	 * @return a collection of Strings that ORO complained about as malformed
	 *         patterns.
	 */
	public Collection getMalformedPatterns() {
		// Returns a copy, so callers cannot change the internal list.
		return new ArrayList(_malformedPatterns);
	}

	/**
	 * How many of them are malformed patterns?
	 *
	 * @return the number of malformed patterns.
	 */
	public int getNumberOfMalformedPatterns() {
		return _malformedPatterns.size();
	}

	/**
	 * This method is responsible for reading patterns from a file. This if for
	 * convenience's sake, when we are - for instance - writing a test case for
	 * technical validation.
	 *
	 * @param resourceFile
	 *                the abosolute location path of the resource file.
	 * @return a collection of patterns that were processed to be compiled.
	 * @throws LoggedRegexRuntimeException
	 */
	private Collection convertPatternFile(final String resourceFile)
	{
		final Collection patternsCollection = new ArrayList();
		try {
			final BasicFileReader resourceFileReader = new BasicFileReader(resourceFile);
			String pattern = null;

			// Each line is one pattern, with an optional trailing option parsed in the same way as
			// for the collection constructor.
			while ((pattern = resourceFileReader.readLine()) != null)
				storePattern(pattern, patternsCollection);

			return patternsCollection;

		} catch (final IOException e) {
			_logger.error("Resource file [" + resourceFile + "] for _patterns could not be found", e);
			// Any IOException while opening or reading the file ends construction with this
			// unchecked exception.
			throw new LoggedRegexRuntimeException("Pattern File [" + resourceFile +
			                                      "] not found, cannot work with null patterns");
		}
	}

	/**
	 * Processes the pattern to see if it has an option with it and if it is a
	 * valid option, we add it to the patterns Collection. Invokes the compiler
	 * to compile the pattern thus obtained and converts it into the internal
	 * format of the underlying matcher. Otherwise, we add it to the
	 * _malformedPatterns colelction.
	 *
	 * @param pattern
	 *                the pattern that was passed in as a constructor argument.
	 */
	private void storePattern(final String pattern, final Collection patternsCollection)
	{
		try {
			final PatternInfo patternInfo = getProcessedPattern(pattern);
			// An option value of 0 compiles with default flags, which means case-sensitive
			// matching.
			final Pattern patternObject = _patternCompiler.compile(patternInfo.getPattern(), patternInfo.getOption());

			patternsCollection.add(patternObject);

		} catch (final MalformedPatternException e) {
			// A bad pattern is logged and recorded rather than thrown, so one bad entry does not
			// stop the rest from loading.
			_logger.warn("Malformed Pattern [" + pattern + "], could not store", e);
			_malformedPatterns.add(pattern);
		}
	}

	/**
	 * Based on what options we know of, this method checks for the options and
	 * returns the pattern and the ORO-compiler-friendly representation of the
	 * options.
	 *
	 * @param pattern
	 *                the pattern that was entered into the pattern file that
	 *                users can easily modify.
	 * @return the object that contains the pattern and its options.
	 */
	private PatternInfo getProcessedPattern(final String pattern)
	{
		if (pattern == null)
			return null;

		String processedPattern = null;
		String option = null;
		String possibleOption = null;

		for (final Iterator optionsItr = patternOptions.keySet().iterator(); optionsItr.hasNext(); )
		{
			 possibleOption = (String)optionsItr.next();
			// An option counts only as the last token, preceded by whitespace. optionIndex > 0
			// keeps a line that is just "IC" as a pattern. Example: "foo.*bar IC" gives "foo.*bar"
			// with the case-insensitive mask, while "fooIC" stays the literal pattern "fooIC".
			final int optionIndex = pattern.lastIndexOf(possibleOption);
			if (optionIndex > 0 && pattern.trim().endsWith(possibleOption) && Character.isWhitespace(pattern.charAt(optionIndex - 1)))
			{
				processedPattern = pattern.substring(0, pattern.lastIndexOf(possibleOption));
				// Trimming reduces the option to exactly the map key, so "foo IC  " still finds
				// "IC" in PatternInfo.
				option = pattern.substring(pattern.lastIndexOf(possibleOption));
				return new PatternInfo(processedPattern.trim(), option.trim());
			}
		}

		//If we'd reached this far, then the pattern in user-friendly form, does not have any option.
		return new PatternInfo(pattern.trim(), null);
	}

	/**
	 * This is an inner class, not a static one, because it reads patternOptions of the enclosing
	 * matcher.
	 */
	private class PatternInfo
	{
		private String pattern = null;
		private int option = 0;

		public PatternInfo(final String pattern, final String option)
		{
			if (option == null)
			{
				this.pattern = pattern;
				this.option = 0;
			}
			else
			{
				this.pattern = pattern;
				// A non-null option must be a key of patternOptions. getProcessedPattern only
				// passes keys taken from that map.
				this.option = ((Integer)patternOptions.get(option)).intValue();
			}
		}

		public String getPattern() {
			return pattern;
		}

		public int getOption() {
			return option;
		}
	};
}
