/*
 * Reflection helpers that turn an options object's fields into annotation/field pairs sorted by
 * long name, and that list an enum field's constant names. retrieveMemberList scans the fields
 * declared on the object's runtime class, keeps those passing isValidMember that carry Option,
 * then sorts them with StringUtility.compare.
 */
package com.torbetix.parser.util;

import com.torbetix.parser.annotations.Option;
import com.torbetix.parser.core.AttributeMemberPair;
import com.torbetix.parser.options.CommandLineOptionsBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

final public class ReflectionUtil
{

	/**
	 * Returns null when member is null or its type is not an enum; otherwise returns the constant
	 * names in declaration order, or alphabetically when sorted is true, so an enum {B, A} gives
	 * ["B","A"] or ["A","B"].
	 */
	public static String[] getEnumNames(Field member, boolean sorted) {
		String names[] = null; 
		
		if (member != null && member.getType().isEnum()) 
		{
			Enum<?> enumElements[] = (Enum<?>[]) member.getType().getEnumConstants();
			
			names = new String[enumElements.length];
			for (int x = 0; x < enumElements.length; x++)
				names[x] = enumElements[x].name();
		}
		
		if (names != null && sorted)
			Arrays.sort(names);
		
		return names;
	}

	public static ArrayList<AttributeMemberPair<Option, Field>> retrieveMemberList(CommandLineOptionsBase options) 
	{
		ArrayList<AttributeMemberPair<Option, Field>> list = new ArrayList<AttributeMemberPair<Option, Field>>();
		
		// A null options object yields an empty list rather than null.
		if (options != null)
		{
			// getDeclaredFields omits inherited fields, so options declared in a superclass are
			// not collected.
			Field membersInfo[] = options.getClass().getDeclaredFields();
			
			for (Field member : membersInfo)
			{
				if (isValidMember(member))
				{
					Option attribute = member.getAnnotation(Option.class);
					
					if (attribute != null)
						list.add(new AttributeMemberPair<Option, Field>(attribute, member));
				}
			}			
		}
		
		// order options by their long name
		Collections.sort(list,new Comparator<AttributeMemberPair<Option, Field>>() {
			public int compare(AttributeMemberPair<Option, Field> x, AttributeMemberPair<Option, Field> y) 
			{
				return StringUtility.compare(x.getLeft().longName(),y.getLeft().longName(),false);
			}
		});
		
		return list;
	}
	
	// only non-final instance fields can receive option values
	private static boolean isValidMember(Field member) {
		if (member != null)
		{
			int modifiers = member.getModifiers(); 
			
			if (!Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers))
				return true;
		}
		
		return false;
	}

}
