/*
 * Joins its string arguments into one string with a separator between neighbours and none after
 * the last. joinPaths uses Separators.comma and joinKeys uses Separators.colon. A null array or no
 * arguments gives "".
 */
package com.pelvano.library.core;

import com.pelvano.library.model.enums.Separators;

/**
 * 分隔符连接操作类
 *
 */
public class SeparatorJoiner
{

	/**
	 * 路径分隔符
	 */
	public static String joinPaths(String... parts)
    {
        String result="";
        if(parts==null)
            return result;
        int partIndex=0;
        for (String part : parts)
        {
            partIndex++;
            // partIndex equal to parts.length marks the last element, so ("a","b","c") gets two
            // separators and no trailing one.
            result+= partIndex==parts.length ?   part : part+ Separators.comma;
        }
        return result;
    }
	/**
	 * KEY分隔符
	 */
	public static String joinKeys(String... parts)
	{
		  String result="";
	        if(parts==null)
	            return result;
	        int partIndex=0;
	        for (String part : parts)
	        {
	            partIndex++;
	            // Same rule as joinPaths: each element except the last is followed by the
	            // separator.
	            result+= partIndex==parts.length ? part: part+ Separators.colon;
	        }
	        return result;
	}
}
