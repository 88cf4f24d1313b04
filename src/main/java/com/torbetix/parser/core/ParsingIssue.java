package com.torbetix.parser.core;

import com.torbetix.parser.enums.ParsingIssueType;
import com.torbetix.parser.util.StringUtility;

import java.util.Comparator;
import java.util.Objects;

/**
 * The type Parsing issue.
 */
public final class ParsingIssue implements Comparator<ParsingIssue> {

    private String _shortName;

    private String _longName;

    private ParsingIssueType _parsingIssueType;

    /**
     * Gets short name.
     *
     * @return the short name
     */
    public String getShortName() {
        return _shortName;
    }

    /**
     * Sets short name.
     *
     * @param value the value
     */
    public void setShortName(String value) {
        _shortName = value;
    }

    /**
     * Gets long name.
     *
     * @return the long name
     */
    public String getLongName() {
        return _longName;
    }

    /**
     * Sets long name.
     *
     * @param value the value
     */
    public void setLongName(String value) {
        _longName = value;
    }

    /**
     * Gets parsing issue type.
     *
     * @return the parsing issue type
     */
    public ParsingIssueType getParsingIssueType() {
        return _parsingIssueType;
    }

    /**
     * Sets parsing issue type.
     *
     * @param value the value
     */
    public void setParsingIssueType(ParsingIssueType value) {
        _parsingIssueType = value;
    }

    @Override
    public int compare(ParsingIssue x, ParsingIssue y) {
        // Issues are ordered by long name, then by the issue type's text. The short name plays no
        // part, so issues differing only in short name compare equal.
        int result = StringUtility.compare(x.getLongName(), y.getLongName(), false);
        if (result == 0) {
            result = StringUtility.compare(x._parsingIssueType != null ? x._parsingIssueType.toString() : null,
                    y._parsingIssueType != null ? y._parsingIssueType.toString() : null, false);
        }
        return result;
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public boolean equals(Object other) {
        // Equality follows compare: the same long name and the same issue type text.
        // Non-ParsingIssue objects are never equal.
        if (other instanceof ParsingIssue) {
            return (this.compare(this, (ParsingIssue) other) == 0);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same parts that equals compares.
        return Objects.hash(_longName, _parsingIssueType != null ? _parsingIssueType.toString() : null);
    }

    /**
     * Instantiates a new Parsing issue.
     *
     * @param shortName the short name
     * @param longName  the long name
     */
    public ParsingIssue(String shortName, String longName) {
        // The issue type stays null until setParsingIssueType is called.
        _shortName = shortName;
        _longName = longName;
    }

}
