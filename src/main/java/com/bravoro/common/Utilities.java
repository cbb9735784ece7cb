/*
 * Static helpers for the rest of the program: string rewriting, date parsing and formatting,
 * amount formatting, sorting of Hashtable entries, HTML address rendering, capture of servlet
 * request parameters, debug dumps of an object's public fields, and generation of transaction
 * numbers. Methods do not depend on each other's state. The shared state is the log4j logger and a
 * random generator that is created on first use. Most methods catch Exception, log it with the
 * text from getStackTraceAsString, and return a fallback instead of throwing. The fallback is an
 * empty string, 0, null or an empty Vector. Date helpers default to the dd/MM/yyyy pattern and to
 * the JVM's default time zone and locale unless a zone or pattern is passed in.
 */
package com.bravoro.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * All members are static; the class holds no per-call state, so callers never create an instance.
 */
public class Utilities {
    /**
     * Most error paths log here at error level, and the printObjectValues overloads that take one
     * or two arguments log at debug level; the three-argument printObjectValues and
     * reStructureObject write elsewhere.
     */
    static Logger Log =
            Logger.getLogger(Utilities.class.getName());

    private static final String CLASS_NAME = "Utilities";

    /**
     * Left null until genTransNbr first needs it; the same generator is reused by every later
     * call.
     */
    private static Random _random = null;

    /**
     * Exclusive upper bound passed to nextInt in genTransNbr, so the random addend lies in the
     * range 0 to 1,999,999,999.
     */
    private static int n = 2000000000;

    private static int t = 999;

    /**
     * Shifts every character up by the length of the whole input, so "abc" (length 3) becomes
     * "def". deCryption undoes this only because the shift keeps the length unchanged. A null
     * input throws inside the try, gets logged, and yields "".
     */
    public static String enCryption(final String strPassword) {
        int intLength = 0;
        int intCnt = 0;
        char tempChar;
        String enCrypt = new String();
        try {
            intLength = strPassword.length();
            for (intCnt = 0; intCnt < intLength; intCnt++) {
                tempChar = strPassword.charAt(intCnt);
                tempChar += intLength;
                enCrypt = enCrypt + tempChar;
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while Encrypting the Password in Utilities:enCrypt(String)"
                            + getStackTraceAsString(e));
        }
        return enCrypt.toString();
    }

    /**
     * Inverse of enCryption: each character moves down by the input length, so "def" (length 3)
     * returns to "abc". A null input is logged and yields "".
     */
    public static String deCryption(final String strPassword) {
        int intLength = 0;
        int intCnt = 0;
        char tempChar;
        String deCrypt = new String();
        try {
            intLength = strPassword.length();
            for (intCnt = 0; intCnt < intLength; intCnt++) {
                tempChar = strPassword.charAt(intCnt);
                tempChar -= intLength;
                deCrypt = deCrypt + tempChar;
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while Decrypting the Password in Utilities:deCrypt(String)"
                            + getStackTraceAsString(e));
        }
        return deCrypt.toString();
    }

    /**
     * Null or blank text returns 0. Otherwise the trimmed text goes to Double.valueOf, which also
     * accepts forms such as "1e3" (1000.0). Text that does not parse is logged and also returns 0,
     * so a result of 0 does not show whether parsing worked.
     */
    public static double getDoubleValueFromString(final String amt) {
        double value = 0;
        try {
            if (amt != null && amt.trim().length() != 0) {
                value = Double.valueOf(amt.trim()).doubleValue();
            } else {
                value = 0;
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while converting String to Doublein Utilities::getDoubleValueFromString(String amt)"
                            + getStackTraceAsString(e));
        }
        return value;
    }

    /**
     * Returns the stack trace in String object.
     *
     * @param e
     *            the Exception the stack trace to be retrieved
     * @return String object containing the stack trace of the exception
     */
    public static String getStackTraceAsString(final Exception e) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final PrintWriter writer = new PrintWriter(bytes, true);
        // printStackTrace writes through println, and the writer's auto-flush pushes each line
        // into the byte buffer, so the buffer is complete before toString decodes it with the
        // platform charset.
        e.printStackTrace(writer);
        return bytes.toString();
    }

    /**
     * Returns the String object based on the object contents.
     *
     * @param object
     *            Object to be checked for null
     * @param type
     *            the type which is to be verified
     * @return String object containing the string object if not null or it returns the corresponding
     *         String object based on the type
     */
    public static String getValidData(final Object object, final String type) {
        // Stays "" for a type the chain below does not list, and also when both object and type
        // are null: the NullPointerException from equalsIgnoreCase is caught and logged.
        String retval = "";
        try {
            // A non-null object always wins, whatever the type; type only picks the default text
            // for null.
            if (object != null) {
                return object.toString();
            } else if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("long")) {
                return "0";
            } else if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("date")) {
                return "";
            } else if (type.equalsIgnoreCase("double") || type.equalsIgnoreCase("float")) {
                return "0.0";
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while returning string in Utilities::getValidData(Object object,String type)"
                            + getStackTraceAsString(e));
        }
        return retval;
    }

    /**
     * Replaces every occurrence of the given character with the given string.
     *
     * @param inputString
     *            String to be searched
     * @param ctr
     *            character to be replaced
     * @param outputString
     *            replacement string
     * @return String with all occurrences replaced
     */
    public static String replace(final String inputString, final char ctr,
            final String outputString) {
        // Turns the character into a one-character string so both overloads share one replacement
        // routine.
        return replace(inputString, String.valueOf(ctr), outputString);
    }

    /**
     * Replaces every occurrence of the given substring with the given string.
     *
     * @param ipString
     *            String to be searched
     * @param ctr
     *            substring to be replaced
     * @param repc
     *            replacement string
     * @return String with all occurrences replaced, or the input if it is null or empty
     */
    public static String replace(String ipString, final String ctr, final String repc) {
        // Null and "" come back unchanged rather than as a new empty string.
        if (ipString == null || ipString.equals("")) {
            return ipString;
        }
        String opString = "";
        // Each pass adds the text before the match plus the replacement, then keeps only the text
        // after the match. Inserted text is therefore never searched again. Replacing "," with ";"
        // in "a,b,,c" gives "a;b;;c", and replacing "a" with "aa" in "aa" stops at "aaaa".
        int pos = ipString.indexOf(ctr);
        while (pos >= 0) {
            opString = opString + ipString.substring(0, pos) + repc;
            ipString = ipString.substring(pos + ctr.length());
            pos = ipString.indexOf(ctr);
        }
        // Adds what is left after the last match, or the whole input when nothing matched.
        opString = opString + ipString;
        return opString;
    }

    /**
     * Returns the given date in string format based on the format specified and TimeZone.
     *
     * @param tz
     *            TimeZone
     * @param format
     *            SimpleDateFormat
     * @param date
     *            Date
     * @return String object containing the given date in string format
     */
    public static String getTodaysDate(final TimeZone tz, final String format, final Date date) {
        // The factory result is cast to SimpleDateFormat so a pattern can be applied; the MEDIUM
        // style only sets the starting pattern, which applyPattern then replaces.
        SimpleDateFormat dateFormatter =
                (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormatter.setTimeZone(tz);
        try {
            // An invalid pattern throws IllegalArgumentException and a null one
            // NullPointerException; both fall back to dd/MM/yyyy.
            dateFormatter.applyPattern(format);
        } catch (final Exception e) {
            dateFormatter.applyPattern("dd/MM/yyyy");
        }
        // Formats the date passed in, not the current time, as seen in the given zone.
        return dateFormatter.format(date);
    }

    /**
     * Returns the formatted date based on the format specified.
     *
     * @param date
     *            Date date to be formatted
     * @param format
     *            String Format to which the date is to be formmated
     * @return String object containing the formatted date
     */
    public static String getFormattedDate(final String date, final String format) {
        // Only "" is short-circuited, so date must be non-null. The text is parsed by the private
        // overload, which detects the field order, and is then written out in the requested
        // pattern. For example, month-first input with "yyyy-MM-dd" comes out year-first.
        if (date.equals("")) {
            return "";
        }
        final Date formattedDate = getFormattedDate(date);
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(formattedDate);
    }

    /**
     * Parses the given date string into a Date.
     *
     * @param date
     *            Date date to be parsed
     * @return returns parsed date
     */
    private static Date getFormattedDate(final String date) {
        // Works out the separator and field order from the text itself. The delimiter is '-' if a
        // dash appears after the first character, otherwise '/' if a slash does. With neither, the
        // whole string is one token, and the second nextToken throws NoSuchElementException to the
        // caller.
        String year = "";
        String day = "";
        String month = "";
        String delimiter = "-";
        int index = 0;
        if (date.indexOf("-") > 0) {
            delimiter = "-";
            index = date.indexOf("-");
        } else if (date.indexOf("/") > 0) {
            delimiter = "/";
            index = date.indexOf("/");
        }
        final StringTokenizer st = new StringTokenizer(date.toString(), delimiter);
        while (st.hasMoreTokens()) {
            // A first separator at index 2 means a two-character first field, as in "MM/dd/yyyy",
            // read as month, day, year. Any other position, such as index 4 for "yyyy-MM-dd", is
            // read as year, month, day.
            if (index == 2) {
                month = st.nextToken();
                day = st.nextToken();
                year = st.nextToken();
            } else {
                year = st.nextToken();
                month = st.nextToken();
                day = st.nextToken();
            }
        }

        // The deprecated constructor takes years since 1900 and a zero-based month, so year 2020
        // becomes 120 and month 12 becomes 11. Out-of-range values roll over leniently instead of
        // failing.
        final Date formattedDate =
                new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) - 1,
                        Integer.parseInt(day));
        return formattedDate;
    }

    /**
     * Returns the keyLists objects from sorted hashtable object in a vector format.
     *
     * @param hash
     *            Hashtable to be sorted
     * @return Vector object containing the list of sorted objects
     */
    public static Vector sortHashtable(final Hashtable hash) {
        // Each key is cast to String, so a non-String key throws ClassCastException, which is
        // logged and gives an empty Vector. A null result from sortHashtableKeys also ends in the
        // empty Vector at the bottom.
        try {
            if (hash == null || hash.isEmpty()) {
                return new Vector();
            }
            final Map.Entry[] mapEntries = sortHashtableKeys(hash);
            if (mapEntries != null) {
                // Copy sorted keys into a vector in sorted order
                final int len = mapEntries.length;
                final Vector sortedKeyList = new Vector(len);
                for (int i = 0; i < len; i++) {
                    sortedKeyList.add((String) mapEntries[i].getKey());
                }
                return sortedKeyList;
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while adding the sorted data into Vector from Hashtable in Utilities::sortHashtable(Hashtable hash)"
                            + getStackTraceAsString(e));
        }
        return new Vector();
    }

    /**
     * Returns the entries of the hashtable sorted by key.
     *
     * @param hash
     *            Hashtable
     * @return array containing the entries in key order from the hashtable
     */
    public static Map.Entry[] sortHashtableKeys(final Hashtable hash) {
        // Copies the entries into an array and sorts them by key, choosing numeric or text order
        // once for the whole sort. Null or empty input returns null, and any failure is logged and
        // also returns null. The entries in the array come from the table's own entry set.
        try {

            if (hash == null || hash.isEmpty()) {
                return null;
            }
            // Transfer entry set to array
            final Set set = hash.entrySet();
            final Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

            char c;
            // The mode is chosen from whichever entry the Hashtable iteration yields first, and
            // that order follows hashing. A table that mixes digit-led and other keys can
            // therefore sort either way. An empty first key makes charAt throw, and the method
            // returns null.
            final char c0 = entries[0].getKey().toString().charAt(0);
            if (c0 >= '0' && c0 <= '9') {
                c = 'I';
            } else {
                c = 'S';
            }
            final char ch = c;
            // Sort keys
            Arrays.sort(entries, new Comparator() {
                // Scratch fields shared across compare calls, so one comparator instance is only
                // suitable for a single sort at a time.
                String s1 = "";

                String s2 = "";

                @Override
                public int compare(final Object o1, final Object o2) {
                    s1 = ((Map.Entry) o1).getKey().toString();
                    s2 = ((Map.Entry) o2).getKey().toString();
                    // In 'I' mode keys are compared as Integers: "9" sorts before "10", whereas
                    // text order would put "10" first. A pair where either key fails to parse
                    // drops out of the switch and is compared as text, for that pair only.
                    switch (ch) {
                    case 'I':
                        try {
                            final Integer i1 = new Integer(s1);
                            final Integer i2 = new Integer(s2);
                            return i1.compareTo(i2);
                        } catch (final NumberFormatException nexp) {
                        }
                    }
                    return s1.compareTo(s2);
                }

            });
            return entries;

        } catch (final Exception e) {
            Log.error(
                    "Exception occured while sorting Hashtable values in Utilities:sortHashtableKeys(Hashtable hash) "
                            + getStackTraceAsString(e));
        }
        return null;
    }

    /**
     * Returns the entries of the hashtable sorted by value.
     *
     * @param hash
     *            Hashtable
     * @return array containing the entries in value order from the hashtable
     */
    public static Map.Entry[] sortHashtableValues(final Hashtable hash) {
        // Passes an empty type, so the two-argument overload infers integer or text order instead
        // of using an explicit type.
        try {

            if (hash == null || hash.isEmpty()) {
                return null;
            }
            final Map.Entry[] entries = sortHashtableValues(hash, "");
            return entries;

        } catch (final Exception e) {
            Log.error(
                    "Exception occured while sorting Hashtable values in Utilities:sortHashtableValues(Hashtable hash) "
                            + getStackTraceAsString(e));
        }
        return null;
    }

    /**
     * Returns the entries of the hashtable sorted by value.
     *
     * @param hash
     *            Hashtable
     * @param type
     *            Type of data to sorted
     * @return array containing the entries in value order from the hashtable
     */
    public static Map.Entry[] sortHashtableValues(final Hashtable hash, final String type) {
        // Sorts entries by the toString of their values. The type name picks the comparison: byte,
        // short, int, long, float, double, date or, for anything else, text. Null or empty input
        // returns null, and a failure during sorting is logged and returns null.
        try {

            if (hash == null || hash.isEmpty()) {
                return null;
            }
            // Transfer entry set to array
            final Set set = hash.entrySet();
            final Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

            char c;
            if (type != null && type.trim().length() != 0) {
                if (type.equalsIgnoreCase("byte")) {
                    c = 'B';
                } else if (type.equalsIgnoreCase("short")) {
                    c = 'H';
                } else if (type.equalsIgnoreCase("int")) {
                    c = 'I';
                } else if (type.equalsIgnoreCase("long")) {
                    c = 'L';
                } else if (type.equalsIgnoreCase("float")) {
                    c = 'F';
                } else if (type.equalsIgnoreCase("double")) {
                    c = 'D';
                } else if (type.equalsIgnoreCase("date")) {
                    c = 'T';
                } else {
                    c = 'S';
                }
            } else {
                // With no type given, the choice looks at the first entry's key, not its value: a
                // leading digit picks integer comparison of the values, otherwise text comparison.
                final char c0 = entries[0].getKey().toString().charAt(0);
                if (c0 >= '0' && c0 <= '9') {
                    c = 'I';
                } else {
                    c = 'S';
                }
            }
            final char ch = c;
            // Sort by values
            Arrays.sort(entries, new Comparator() {
                String s1 = "";

                String s2 = "";

                @Override
                public int compare(final Object o1, final Object o2) {
                    Byte b1, b2;
                    Short sh1, sh2;
                    Integer i1, i2;
                    Long l1, l2;
                    Float f1, f2;
                    Double d1, d2;
                    s1 = ((Map.Entry) o1).getValue().toString();
                    s2 = ((Map.Entry) o2).getValue().toString();
                    // The byte, short, long, float and double cases parse with no fallback. One
                    // unparsable value throws out of Arrays.sort, and the outer catch logs it and
                    // returns null. Only the 'I' case retries a failing pair as text.
                    switch (ch) {
                    case 'B':
                        b1 = new Byte(s1);
                        b2 = new Byte(s2);
                        return b1.compareTo(b2);
                    case 'H':
                        sh1 = new Short(s1);
                        sh2 = new Short(s2);
                        return sh1.compareTo(sh2);

                    case 'I':

                        try {
                            i1 = new Integer(s1);
                            i2 = new Integer(s2);
                            return i1.compareTo(i2);
                        } catch (final NumberFormatException nexp) {
                            return s1.compareTo(s2);
                        }
                    case 'L':
                        l1 = new Long(s1);
                        l2 = new Long(s2);
                        return l1.compareTo(l2);
                    case 'F':
                        f1 = new Float(s1);
                        f2 = new Float(s2);
                        return f1.compareTo(f2);
                    case 'D':
                        d1 = new Double(s1);
                        d2 = new Double(s2);
                        return d1.compareTo(d2);
                    // Date values must be dd/MM/yyyy text for getSqlDateFromString. When either
                    // side fails to convert (that call logs an error and returns null), the break
                    // sends the pair to text comparison.
                    case 'T':
                        final Date t1 = getSqlDateFromString(s1);
                        final Date t2 = getSqlDateFromString(s2);
                        if (t1 != null && t2 != null) {
                            return t1.compareTo(t2);
                        }
                        break;

                    }
                    // Default and fallback order: case-sensitive lexicographic comparison of the
                    // value strings.
                    return s1.compareTo(s2);
                }
            });
            return entries;

        } catch (final Exception e) {
            Log.error(
                    "Exception occured while sorting Hashtable values in Utilities:sortHashtableValues(Hashtable hash, final String type) "
                            + getStackTraceAsString(e));
        }
        return null;
    }

    /**
     * Reads dd/MM/yyyy text as day, month and year tokens and builds a java.sql.Date at local
     * midnight. Year 2020 becomes 120 and month 12 becomes 11 for the deprecated constructor, and
     * out-of-range fields roll over leniently. Null or empty input returns null, and malformed
     * text is logged and returns null.
     */
    public static java.sql.Date getSqlDateFromString(final String stringDate) {
        int day = 0;
        int month = 0;
        int year = 0;
        Date utilDate = null;
        java.sql.Date sqlDate = null;
        StringTokenizer st = null;
        try {
            if (stringDate == null || stringDate.length() == 0) {
                return sqlDate;
            }
            st = new StringTokenizer(stringDate, "/");
            day = Integer.valueOf(st.nextToken()).intValue();
            month = Integer.valueOf(st.nextToken()).intValue();
            year = Integer.valueOf(st.nextToken()).intValue();
            year -= 1900;
            sqlDate = new java.sql.Date(year, month - 1, day);
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while formatting dd/MM/yyyy String date into java.sql.Date ie., yyyy-mm-dd in Utilities:getSqlDateFromString(String stringDate)=>"
                            + getStackTraceAsString(e));
        }
        return sqlDate;
    }

    /**
     * Turns yyyy-MM-dd text, optionally followed by a time, into dd/MM/yyyy. Tokens are reordered
     * but not padded or checked, and any failure yields "" after logging.
     */
    public static String getValidDate(String stringDate) {
        String day = "";
        String month = "";
        String year = "";
        String sDate = "";
        final Date utilDate = null;
        StringTokenizer st = null;
        try {
            if (stringDate == null || stringDate.length() < 1) {
                return sDate;
            }
            // Converting yyyy-mm-dd --- 0000-00-00 00:00:00 to dd/MM/yyyy
            if (stringDate != null && stringDate.length() > 10) {
                stringDate = stringDate.substring(0, stringDate.indexOf(" "));
            }

            // If the cut still leaves more than 10 characters, the text is not a bare date and ""
            // is returned.
            if (stringDate == null || stringDate.length() > 10) {
                return sDate;
            }
            // Dashes become slashes so that yyyy-MM-dd and yyyy/MM/dd split the same way; the
            // substring covers the whole string. Fewer than three tokens throws
            // NoSuchElementException and yields "".
            stringDate = stringDate.substring(0, stringDate.length()).replace('-', '/');
            st = new StringTokenizer(stringDate, "/");
            year = st.nextToken();
            month = st.nextToken();
            day = st.nextToken();

            sDate = day + "/" + month + "/" + year;
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while converting yyyy-mm-dd to dd/MM/yyyyin Utilities:getValidDate(String stringDate)=>"
                            + getStackTraceAsString(e));
        }

        return sDate;
    }

    /**
     * Reads today's day, month and year in the default zone and rebuilds them through the
     * deprecated constructor, so the result has no time of day (local midnight). The +1 on the
     * month and the -1 below cancel out.
     */
    public static java.sql.Date getTodaysSqlDate() {
        GregorianCalendar cal = null;
        java.sql.Date sqlDate = null;
        try {
            cal = new GregorianCalendar();
            final int day = cal.get(Calendar.DATE);
            final int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            year -= 1900;
            sqlDate = new java.sql.Date(year, month - 1, day);
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while getting today's java.sql.date using GregorianCalendar.ie., yyyy-mm-dd in Utilities:getTodaysSqlDate()=>"
                            + getStackTraceAsString(e));
        }
        return sqlDate;
    }

    /**
     * Builds one HTML string in this order: addr1, addr2, addr3, city, zip, state, country. Parts
     * that are null or whitespace-only are skipped, and one trailing comma is removed from the
     * later parts. Parts after addr1 are prefixed by ",<BR>", so a blank addr1 leaves a leading
     * ",<BR>". For example, addr1 "A", city "C" and zip "Z" give "A,<BR>C - Z". With no parts at
     * all, or on an exception, the result is "---".
     */
    public static String getValidAddress(final String addr1, final String addr2, final String addr3,
            final String city, final String state, final String country, final String zipCode) {
        String address = "";
        try {
            if (addr1 != null && addr1.trim().length() > 0) {
                // addr1 is used as given; unlike the later parts, its trailing comma is not
                // stripped.
                address = addr1;
            }
            if (addr2 != null && addr2.trim().length() > 0) {
                address = address + ",<BR>";
                if (addr2.endsWith(",")) {
                    address = address + addr2.substring(0, addr2.length() - 1);
                } else {
                    address = address + addr2;
                }
            }
            if (addr3 != null && addr3.trim().length() > 0) {
                address = address + ",<BR>";
                if (addr3.endsWith(",")) {
                    address = address + addr3.substring(0, addr3.length() - 1);
                } else {
                    address = address + addr3;
                }
            }
            if (city != null && city.trim().length() > 0) {
                address = address + ",<BR>";
                if (city.endsWith(",")) {
                    address = address + city.substring(0, city.length() - 1);
                } else {
                    address = address + city;
                }
            }
            // The zip is attached with " - " instead of a line break, so it follows the city, or
            // whatever part came last when the city is blank.
            if (zipCode != null && zipCode.trim().length() > 0) {
                address = address + " - ";
                if (zipCode.endsWith(",")) {
                    address = address + zipCode.substring(0, zipCode.length() - 1);
                } else {
                    address = address + zipCode;
                }
            }
            if (state != null && state.trim().length() > 0) {
                address = address + ",<BR>";
                if (state.endsWith(",")) {
                    address = address + state.substring(0, state.length() - 1);
                } else {
                    address = address + state;
                }
            }
            if (country != null && country.trim().length() > 0) {
                address = address + ",<BR>";
                if (country.endsWith(",")) {
                    address = address + country.substring(0, country.length() - 1);
                } else {
                    address = address + country;
                }
            }
            if (address.equals("")) {
                address = "---";
            }

        } catch (final Exception e) {
            address = "---";
            Log.error(
                    "Exception occured while appending the various sub address the main String objectin Utilities:getValidAddress(String,String,String,String,String,String,String)"
                            + getStackTraceAsString(e));
        }
        return address;
    }

    /**
     * Joins city, state and country with ",<BR>", using the same rules as the seven-argument
     * overload: blank parts are skipped, one trailing comma is removed from state and country, and
     * the result falls back to "---".
     */
    public static String getValidAddress(final String jurdCity, final String jurdState,
            final String jurdCnty) {
        String address = "";
        try {
            if (jurdCity != null && jurdCity.trim().length() > 0) {
                address = jurdCity;
            }
            if (jurdState != null && jurdState.trim().length() > 0) {
                address = address + ",<BR>";
                if (jurdState.endsWith(",")) {
                    address = address + jurdState.substring(0, jurdState.length() - 1);
                } else {
                    address = address + jurdState;
                }
            }
            if (jurdCnty != null && jurdCnty.trim().length() > 0) {
                address = address + ",<BR>";
                if (jurdCnty.endsWith(",")) {
                    address = address + jurdCnty.substring(0, jurdCnty.length() - 1);
                } else {
                    address = address + jurdCnty;
                }
            }
            if (address.equals("")) {
                address = "---";
            }
        } catch (final Exception e) {
            address = "---";
            Log.error(
                    "Exception occured while appending the various jurisdiction addressesto the main String object in Utilities:getValidAddress(String,String,String)=>"
                            + getStackTraceAsString(e));
        }
        return address;

    }

    /**
     * Puts a backslash before every single quote, so "a'b'c" becomes "a\'b\'c". Each insertion is
     * followed by trim, so leading and trailing whitespace is removed only when a quote is
     * present. A null input throws NullPointerException, which is not caught here.
     */
    public static String stringManager(String inputString) {
        int i = 0;
        if (inputString.indexOf("\'") != -1) {
            StringBuffer sb = new StringBuffer(inputString);
            i = inputString.indexOf("\'");
            sb.insert(i, "\\");
            inputString = (sb.toString()).trim();
            while (true) {
                // The backslash inserted at i moved the quote found there to i+1, so i+2 is the
                // first position not yet checked.
                if (inputString.indexOf("\'", i + 2) != -1) {
                    sb = new StringBuffer(inputString);
                    i = inputString.indexOf("\'", i + 2);
                    if (i == -1) {
                        break;
                    }
                    sb.insert(i, "\\");
                    inputString = (sb.toString()).trim();
                } else {
                    break;
                }
            }
        }
        return (inputString);
    }

    /**
     * MEDIUM date and MEDIUM time in the default locale, shown in the given zone.
     */
    public static String getTodaysDateWithTime(final TimeZone tz) {
        final Date date = getCalendar().getTime();
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        df.setTimeZone(tz);
        final String dateTime = df.format(date);
        return (dateTime);
    }

    /**
     * LONG date and MEDIUM time in the default locale and zone. getResultOf2DatesDiff calls this
     * only to log the value.
     */
    public static String getTodaysDateWithTime() {
        final Date date = Calendar.getInstance().getTime();
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        final String dateTime = df.format(date);
        return (dateTime);
    }

    /**
     * Joins the pieces between commas, so "1,234,567" becomes "1234567". Runs of commas disappear
     * too, because the tokenizer skips empty tokens. Null or blank input gives "".
     */
    public static String removeCommas(final String amtString) {
        String returnStr = "";
        try {
            if (amtString != null && amtString.trim().length() > 0) {
                if (amtString.indexOf(',') != -1) {
                    final StringTokenizer st = new StringTokenizer(amtString, ",");
                    while (st.hasMoreTokens()) {
                        returnStr = returnStr + st.nextToken();
                    }
                } else {
                    returnStr = amtString;
                }
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while removing commas from the String in Utilities:removeCommas(String)=>"
                            + getStackTraceAsString(e));
        }
        return returnStr;

    }

    /**
     * Acts only when the first '.' is also the last character. "100." becomes "100", while "1.50"
     * and "1.5." are unchanged because their first period comes earlier. When the rule applies
     * there is just one period, so replace plus trim removes it along with any surrounding
     * whitespace.
     */
    public static String removePeriodAtTheEnd(String amtString) {

        try {
            if (amtString != null && amtString.trim().length() > 0) {
                final int periodPos = amtString.indexOf('.');
                final int len = amtString.length();
                if (periodPos != -1 && periodPos + 1 == len) {
                    amtString = amtString.replace('.', ' ').trim();
                }
            }
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while removing Period at the end of an String in Utilities:removePeriodAtTheEnd(String)=>"
                            + getStackTraceAsString(e));
        }
        return amtString;
    }

    /**
     * Returns a mapping of key/values for the parameters from the request. Parameters whose names
     * look like passwords are left out.
     *
     * @param request
     * @return
     */
    public static Hashtable getRequestParameters(final HttpServletRequest request) {
        // Copies every request parameter into a Hashtable keyed by name. A name with several
        // values keeps only its last value, because each put overwrites the one before.
        final Hashtable ht = new Hashtable();
        final Enumeration parameterNames = request.getParameterNames();
        String parameterName = null;
        String[] params = null;
        while (parameterNames.hasMoreElements()) {
            parameterName = (String) parameterNames.nextElement();
            params = request.getParameterValues(parameterName);
            for (int i = 0; i < params.length; i++) {
                // A Hashtable rejects null values, so a null entry is stored as "".
                if (params[i] == null) {
                    params[i] = "";
                }
                // Matching is a case-sensitive substring test: "userPassword" and "newPwd" are
                // left out, but "PASSWORD" is kept.
                if (parameterName.indexOf("assword") < 0 && parameterName.indexOf("assWord") < 0
                        && parameterName.indexOf("Pwd") < 0 && parameterName.indexOf("pwd") < 0) {

                    ht.put(parameterName, params[i]);
                }
            }
        }
        return ht;
    }

    /**
     * A null or blank amount becomes "0". A precision that is null, blank or "0" means no fraction
     * digits. An amount or precision that does not parse is logged and gives "". For example,
     * ("1234.5", "2") gives "1,234.50" in a locale that groups with commas.
     */
    public static String getValidAmount(String amount, final String precision) {
        String amountStr = "";
        try {
            int precisionInt = 0;
            BigDecimal bdAmount = null;

            if (amount == null || amount.trim().equals("") || amount.equals("0")) {
                amount = "0";
            }
            if (precision == null || precision.trim().equals("") || precision.equals("0")) {
                precisionInt = 0;
            } else {
                precisionInt = Integer.parseInt(precision);
            }
            bdAmount = new BigDecimal(amount);
            amountStr = getValidAmount(bdAmount, precisionInt);

        } catch (final Exception e) {
            Log.error("Exception occured in Utilities:getValidAmount(String,String)=>"
                    + getStackTraceAsString(e));
        }
        return amountStr;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value of the double. The final rounding to
     * precision digits happens in the BigDecimal overload.
     */
    public static String getValidAmount(final double amount, final String precision) {
        String amountStr = "";
        try {
            int precisionInt = 0;
            BigDecimal bdAmount = null;
            double amt = amount;
            // -0.0 compares equal to 0, so negative zero is replaced by positive zero before the
            // conversion.
            if (amount == 0) {
                amt = 0;
            }
            if (precision == null || precision.trim().equals("") || precision.equals("0")) {
                precisionInt = 0;
            } else {
                precisionInt = Integer.parseInt(precision);
            }
            bdAmount = new BigDecimal(amt);

            amountStr = getValidAmount(bdAmount, precisionInt);
        } catch (final Exception e) {
            Log.error("Exception occured in Utilities:getValidAmount(double,String)=>"
                    + getStackTraceAsString(e));
        }
        return amountStr;
    }

    /**
     * Rounds half-even at the given scale, then formats with the default locale's grouping and
     * exactly precision fraction digits. At precision 2, 2.345 becomes 2.34 (the kept digit 4 is
     * even) and 2.355 becomes 2.36. A null amount is logged and gives "".
     */
    public static String getValidAmount(final BigDecimal amount, final int precision) {
        String amountStr = "";
        try {
            NumberFormat numFormat;
            numFormat = NumberFormat.getInstance();
            numFormat.setMinimumFractionDigits(precision);
            numFormat.setMaximumFractionDigits(precision);
            BigDecimal bdAmount = amount;
            bdAmount = bdAmount.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
            // The value already has precision digits after setScale, so converting it to double
            // and letting NumberFormat round again at the same digit count normally leaves it as
            // it is.
            amountStr = numFormat.format(bdAmount.doubleValue());
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while converting the amount into a valid string amount in Utilities:getValidAmount(BigDecimal,String)=>"
                            + getStackTraceAsString(e));
        }
        return amountStr;
    }

    /**
     * Formats the current time with the given pattern; a null zone keeps the default zone. A null
     * or invalid pattern is logged and gives "".
     */
    public static String getTodaysDate(final TimeZone timeZone, final String format) {
        String today = "";
        try {
            final Date date = getCalendar().getTime();
            final SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
            if (timeZone != null) {
                dateFormatter.setTimeZone(timeZone);
            }
            today = dateFormatter.format(date);
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while getting the current date with the specified formatin Utilities:getTodaysDate(TimeZone,String)=>"
                            + getStackTraceAsString(e));
        }
        return today;
    }

    /**
     * Calendar.add clamps the day to the length of the target month: a 31st becomes the 30th when
     * the previous month has 30 days. The result is formatted in the default zone with the given
     * pattern.
     */
    public static String get1MonthBackDate(final TimeZone timeZone, final String format) {
        Date date = null;
        Calendar calendar = null;
        String oneMonthBackDate = "";
        try {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            date = calendar.getTime();
            final SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
            oneMonthBackDate = dateFormatter.format(date);
        } catch (final Exception ex) {
            Log.error(
                    "Exception occured while getting One Month back date of the current date with the specified format in get1MonthBackDate(TimeZone, String):Utilities class =>"
                            + getStackTraceAsString(ex));
        }
        return oneMonthBackDate;
    }

    /**
     * Same month-back date as the two-argument overload, in the default zone and with the given
     * pattern.
     */
    public static String get1MonthBackDate(final String format) {
        Date date = null;
        Calendar calendar = null;
        String oneMonthBackDate = "";
        try {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            date = calendar.getTime();
            final SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
            oneMonthBackDate = dateFormatter.format(date);
        } catch (final Exception ex) {
            Log.error(
                    "Exception occured while getting One Month back date of the current date with the specified format in get1MonthBackDate(String): Utilities class =>"
                            + getStackTraceAsString(ex));
        }
        return oneMonthBackDate;
    }

    /**
     * A calendar for the current moment in the default zone and locale.
     */
    private static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Returns the card number with all but the last noOfDigitsToShow characters replaced by 'X'.
     */
    public static String getSecuredCardNumber(final String cardNumber, final byte noOfDigitsToShow) {
        // Replaces all but the last noOfDigitsToShow characters with 'X', so "1234567812345678"
        // with 4 gives "XXXXXXXXXXXX5678". Separators such as spaces or dashes are masked too.
        // Text no longer than the shown count is returned unchanged, and null or blank input gives
        // "--".
        if (cardNumber != null && cardNumber.trim().length() != 0) {
            final StringBuffer sb = new StringBuffer(cardNumber);
            try {
                if (sb.length() > noOfDigitsToShow) {
                    // The count is held in a byte, which covers masked lengths up to 127.
                    final byte endIndex = (byte) (sb.length() - noOfDigitsToShow);
                    for (byte i = 0; i < endIndex; i++) {
                        sb.setCharAt(i, 'X');
                    }
                }
            } catch (final Exception e) {
                Log.error(
                        "Exception occured while getting Secured Card Numberin Utilities:getSecuredCardNumber(String, int)=>"
                                + getStackTraceAsString(e));
            }
            return sb.toString();
        } else {
            return "--";
        }
    }

    /**
     * Returns the required date from the date given. The number of days can be decremented by
     * giving the negative number.
     *
     * @param timeZone
     *            TimeZone
     * @param oldFormat
     *            String
     * @param dateIn
     *            String
     * @param newFormat
     *            String
     * @param daysToAdd
     *            int
     * @return String
     */
    public static String getRequiredDate(final TimeZone timeZone, String oldFormat,
            final String dateIn, final String newFormat, final int daysToAdd) {
        // Parses dateIn with oldFormat (dd/MM/yyyy when null or empty) in the given zone, or the
        // default zone when it is null. It then adds daysToAdd and formats the result with
        // newFormat. Adding by day of year carries across month and year ends: the last day of a
        // 28-day February plus 1 is the 1st of March. Empty input gives "", and a parse failure is
        // logged and gives "".
        String dateOut = "";
        try {
            if (dateIn == null || dateIn.length() == 0) {
                return "";
            }
            if (oldFormat == null || oldFormat.length() == 0) {
                oldFormat = "dd/MM/yyyy";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);

            final GregorianCalendar gc = new GregorianCalendar();
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            } else {
                sdf.setTimeZone(TimeZone.getDefault());
            }
            gc.setTime(sdf.parse(dateIn));
            // Add the given number of days to the date
            gc.add(Calendar.DAY_OF_YEAR, daysToAdd);

            // The output formatter is new, so it uses the default zone rather than timeZone.
            sdf = new SimpleDateFormat(newFormat);
            dateOut = sdf.format(gc.getTime());
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while adding Number of days backward or forward to the given datein Utilities:getRequiredDate(TimeZone,String,String,String,int)=>"
                            + getStackTraceAsString(e));
        }
        return dateOut;

    }

    /**
     * Returns the required date from the date given. The number of days can be decremented by
     * giving the negative number.
     *
     * @param timeZone
     * @param outFormat
     * @param dateIn
     * @param daysToAdd
     * @return
     */
    public static String getRequiredDate(final TimeZone timeZone, String outFormat,
            final String dateIn, final int daysToAdd) {
        // The input pattern is fixed at dd/MM/yyyy; only the output pattern can be chosen, and it
        // also defaults to dd/MM/yyyy. Empty input gives "", and failures are logged and give "".
        String dateOut = "";
        try {
            if (dateIn == null || dateIn.length() == 0) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            final GregorianCalendar gc = new GregorianCalendar();
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            } else {
                sdf.setTimeZone(TimeZone.getDefault());
            }
            gc.setTime(sdf.parse(dateIn));
            // Add the given number of days to the date
            gc.add(Calendar.DAY_OF_YEAR, daysToAdd);

            if (outFormat == null || outFormat.length() == 0) {
                outFormat = "dd/MM/yyyy";
            }

            sdf = new SimpleDateFormat(outFormat);
            dateOut = sdf.format(gc.getTime());
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while adding Number of days backward or forward to the given date in Utilities:getRequiredDate(TimeZone,String,String,int)=>"
                            + getStackTraceAsString(e));
        }
        return dateOut;
    }

    /**
     * Returns the required date from the date given. The number of days can be decremented by
     * giving the negative number.
     *
     * @param dateIn
     * @param noOfDays
     * @return
     */
    public static String getRequiredDate(final String dateIn, final int noOfDays) {

        // Both parsing and output use dd/MM/yyyy in the default zone; 31st December plus 1 gives
        // 1st January of the next year. Empty input gives "", and a parse failure is logged and
        // gives "".
        String dateOut = "";
        try {
            if (dateIn == null || dateIn.length() == 0) {
                return "";
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            final GregorianCalendar gc = new GregorianCalendar();
            sdf.setTimeZone(TimeZone.getDefault());

            gc.setTime(sdf.parse(dateIn));
            // Add the given number of days to the date
            gc.add(Calendar.DAY_OF_YEAR, noOfDays);
            dateOut = sdf.format(gc.getTime());
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while adding Number of days backward or forward to the given date in Utilities:getRequiredDate(String,int)"
                            + getStackTraceAsString(e));
        }
        return dateOut;
    }

    public static String replaceStringByNewString(final String str, final String pattern,
            final String replace) {
        // Same result as replace, but it builds the output in a StringBuffer and moves a start
        // index instead of cutting substrings. "a--b--c" with "--" replaced by "+" gives "a+b+c".
        // There is no guard, so a null str throws.
        int s = 0;
        int e = 0;
        final StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern, s)) >= 0) {
            result.append(str.substring(s, e));
            result.append(replace);
            // Moving the start index past the match means inserted replacement text is never
            // searched again.
            s = e + pattern.length();
        }
        result.append(str.substring(s));
        return result.toString();
    }

    /***
     * getDaysBetweenDates will give the days between 2 dates.
     */
    public static int getDaysBetweenDates(final String firstDate, final String secondDate) {
        // Both dates must parse in the same default-locale style, SHORT first and MEDIUM if SHORT
        // fails. The result is second minus first, so it is negative when the second date is
        // earlier. Any failure logs only the exception's text and returns 0.
        int intDays = 0;
        // Milliseconds in a day
        final double secsInDay = 24 * 60 * 60 * 1000;
        try {
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            Date dateOne = null;
            Date dateTwo = null;
            try {
                dateOne = df.parse(firstDate);
                dateTwo = df.parse(secondDate);
            } catch (final ParseException pe) {
                df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                dateOne = df.parse(firstDate);
                dateTwo = df.parse(secondDate);
            }
            // The millisecond gap is divided by 86,400,000. Half-up rounding absorbs days
            // shortened or lengthened by daylight saving: 23 hours is 0.958, which rounds to 1,
            // and 25 hours is 1.04, which also rounds to 1.
            final double days =
                    (new Double(dateTwo.getTime()).doubleValue() - new Double(dateOne.getTime())
                            .doubleValue()) / secsInDay;
            // Round half up to whole days
            final BigDecimal bdDays = new BigDecimal(days);
            // HALF_UP rounds a .5 away from zero, so a gap of -0.5 days becomes -1.
            intDays = bdDays.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        } catch (final Exception pe) {
            Log.error("=>Error Occured in getDaysBetweenDates" + pe);
        }
        return intDays;
    }

    /**
     * Dumps only the public fields from getFields, inherited ones included, at debug level. When
     * avoidNull is set, it skips fields whose value is null or whose text trims to empty. A null
     * object throws inside the try and is logged at error level.
     */
    public static void printObjectValues(final Object object, final boolean avoidNull) {
        if (!avoidNull) {
            printObjectValues(object);
        } else {
            try {
                final Class cls = object.getClass();
                final Field[] field = cls.getFields();
                String value = "";
                final StringBuffer sb = new StringBuffer();

                sb.append("****** Start of printing ").append(cls.getName()).append("******\n")
                        .append("Obejct Column Name \t+ Holding Value\n");
                for (int j = 0; j < field.length; j++) {
                    // Each check calls get again, so a field is read several times; a value that
                    // changes between reads can be judged on one read and printed from another.
                    if (field[j].get(object) != null) {
                        if (field[j].get(object) != null) {
                            if (field[j].get(object).toString().trim().length() == 0) {
                                continue;
                            }

                        }
                    } else {
                        continue;
                    }
                    value = field[j].get(object).toString();
                    sb.append(field[j].getName()).append(" \t\t\t= ").append(value).append("\n");
                }
                sb.append("***************** End of printing *****************");

                Log.debug(sb.toString());
            } catch (final Exception e) {
                Log.error("Error in printObjectValues method..." + getStackTraceAsString(e));
            }
        }
    }

    /**
     * Null fields are written as "NULL", so every public field appears in the dump. A null object
     * is logged as a debug message instead of being dumped.
     */
    public static void printObjectValues(final Object object) {
        try {
            if (object != null) {
                final Class cls = object.getClass();
                final Field[] field = cls.getFields();
                String value = "";
                final StringBuffer sb = new StringBuffer();
                sb.append("****** Start of printing ").append(cls.getName()).append("******\n")
                        .append("Obejct Column Name \t+ Holding Value\n");
                for (int j = 0; j < field.length; j++) {
                    if ((field[j].get(object)) == null) {

                        value = "NULL";
                    } else {

                        value = field[j].get(object).toString();
                    }
                    sb.append(field[j].getName()).append(" \t\t\t= ").append(value).append("\n");
                }
                sb.append("***************** End of printing *****************\n");
                Log.debug(sb.toString());
            } else {
                Log.debug("Null value received, hence no processing of Object");
            }
        } catch (final Exception e) {
            Log.error("Error in printObjectValues method..." + getStackTraceAsString(e));

        }
    }

    /**
     * printObjectValues(Object) method prints the object values. In this printObjectValues (Object
     * object, boolean avoidNull, Object objHideList ) method allows user to specify an object which
     * implements the java.util.Collection, to hide the certain object values from being getting
     * displayed. Passing null to last argument (objHideList) acts similar to printObjectValues
     * (Object object,boolean avoidNull ) Note : blank values are treated like null values.
     *
     * @param object
     * @param avoidNull
     * @param objHideList
     */
    public static void printObjectValues(final Object object, final boolean avoidNull,
            final Object objHideList) {

        try {
            boolean validClass = false;
            // instanceof is false for null, so a null or non-Collection hide list simply turns
            // hiding off.
            if (objHideList != null && objHideList instanceof Collection) {
                validClass = true;
            }

            if (object != null) {

                final Class cls = object.getClass();
                final Field[] field = cls.getFields();
                String value = "";
                final StringBuffer sb = new StringBuffer();
                sb.append("****** Start of printing ").append(cls.getName()).append("******\n")
                        .append("Obejct Column Name \t+ Holding Value\n");
                for (int j = 0; j < field.length; j++) {
                    // A value whose text is blank is handled the same way as null. Hidden names
                    // are matched exactly against field names, and a hidden field is skipped
                    // whether or not it has a value.
                    if (field[j].get(object) != null
                            && field[j].get(object).toString().trim().length() != 0) {
                        if ((validClass) && (((Collection) objHideList).contains(field[j]
                                .getName()))) {
                            continue;
                        }
                        value = field[j].get(object).toString();
                    } else {
                        if (avoidNull
                                || ((validClass) && (((Collection) objHideList).contains(field[j]
                                        .getName())))) {
                            continue;
                        }
                        // StringBuffer.append(String) writes a null reference as the text "null",
                        // so blank values are also shown as "null".
                        value = null;
                    }
                    sb.append(field[j].getName()).append(" \t\t\t= ").append(value).append("\n");
                }
                sb.append("***************** End of printing *****************");

                // This overload writes to standard output instead of the logger.
                System.out.println(sb.toString());
            } else {
                System.out.println("Null value received, hence no processing of Object");
            }
        } catch (final Exception e) {
            System.out.println("Error in printObjectValues method..." + e.toString());
        }

    }

    /**
     * Adds a random number below n to the current epoch milliseconds, pads the sum with zeros, and
     * keeps the first 16 characters. A sum of 1234567890123 plus 45 is 1234567890168, which
     * becomes "1234567890168000".
     */
    public static String genTransNbr() {
        final StringBuffer randNbr = new StringBuffer(0);
        try {
            if (_random == null) {
                _random = new Random();
            }
            // nextInt's int is widened to long and added numerically, not appended as text, so the
            // sum here has as many digits as the milliseconds value.
            randNbr.append(new Date().getTime() + _random.nextInt(n));
            // Pad with zeros and cut to 16 characters
            randNbr.append("0000000000000000");
            return randNbr.substring(0, 16);
        } catch (final Exception exp) {
            Log.error("Error in genTransNbr() method..." + getStackTraceAsString(exp));
        }
        return randNbr.toString();
    }

    /**
     * Input longer than SystemVariables.SUB_NUMBER_LENGTH loses its first two characters. Shorter
     * or equal input, including null, is returned unchanged. Only one cut is made per call.
     */
    public static String validatePhone(String phoneNum) {
        try {
            if (phoneNum == null
                    || phoneNum.length() <= SystemVariables.SUB_NUMBER_LENGTH) {
                return phoneNum;
            }

            phoneNum = phoneNum.substring(2, phoneNum.length());
        } catch (final Exception exp) {
            Log.error("Error in validatePhone() method..." + getStackTraceAsString(exp));
        }
        return phoneNum;
    }

    /**
     * Checks whether the given transaction date lies within the last hour.
     *
     * @param trDate
     * @return result
     */
    public static boolean getResultOf2DatesDiff(final String trDate) {
        // Returns true when the transaction time is no later than now and at most one hour
        // earlier. The time is read as dd/MM/yyyy hh:mm:ss a text, or as epoch milliseconds when
        // that parse fails. Any other failure is logged and returns false.
        boolean result = false;
        try {
            SimpleDateFormat df = null;
            long diffInTimes = 0L;
            long timeInMills = 0L;
            // Set to the current time up front so the epoch-milliseconds fallback path also has a
            // value for "now".
            long timeInMills1 = System.currentTimeMillis();
            try {
                Log.debug("transaction date::" + trDate);
                // hh with a marks 12-hour time with an AM/PM marker, read in the default locale
                // and zone.
                df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                final Date date = df.parse(trDate);
                timeInMills = date.getTime();
                final String strDate = getTodaysDateWithTime();
                df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
                Log.debug("Today's date::" + strDate);
                final Date dat = new Date();

                timeInMills1 = dat.getTime();
            } catch (final ParseException pe) {
                // Text that is not numeric throws NumberFormatException here, which reaches the
                // outer catch and gives false.
                timeInMills = Long.parseLong(trDate);

                Log.error("Dates cannot be parsed:" + getStackTraceAsString(pe));
            }

            // A negative epoch value is clamped to 0, which makes the gap far larger than an hour.
            if (timeInMills < 0L) {
                timeInMills = 0L;
            }
            // A time 30 minutes ago gives 1,800,000 and true. A gap of exactly 3,600,000 is still
            // true. A future time gives a negative gap and false.
            diffInTimes = timeInMills1 - timeInMills;
            Log.debug("timeInMills1::" + timeInMills1 + "::timeInMills::" + timeInMills
                    + "::diffInTimes::" + diffInTimes);
            // One hour in milliseconds
            if (diffInTimes >= 0L && 3600000L >= diffInTimes) {
                result = true;
                Log.debug("Within 1 Hour");
            }
        } catch (final Exception e) {
            Log.error("error at get2DatesDiffInLong() in Utilities class \n "
                    + getStackTraceAsString(e));
        }
        return result;
    }

    /**
     * This method is used to append spaces or Zero's to the header.
     *
     * @param header
     * @param number
     * @param subString
     * @param mode
     * @return
     */
    public static String addBlanksOrZeros(String header, final int number,
            final String subString, final String mode) {

        // Adds subString number times: "APPEND" (any case) puts the copies after header, and any
        // other mode puts them before. For example, "42" with 3 copies of "0" in prepend mode
        // gives "00042". A number of zero or less leaves header unchanged. A null mode throws on
        // the first pass, is logged, and header is returned as it was.
        try {
            for (int i = 0; i < number; i++) {
                if (mode.equalsIgnoreCase("APPEND")) {
                    header = header + subString;
                } else {
                    header = subString + header;
                }

            }
        } catch (final Exception ex) {
            Log.error("Error at addBlanksOrZeros() in Utilities class \n "
                    + getStackTraceAsString(ex));
        }
        return header;
    }

    /**
     * Re-structures a message of key/value items, leaving out the keys contained in the hide list.
     *
     * @param message
     * @param itemSeperator
     * @param keySeperator
     * @param hideList
     * @return
     */
    public static String reStructureObject(final String message, final String itemSeperator,
            final String keySeperator, final Object hideList) {
        // Rebuilds a key/value message, dropping items whose key is in hideList; any exception
        // prints its stack trace and returns "". For example, "a=1;b=2;c=3" with ";" and "=" and
        // hideList ["b"] gives "a=1;c=3;".
        String tempStr = "";
        String tempStrValue = "";
        ArrayList keyArray = null;
        ArrayList valueArray = null;
        Iterator _iterator = null;
        StringBuffer sb = null;
        boolean validClass = false;
        StringTokenizer strTok = null;
        try {
            if (hideList != null && hideList instanceof Collection) {
                validClass = true;
            }

            if (message != null) {
                sb = new StringBuffer();
                keyArray = new ArrayList();
                valueArray = new ArrayList();
                // StringTokenizer treats every character of itemSeperator as a delimiter and skips
                // empty items between adjacent separators.
                strTok = new StringTokenizer(message, itemSeperator);
                while (strTok.hasMoreTokens()) {
                    tempStr = strTok.nextToken();
                    if (tempStr.indexOf(keySeperator) != -1) {
                        // The +1 skips exactly one character, so keySeperator is expected to be
                        // one character long. The value is everything after its first occurrence,
                        // which means values may themselves contain the separator.
                        tempStrValue = tempStr.substring(tempStr.indexOf(keySeperator) + 1);
                        tempStr = tempStr.substring(0, tempStr.indexOf(keySeperator));
                        keyArray.add(tempStr);
                        valueArray.add(tempStrValue);
                    } else {
                        keyArray.add(tempStr);
                        // An item without a separator keeps its key and gets an empty value, so it
                        // comes back as "key=" in the example above.
                        valueArray.add("");
                    }
                }

                for (int index = 0; index < keyArray.size(); index++) {
                    tempStr = (String) keyArray.get(index);
                    // A hide list that is null or not a Collection hides nothing, and keys are
                    // matched exactly.
                    if (!validClass || !((Collection) hideList).contains(tempStr)) {
                        sb.append(tempStr);
                        sb.append(keySeperator);
                        sb.append(valueArray.get(index));
                        // Every kept item is followed by itemSeperator, so non-empty output ends
                        // with a trailing separator.
                        sb.append(itemSeperator);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    /**
     * Returns the day of the month of the given date.
     *
     * @param timeZone
     * @param dateIn
     * @param format
     * @return
     */
    public static int getDayFromDate(final TimeZone timeZone, final String dateIn,
            final String format) {
        // Parses dateIn with format (dd/MM/yyyy when null or empty) in the given zone, or the
        // default zone when none is given. It then returns the day of the month, so dd/MM/yyyy
        // text starting "05" gives 5. Empty input gives 0, and a parse failure is logged and gives
        // 0.
        int day = 0;
        try {
            if (dateIn == null || dateIn.length() == 0) {
                return day;
            }
            String oldFormat = format;
            if (oldFormat == null || oldFormat.length() == 0) {
                oldFormat = "dd/MM/yyyy";
            }
            final SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);

            final GregorianCalendar gc = new GregorianCalendar();
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            } else {
                sdf.setTimeZone(TimeZone.getDefault());
            }
            gc.setTime(sdf.parse(dateIn));

            day = gc.get(Calendar.DAY_OF_MONTH);
        } catch (final Exception e) {
            Log.error(
                    "Exception occured while adding getting the day from the datein Utilities:getDayFromDate(TimeZone,String,String)=>"
                            + getStackTraceAsString(e));
        }
        return day;
    }
}
