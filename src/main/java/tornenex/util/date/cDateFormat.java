/*
 * Parses date strings by trying a fixed list of formats in order and reformats them for display,
 * using either the default format or a locale's medium date-time style. Parsing returns the result
 * of the first format that succeeds, and only the last format's ParseException reaches the caller.
 * The millisecond formatters share one static Date.
 */
package tornenex.util.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cDateFormat
{
	public static String formatDate(String date) throws ParseException
	{
		Date d = null;
		// All but the last format are tried here. The first format that parses wins, and the
		// result is always written with the first entry, the full date-time style.
		for (int i = 0; i < kDateFormats.length - 1; ++i)
		{
			try
			{
				d = kDateFormats[i].parse(date);
				return kDateFormats[0].format(d);
			}
			catch (ParseException e)
			{
				// keep silent, just try the next one
			}
		}
		
		// the last format is tried outside the loop so that its ParseException propagates
		d = kDateFormats[kDateFormats.length - 1].parse(date);
		return kDateFormats[0].format(d);
	}
	
	/**
	 * A null locale falls back to the locale-free path; otherwise the output uses that locale's
	 * medium date-time style.
	 */
	public static String formatDate(String date, Locale locale) throws ParseException
	{
		if (locale == null)
			return formatDate(date);
		
		long msec = parseDate(date, locale);
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date(msec));
	}
	
	public static long parseDate(String date) throws ParseException
	{
		Date d = null;
		for (int i = 0; i < kDateFormats.length - 1; ++i)
		{
			try
			{
				d = kDateFormats[i].parse(date);
				return d.getTime();
			}
			catch (ParseException e)
			{
				// keep silent, just try the next one
			}
		}
		
		// the last format is tried outside the loop so that its ParseException propagates
		d = kDateFormats[kDateFormats.length - 1].parse(date);
		return d.getTime();
	}
	
	/**
	 * The locale's medium date-time style is used only when every format in the fixed list fails,
	 * and that fallback's ParseException propagates.
	 */
	public static long parseDate(String date, Locale locale) throws ParseException
	{
		try
		{
			return parseDate(date);
		}
		catch (ParseException e)
		{
			// keep silent, fall back to the locale specific format
		}
		
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).parse(date).getTime();
	}
	
	public static String formatDate(long msec)
	{
		fDate.setTime(msec);
		return kDispFormat.format(fDate);
	}
	
	/**
	 * A null locale gives the default display format; otherwise the locale's medium style formats
	 * a fresh Date instead of the shared one.
	 */
	public static String formatDate(long msec, Locale locale)
	{
		fDate.setTime(msec);
		if (locale == null)
			return kDispFormat.format(fDate);
		else
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date(msec));
	}
	
	/**
	 * Uses the fixed yyyy-MM-dd HH:mm:ss pattern in the JVM's default time zone; for example, 0
	 * msec in a UTC zone becomes 1970-01-01 00:00:00.
	 */
	public static String formatDateForWindchill(long msec)
	{
		fDate.setTime(msec);
		return kWindchillDispFormat.format(fDate);
	}
	
	private static final DateFormat	kWindchillDispFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat	kDispFormat				= DateFormat.getDateTimeInstance();
	/**
	 * Order matters: full to short date-time styles come first, then explicit patterns with times,
	 * then date-only styles and patterns. A string is read by the first format in this order that
	 * can parse it.
	 */
	private static final DateFormat[] kDateFormats			= { DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL),
			DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM),
			DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
			new SimpleDateFormat("MMM d, yyyy HH:mm:ss aaa"), new SimpleDateFormat("d MMM yyyy HH:mm aaa"), new SimpleDateFormat("MM/dd/yy HH:mm aaa"),
			kWindchillDispFormat, new SimpleDateFormat("MMM d, yyyy HH:mm"), new SimpleDateFormat("MM/dd/yy HH:mm"),
			new SimpleDateFormat("d MMM yyyy HH:mm"), DateFormat.getDateInstance(DateFormat.FULL), DateFormat.getDateInstance(DateFormat.LONG),
			DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT),
			new SimpleDateFormat("MMM d, ''yy"), new SimpleDateFormat("MMM d, yyyy"), new SimpleDateFormat("d MMM yyyy"),
			new SimpleDateFormat("d MMM yy"), new SimpleDateFormat("MM/dd/yy") };
	private static final Date		fDate					= new Date();
}
