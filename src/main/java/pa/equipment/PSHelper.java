/*
 * Cuts values out of a text buffer using a set prefix and suffix, and removes the consumed text
 * from the buffer. With an empty suffix, get never yields a value, so ifSimpleCheck reports that
 * case and getSimple takes the whole remainder instead.
 */
package pa.equipment;

import java.util.ArrayList;

public class PSHelper {
	public String prefix = new String();
	public String suffix = new String();
	
	/**
	 * True whenever suffix is empty, whatever the prefix.
	 */
	public boolean ifSimpleCheck() {
		return (prefix.length() == 0 && suffix.length() == 0) ||
				prefix.length() != 0 && suffix.length() == 0;
	}
	
	/**
	 * Отбрасывает содержимое буфера до префикса и возвращает остаток буфера,
	 * очищая буфер.
	 * 
	 * @param buffer
	 * @return Массив из одной строки, или null если префикс задан, но не найден
	 */
	public String[] getSimple(final StringBuilder buffer)
	{
		final int prefixLen = prefix.length();
		int prefixPos = -1;
		
		if(!prefix.isEmpty() && prefixLen > 0)
		{
			prefixPos = buffer.indexOf(prefix);
			if(prefixPos == -1) 
				return null;
		}
		// The prefix stays in the result: prefix "#" with buffer "xx#123" returns ["#123"]. With
		// an empty prefix the whole buffer, even when empty, is returned.
		if(prefixPos > 0)
			buffer.delete(0, prefixPos);
		final String value = buffer.toString(); 
		
		if(value == null)
			return null;
		
		buffer.delete(0, buffer.length());
		return new String[] { value };
	}
	
	public String[] get(final StringBuilder buffer)
	{
		final ArrayList<String> values = new ArrayList<String>();
		
		final int prefixLen = prefix.length();
		final int suffixLen = suffix.length();
		int prefixPos = -1;
		int suffixPos = -1;
		
		while(true)
		{
			prefixPos = prefix.isEmpty() || prefixLen <= 0 ? -1 : buffer.indexOf(prefix);
			suffixPos = suffix.isEmpty() || suffixLen <= 0 ? -1 : buffer.indexOf(suffix);

			if(prefixPos == -1 && suffixPos == -1)
				break;

			if(prefixPos != -1 && suffixPos != -1)
			{
				// With prefix "<" and suffix ">", the buffer "a>b<12>c<3" first loses "a>". It
				// then yields "12", leaving "bc<3", and stops at the unmatched prefix. Text before
				// a prefix is kept.
				if(suffixPos < prefixPos)
				{
					// хвост неполного кадра перед префиксом отбрасывается
					buffer.delete(0, suffixPos + suffixLen);
					continue;
				}
				final String value = buffer.substring(prefixPos + prefixLen, suffixPos);
				buffer.delete(prefixPos, suffixPos + suffixLen);
				values.add(value);
			}
			else if(prefixPos == -1 && suffixPos != -1)
			{
				// A suffix with no prefix found yields everything before it, even when a prefix is
				// set.
				final String value = buffer.substring(0, suffixPos);
				buffer.delete(0, suffixPos + suffixLen);
				values.add(value);
			}
			else
			{
				// префикс найден, суффикс ещё не получен
				break;
			}
		}
						
		return values.size() > 0 
			? values.toArray(new String[values.size()])
			: null;
	}
}
