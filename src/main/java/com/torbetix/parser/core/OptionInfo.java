package com.torbetix.parser.core;

import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.exceptions.ParseException;
import com.torbetix.parser.options.CommandLineOptionsBase;
import com.torbetix.parser.util.Convert;
import com.torbetix.parser.util.StringUtility;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Option info.
 */
@SuppressWarnings("unused")
public final class OptionInfo {

    //region Private Members

    private CommandLineOptionsBase _options = null;

    /**
     * Null when built by the name-only constructor.
     */
    private Option _optionAttribute;

    /**
     * Null only via the name-only constructor. In that case, isBoolean, isArray, isList,
     * isNullable, preInitialize and the setters throw NullPointerException, and getDefaultValue
     * throws ParseException.
     */
    private Field _field;

    private String _shortName;

    private String _longName;

    /**
     * Annotation arrays default to empty, so options built from an annotation never hold null
     * here. hasRequiredBy is then true even with no entries.
     */
    private Object[] _requiredBy;

    private Object[] _optionalBy;

    private boolean _isInputPath;

    private boolean _isOutputPath;

    private boolean _parseOnce;

    /**
     * Always a String when taken from the annotation. preInitialize converts it to the field's type.
     */
    private Object _customDefaultValue;

    private boolean _overridesRules;

    private String _helpText;

    private String _mutuallyExclusiveSet;

    private String _mutuallyInclusiveSet;

    /**
     * Set by preInitialize for parse-once options that already hold a non-default value. The
     * setters then report success without touching the field.
     */
    private boolean _isReadOnly;

    private boolean _isRequired;

    private boolean _isDefined;

    //endregion

    private CommandLineOptionsBase getOptions() {
        return _options;
    }

    private void setOptions(CommandLineOptionsBase value) {
        _options = value;
    }

    private Option getOptionAttribute() {
        return _optionAttribute;
    }

    private void setOptionAttribute(Option value) {
        _optionAttribute = value;
    }

    private Field getField() {
        return _field;
    }

    private void setField(Field value) {
        _field = value;
    }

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
     * Gets required by.
     *
     * @return the required by
     */
    public Object[] getRequiredBy() {
        return _requiredBy;
    }

    /**
     * Sets required by.
     *
     * @param value the value
     */
    public void setRequiredBy(Object[] value) {
        _requiredBy = value;
    }

    /**
     * Gets optional by.
     *
     * @return the optional by
     */
    public Object[] getOptionalBy() {
        return _optionalBy;
    }

    /**
     * Sets optional by.
     *
     * @param value the value
     */
    public void setOptionalBy(Object[] value) {
        _optionalBy = value;
    }

    /**
     * Gets is input path.
     *
     * @return the is input path
     */
    public boolean getIsInputPath() {
        return _isInputPath;
    }

    /**
     * Sets is input path.
     *
     * @param value the value
     */
    public void setIsInputPath(boolean value) {
        _isInputPath = value;
    }

    /**
     * Gets is output path.
     *
     * @return the is output path
     */
    public boolean getIsOutputPath() {
        return _isOutputPath;
    }

    /**
     * Sets is output path.
     *
     * @param value the value
     */
    public void setIsOutputPath(boolean value) {
        _isOutputPath = value;
    }

    /**
     * Gets parse once.
     *
     * @return the parse once
     */
    public boolean getParseOnce() {
        return _parseOnce;
    }

    /**
     * Sets parse once.
     *
     * @param value the value
     */
    public void setParseOnce(boolean value) {
        _parseOnce = value;
    }

    /**
     * Gets custom default value.
     *
     * @return the custom default value
     */
    private Object getCustomDefaultValue() {
        return _customDefaultValue;
    }

    /**
     * Sets custom default value.
     *
     * @param value the value
     */
    private void setCustomDefaultValue(Object value) {
        _customDefaultValue = value;
    }

    /**
     * Gets overrides rules.
     *
     * @return the overrides rules
     */
    public boolean getOverridesRules() {
        return _overridesRules;
    }

    /**
     * Sets overrides rules.
     *
     * @param value the value
     */
    public void setOverridesRules(boolean value) {
        _overridesRules = value;
    }

    /**
     * Gets help text.
     *
     * @return the help text
     */
    public String getHelpText() {
        return _helpText;
    }

    /**
     * Sets help text.
     *
     * @param value the value
     */
    public void setHelpText(String value) {
        _helpText = value;
    }

    /**
     * Gets mutually exclusive set.
     *
     * @return the mutually exclusive set
     */
    public String getMutuallyExclusiveSet() {
        return _mutuallyExclusiveSet;
    }

    /**
     * Sets mutually exclusive set.
     *
     * @param value the value
     */
    public void setMutuallyExclusiveSet(String value) {
        _mutuallyExclusiveSet = value;
    }

    /**
     * Gets mutually inclusive set.
     *
     * @return the mutually inclusive set
     */
    public String getMutuallyInclusiveSet() {
        return _mutuallyInclusiveSet;
    }

    /**
     * Sets mutually inclusive set.
     *
     * @param value the value
     */
    public void setMutuallyInclusiveSet(String value) {
        _mutuallyInclusiveSet = value;
    }

    /**
     * Gets is read only.
     *
     * @return the is read only
     */
    public boolean getIsReadOnly() {
        return _isReadOnly;
    }

    /**
     * Sets is read only.
     *
     * @param value the value
     */
    public void setIsReadOnly(boolean value) {
        _isReadOnly = value;
    }

    /**
     * Gets is required.
     *
     * @return the is required
     */
    public boolean getIsRequired() {
        return _isRequired;
    }

    /**
     * Sets is required.
     *
     * @param value the value
     */
    public void setIsRequired(boolean value) {
        _isRequired = value;
    }

    /**
     * Gets is defined.
     *
     * @return the is defined
     */
    public boolean getIsDefined() {
        return _isDefined;
    }

    /**
     * Sets is defined.
     *
     * @param value the value
     */
    public void setIsDefined(boolean value) {
        _isDefined = value;
    }

    //region Parsing issue members

    private boolean _isMissingArgument;

    private boolean _hasInvalidArgument;

    private boolean _hasIncompatibleArgument;

    private boolean _hasInvalidPath;

    /**
     * Gets is missing argument.
     *
     * @return the is missing argument
     */
    public boolean getIsMissingArgument() {
        return _isMissingArgument;
    }

    /**
     * Sets is missing argument.
     *
     * @param value the value
     */
    public void setIsMissingArgument(boolean value) {
        _isMissingArgument = value;
    }

    /**
     * Gets has invalid argument.
     *
     * @return the has invalid argument
     */
    public boolean getHasInvalidArgument() {
        return _hasInvalidArgument;
    }

    /**
     * Sets has invalid argument.
     *
     * @param value the value
     */
    public void setHasInvalidArgument(boolean value) {
        _hasInvalidArgument = value;
    }

    /**
     * Gets has incompatible argument.
     *
     * @return the has incompatible argument
     */
    public boolean getHasIncompatibleArgument() {
        return _hasIncompatibleArgument;
    }

    /**
     * Sets has incompatible argument.
     *
     * @param value the value
     */
    public void setHasIncompatibleArgument(boolean value) {
        _hasIncompatibleArgument = value;
    }

    /**
     * Gets has invalid path.
     *
     * @return the has invalid path
     */
    public boolean getHasInvalidPath() {
        return _hasInvalidPath;
    }

    /**
     * Sets has invalid path.
     *
     * @param value the value
     */
    public void setHasInvalidPath(boolean value) {
        _hasInvalidPath = value;
    }

    //endregion

    //region Members

    public Class<?> getMemberType() {
        // Returns null rather than throwing when there is no field.
        Class<?> t = null;
        if (_field != null) {
            t = _field.getType();
        }
        return t;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public Object getMemberValue() {
        try {
            Object v = null;
            if (_field != null) {
                // The value is read from _options, and access failures are rethrown unchecked as
                // ParseException.
                v = _field.get(_options);
            }
            return v;
        } catch (IllegalAccessException exception) {
            throw new ParseException(exception);
        }
    }

    /**
     * Gets default value.
     *
     * @return the default value
     */
    public Object getDefaultValue() {
        if (_field != null) {
            return Convert.toDefaultValue(_field.getType());
        }
        throw new ParseException(new IllegalArgumentException("The field is mandatory\r\nParameter name: field"));
    }

    /**
     * Has custom default value boolean.
     *
     * @return the boolean
     */
    public boolean hasCustomDefaultValue() {
        // A null value or the annotation's default "" both count as having no custom default.
        return ((_customDefaultValue != null) && !((_customDefaultValue instanceof String) && ("".equals(_customDefaultValue))));
    }

    //endregion

    //region Tests

    /**
     * Has required by boolean.
     *
     * @return the boolean
     */
    public boolean hasRequiredBy() {
        return (_requiredBy != null);
    }

    /**
     * Has optional by boolean.
     *
     * @return the boolean
     */
    public boolean hasOptionalBy() {
        return (_optionalBy != null);
    }

    /**
     * Has both names boolean.
     *
     * @return the boolean
     */
    public boolean hasBothNames() {
        // The constructor turns empty names into null, so an option declared without shortName
        // gives false here.
        return (_shortName != null) && (_longName != null);
    }

    /**
     * Is boolean boolean.
     *
     * @return the boolean
     */
    public boolean isBoolean() {
        // Only the primitive boolean matches. A Boolean field is handled by isNullable.
        return _field.getType() == boolean.class;
    }

    /**
     * Is array boolean.
     *
     * @return the boolean
     */
    public boolean isArray() {
        return _field.getType().isArray();
    }

    /**
     * Is list boolean.
     *
     * @return the boolean
     */
    public boolean isList() {
        return List.class.isAssignableFrom(_field.getType());
    }

    /**
     * Is nullable boolean.
     *
     * @return the boolean
     */
    public boolean isNullable() {
        Class<?> t = _field.getType();
        // Boxed wrapper types, which can hold null, unlike their primitives.
        return (t == Character.class || t == Boolean.class || t == Byte.class || t == Short.class || t == Integer.class || t == Long.class || t == Float.class || t == Double.class);
    }

    /**
     * Is parsed boolean.
     *
     * @return the boolean
     */
    public boolean isParsed() {
        Object value = getMemberValue();
        // A field holding exactly its type's default counts as not parsed, so explicitly passing
        // that default value cannot be told apart from omitting it.
        return (value != null) && !value.equals(getDefaultValue());
    }

    //endregion

    //region Public

    /**
     * Pre initialize.
     */
    public void preInitialize() {
        // Parse-once options keep their current value and become read-only once it differs from
        // the default. All other options are reset, so this must run before values are assigned.
        if (getParseOnce()) {
            if (isParsed()) {
                setIsReadOnly(true);
            }
        } else {
            if (hasCustomDefaultValue()) {
                preInitialize(getCustomDefaultValue());
            } else {
                preInitialize(getDefaultValue());
            }
        }
    }

    private void preInitialize(Object value) {
        try {
            // A custom default is text to convert; a type's default is set as it is.
            _field.set(_options, value instanceof String ? Convert.changeType((String) value, _field.getType()) : value);
        } catch (Exception e) {
            throw new ParseException(new IllegalArgumentException("Invalid pre-init value.", e));
        }
    }

    /**
     * Set value boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public boolean setValue(String value) {
        // List is checked before nullable, and nullable before scalar, so a List field never
        // reaches the scalar conversion.
        if (!getIsReadOnly()) {
            if (isList()) {
                return setListValue(value);
            } else if (isNullable()) {
                return setNullableValue(value);
            } else {
                return setScalarValue(value);
            }
        } else {
            // Read-only options report success, so a repeated parse-once option is not flagged as
            // an error.
            return true;
        }
    }

    /**
     * Set boolean value boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public boolean setBooleanValue(boolean value) {
        // Returns false only when the reflective set fails, for example on a type mismatch.
        if (!getIsReadOnly()) {
            try {
                _field.set(_options, value);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set array value boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public boolean setArrayValue(List<String> value) {
        if (!getIsReadOnly()) {
            try {
                // Appends to any existing array rather than replacing it. For example, 2 existing
                // elements plus 3 new values give length 5, with the new values at indices 2 to 4.
                Object newArray = null, array = _field.get(_options);
                Class<?> componentType = _field.getType().getComponentType();
                if (array != null) {
                    newArray = Array.newInstance(componentType, Array.getLength(array) + value.size());
                    for (int i = 0; i < Array.getLength(array); i++) {
                        Array.set(newArray, i, Array.get(array, i));
                    }
                } else {
                    array = Array.newInstance(componentType, 0);
                    newArray = Array.newInstance(componentType, value.size());
                }
                for (int i = 0; i < value.size(); i++) {
                    // One failed conversion returns false. The field is unchanged because it is
                    // only written after the loop.
                    Object o = Convert.changeType(value.get(i), componentType);
                    Array.set(newArray, i + Array.getLength(array), o);
                }
                _field.set(_options, newArray);
            } catch (Exception exception) {
                return false;
            }
        }
        return true;
    }

    private boolean setScalarValue(String value) {
        try {
            if (_field.getType().isEnum()) {
                Enum enumElement = null;
                // The first constant whose name compares equal wins. If no name matches, the
                // method returns false and the field is left as it was.
                Enum[] enumElements = (Enum[]) _field.getType().getEnumConstants();
                for (Enum e : enumElements) {
                    if (StringUtility.compare(e.name(), value, true) == 0) {
                        enumElement = e;
                        break;
                    }
                }
                if (enumElement != null) {
                    _field.set(_options, enumElement);
                } else {
                    return false;
                }
            } else {
                _field.set(_options, Convert.changeType(value, _field.getType()));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean setNullableValue(String value) {
        try {
            _field.set(_options, Convert.changeType(value, _field.getType()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Splits the argument on the default option separator.
    private boolean setListValue(String value) {
        try {
            List<String> fieldRef = new ArrayList<>();
            // A limit of -1 keeps trailing empty strings, so "a b " gives ["a", "b", ""] and ""
            // gives [""]. A null value throws here and returns false.
            String[] values = value.split(String.valueOf(Option.separator), -1);
            for (int i = 0; i < values.length; i++) {
                fieldRef.add(values[i]);
            }
            // Replaces any earlier list, unlike setArrayValue, which appends.
            _field.set(_options, fieldRef);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //endregion

    //region Constructors

    OptionInfo(CommandLineOptionsBase options, String longName) {
        // Carries only the options object and a long name. There is no field, attribute or flag.
        _options = options;
        _longName = longName;
    }

    private OptionInfo(CommandLineOptionsBase options, Option attribute) {
        if (attribute != null) {
            _options = options;
            _optionAttribute = attribute;
            // Empty annotation strings become null, so the has-tests can rely on null checks.
            _shortName = StringUtility.getNullIfEmpty(attribute.shortName());
            _longName = StringUtility.getNullIfEmpty(attribute.longName());
            _helpText = StringUtility.getNullIfEmpty(attribute.helpText());
            _isRequired = attribute.required();
            _requiredBy = attribute.requiredBy();
            _optionalBy = attribute.optionalBy();
            _isInputPath = attribute.inputPath();
            _isOutputPath = attribute.outputPath();
            _parseOnce = attribute.parseOnce();
            _overridesRules = attribute.overridesRules();
            _mutuallyExclusiveSet = StringUtility.getNullIfEmpty(attribute.mutuallyExclusiveSet());
            _mutuallyInclusiveSet = StringUtility.getNullIfEmpty(attribute.mutuallyInclusiveSet());
            // Stored as is, including "". hasCustomDefaultValue filters that case out.
            _customDefaultValue = attribute.customDefaultValue();
        } else {
            throw new ParseException(new IllegalArgumentException("The attribute is mandatory\r\nParameter name: attribute"));
        }
    }

    OptionInfo(CommandLineOptionsBase options, Option attribute, Field field) {
        // The attribute is validated first, so a null attribute is reported before a null field.
        this(options, attribute);
        if (field != null) {
            _field = field;
        } else {
            throw new ParseException(new IllegalArgumentException("The field is mandatory\r\nParameter name: field"));
        }
    }

    //endregion
}
