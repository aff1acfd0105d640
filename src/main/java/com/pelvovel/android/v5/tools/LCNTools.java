/*
 * Static helpers for text, URLs, hex, dates and two escaping schemes. Almost all methods are
 * stateless and independent, but a few build on each other. XorWithKeys joins Hex2ByteA,
 * String2ByteA and md5 into one key buffer. GetKeywordsFromUrl chains GetDomainFromUrl,
 * GetQueryStringFromUrl, GetParametersFromQueryString and UrlDecode. The RNTZ group (rntzEncode,
 * generateRNTZ, rntzDecode, parseRNTZ) writes and reads key/value records in which '\n' starts an
 * entry and '\r' separates key from value, so both must be escaped inside keys and values.
 */
package com.pelvovel.android.v5.tools;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.operator.Operator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LCNTools {

    public static long ticksCache;
    /**
     * Upper-case hex digits indexed by nibble value 0..15; formatX2 reads it for every hex output
     * in this class.
     */
    static char[] hexbuf = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Turns a comma-separated list of "id:value" items into a ", "-joined list of operator names.
     * Null, empty and "0" give "". Example: "1:-1,2:X", where only operator 2 is known, gives "1,
     * " followed by operator 2's name.
     */
    public static String getOperatorNamesFromPid(Core core, String pid)
    {
        // 1:-1,   2:12CAF224510E8
        if (hasLengthNotZero(pid))
        {
            String[] arr_pid = pid.split(",");
            List<String> res = new ArrayList<String>();

            for (String s : arr_pid)
            {
                String[] arr_pair = s.split(":");

                // Only the part before ':' is used, and an item without ':' is taken whole as the
                // id; when core has no operator for it, the id itself is listed instead of a name.
                Operator op = core.GetOperator(arr_pair[0]);
                if (op == null)
                    res.add(arr_pair[0]);
                else
                    res.add(op.get("name"));
            }

            StringBuilder sb = new StringBuilder();
            // Starts empty so the first item gets no leading separator.
            String comma = "";
            for (String item : res)
            {
                sb.append(comma);
                comma = ", ";
                sb.append(item);
            }

            return sb.toString();
        }
        else
            return "";
    }

    public static String string(String s)
    {
        if (s == null)
            return "";
        else
            return s;
    }
    /**
     * Null becomes ""; anything else goes through string concatenation, so the result is its
     * toString().
     */
    public static String string(Object s)
    {
        if (s == null)
            return "";
        else
            return "" + s;
    }

    /**
     * True for any non-null, non-empty string, including one of only white space, unlike
     * isNotEmpty.
     */
    public static boolean hasLength(String s)
    {
        if (s == null)
            return false;

        return !s.equals("");
    }
    /**
     * False for null and for text that is only white space.
     */
    public static boolean isNotEmpty(String s)
    {
        return s != null && s.trim().length() > 0;
    }
    /**
     * Besides null and "", the exact string "0" also counts as having no value.
     */
    public static boolean hasLengthNotZero(String s)
    {
        if (s == null)
            return false;

        if (s.equals(""))
            return false;

        return !s.equals("0");
    }

    /**
     * Null-tolerant equality: two nulls are equal, and one null never equals a non-null.
     */
    public static boolean cmp(String s1, String s2)
    {
        if (s1 == s2)
            return true;

        if (s1 == null)
            return false;

        if (s2 == null)
            return false;

        return s1.equals(s2);
    }

    public static boolean ncmp(String s1, String s2)
    {
        return !cmp(s1, s2);
    }

    /**
     * Current Unix time in whole seconds, narrowed to int.
     */
    public static int EpochTime(){
        return (int)(System.currentTimeMillis() / 1000L);
    }

    /**
     * Drops everything from '<' to the next '>' and turns &lt;, &gt; and &amp; into their
     * characters; no other entity is decoded. The entity checks come before the isTag test, so an
     * entity inside a tag is still emitted. Example: "<b>a &amp; b</b>" gives "a & b".
     */
    public static String HtmlDecode(String s){
        StringBuilder str = new StringBuilder();
        boolean isTag = false;
        for(int i=0;i<s.length();i++)
        {
            char c = s.charAt(i);
            if (c == '<'){
                isTag = true;
                continue;
            }else if (c == '>'){
                isTag = false;
                continue;
            }else if (isTextAt(s,"&lt;", i)){
                str.append('<');
                // Skips the rest of the entity; the loop's own i++ consumes its last char, hence 3
                // here and 4 for "&amp;".
                i+=3;
                continue;
            }else if (isTextAt(s,"&gt;", i)){
                str.append('>');
                i+=3;
                continue;                
            }else if (isTextAt(s,"&amp;", i)){
                str.append('&');
                i+=4;
                continue;
            }

            if (!isTag){
                str.append(c);
            }
        }
        return str.toString();
    }

    /**
     * Same result as EpochTime.
     */
    public static int _EpochTime()
    {
        return (int)(System.currentTimeMillis() / 1000L);
    }

    public static Date Epoch2DateTime(long time)
    {
        // The argument is seconds since the epoch; Date takes milliseconds.
        return new Date(time * 1000);

    }
    /**
     * One byte per char, keeping only each char's low 8 bits; null gives null.
     */
    public static byte[] String2ByteA(String s)
    {
        if (s != null)
        {
            byte[] buf = new byte[s.length()];
            for (int i = 0; i < buf.length; i++)
            {
                buf[i] = (byte) s.charAt(i);
            }
            return buf;
        }
        else
        {
            return null;
        }
    }
    /**
     * Reads two hex digits per byte, and a trailing odd digit is ignored; a non-hex pair throws
     * NumberFormatException. Example: "0AFF" gives {0x0A, (byte)0xFF}.
     */
    public static byte[] Hex2ByteA(String s){
        byte[] buf = new byte[s.length()/2];
        for(int i=0;i<buf.length;i++)
            buf[i] = (byte)Integer.parseInt(s.substring(i<<1, (i<<1)+2),16);
        return buf;
    }
    /**
     * Casts each byte to char, so negative bytes become chars 0xFF80..0xFFFF through sign
     * extension, not 0x80..0xFF.
     */
    public static String ByteA2String(byte[] s){
        char[] buf = new char[s.length];
        for(int i=0;i<buf.length;i++)
            buf[i] = (char)s[i];
        return new String(buf);
    }
    public static String ByteA2Hex(byte[] s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length; i++)
        {
            sb.append(formatX2(s[i]));
        }
        return sb.toString();
    }

    public static String formatX2(byte b)
    {
        // Masking after the shift keeps the index in 0..15 for negative bytes; (byte)0xA5 gives
        // "A5".
        int high = (b >> 4) & 0xF;
        int low = b & 0xF;
        return "" + hexbuf[high] + hexbuf[low];
    }

    /**
     * XORs s in place and returns the same array. The key buffer is key1's bytes, then key2's
     * bytes, then the 16-byte MD5 of password. The index ((i + iKey) ^ 0x89) % 48 can reach 47, so
     * the buffer needs at least 48 bytes; e.g. i=1, iKey=0 gives 0x88 = 136, and 136 % 48 = 40.
     * Since the loop writes s[i-1] for i from 1, the last byte is left unchanged. XOR undoes
     * itself, so a second call with the same arguments restores the input.
     */
    public static byte[] XorWithKeys(byte[] s, String key1, String key2, String password, int iKey){
        byte[] _key1 = LCNTools.Hex2ByteA(key1);
        byte[] _key2 = LCNTools.Hex2ByteA(key2);
        byte[] _key3 = LCNTools.md5(LCNTools.String2ByteA(password));
        byte[] buf = new byte[_key1.length+_key2.length+_key3.length];
        int pos = 0;
        for(int i=0;i<_key1.length;i++)
            buf[pos++] = _key1[i];
        for(int i=0;i<_key2.length;i++)
            buf[pos++] = _key2[i];
        for(int i=0;i<_key3.length;i++)
            buf[pos++] = _key3[i];
        for(int i=1;i<s.length;i++){
            int k = (i + iKey) ^ 0x89;
            k = k % 48;
            s[i-1] = (byte)(s[i-1]^buf[k]);
        }
        return s;
    }

    /**
     * Only ASCII letters pass unchanged, and a space becomes '+'. Every other byte, digits and
     * punctuation included, becomes %XX in upper-case hex. Example: {'a', '1', ' '} gives "a%31+".
     */
    public static String UrlEncode(byte[] buf){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<buf.length;i++){
            byte b = buf[i];
            if (  ((b >= 'a' && b <= 'z') || (b>= 'A' && b<='Z'))
                    ){
                sb.append((char)b);
            }else if (b == ' '){
                sb.append('+');
            }else{
                sb.append('%');
                sb.append(formatX2(b));
            }
        }
        return sb.toString();
    }

    /**
     * Same encoding, applied to buf[start, start + length).
     */
    public static String UrlEncode(byte[] buf, int start, int length){
        StringBuilder sb = new StringBuilder();
        for(int i=start;i<start+length;i++){
            byte b = buf[i];
            if (  ((b >= 'a' && b <= 'z') || (b>= 'A' && b<='Z'))
                ){
                sb.append((char)b);
            }else if (b == ' '){
                sb.append('+');
            }else{
                sb.append('%');
                sb.append(formatX2(b));
            }
        }
        return sb.toString();
    }

    /**
     * Backslash-escapes newline, CR, tab, backslash and both quote kinds; StripSlashes reverses
     * it.
     */
    public static String AddSlashes(String s){
        StringBuilder _s = new StringBuilder();
        for(int i=0;i<s.length();i++){
            if (s.charAt(i) == '\n'){
                _s.append("\\n");
            }else if (s.charAt(i) == '\r'){
                _s.append("\\r");
            }else if (s.charAt(i) == '\t'){
                _s.append("\\t");
            }else if (s.charAt(i) == '\\'){
                _s.append("\\\\");
            }else if (s.charAt(i) == '\''){
                _s.append("\\'");
            }else if (s.charAt(i) == '"'){
                _s.append("\\\"");
            }else{
                _s.append(s.charAt(i));
            }
        }
        return _s.toString();
    }

    /**
     * Each backslash pair becomes one char: \n, \r and \t give control chars, and any other
     * escaped char, quotes and backslash included, is kept as is. A lone trailing backslash is
     * dropped.
     */
    public static String StripSlashes(String s){
        StringBuilder _s = new StringBuilder();
        for(int i=0;i<s.length();i++){
            if (s.charAt(i) == '\\'){
                i++;
                if (i >= s.length()) break;
                if (s.charAt(i) == 'n'){
                    _s.append("\n");
                }else if (s.charAt(i) == 'n'){
                    _s.append("\n");
                }else if (s.charAt(i) == 'r'){
                    _s.append("\r");
                }else if (s.charAt(i) == 't'){
                    _s.append("\t");
                }else if (s.charAt(i) == '\''){
                    _s.append("'");
                }else if (s.charAt(i) == '"'){
                    _s.append("\"");
                }else if (s.charAt(i) == '\\'){
                    _s.append("\\");
                }else{
                    _s.append(s.charAt(i));
                }
            }else{
                _s.append(s.charAt(i));
            }
        }
        return _s.toString();
    }

    /**
     * Returns the 16-byte MD5 digest of buf, or null after logging when no MD5 provider is
     * available.
     */
    public static byte[] md5(byte[] buf){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for(int i=0;i<buf.length;i++)
                md.update(buf[i]);
            return md.digest();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(LCNTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Escapes only '<', '>' and '&'; quotes pass through. The builder starts at twice the input
     * length, so most inputs fit without regrowth.
     */
    public static String HtmlEncode(String s)
    {
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '&')
                sb.append("&amp;");
            else if (c == '<')
                sb.append("&lt;");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public static String ReplaceFileInURL(String url, String file)
    {
        StringBuilder result = new StringBuilder();
        int slash_counter = 0;
        for (int i = 0; i < url.length(); i++)
        {
            if (url.charAt(i) == '/')
                slash_counter++;
            if (slash_counter >= 3)
                break;
            result.append(url.charAt(i));
        }
        return result.toString() + file;
    }
	
	public static String ReplaceDomainInUrl(String gw, String p, String prefix)
    {
        int schemeIndex = gw.indexOf("://");
        if (schemeIndex == -1)
            return gw;

        int slashIndex = gw.indexOf("/", schemeIndex + 3);
        if (slashIndex == -1)
            return gw;
		
		if (prefix == null) 
		{
			prefix = gw.substring(0, schemeIndex);
		}

        return prefix + "://" + p + gw.substring(slashIndex);
    }

    /**
     * Codes 0..4 map to offline, online, free, busy and away, and any other code gives null;
     * String2OnlineStatus is the inverse and returns -1 for unknown text.
     */
    public static String OnlineStatus2String(int os)
    {
        if (os == 0)
            return "offline";
        else if (os == 1)
            return "online";
        else if (os == 2)
            return "free";
        else if (os == 3)
            return "busy";
        else if (os == 4)
            return "away";
        else
            return null;
    }

    public static int String2OnlineStatus(String s)
    {
        if ("offline".equals(s))
            return 0;
        else if ("online".equals(s))
            return 1;
        else if ("free".equals(s))
            return 2;
        else if ("busy".equals(s))
            return 3;
        else if ("away".equals(s))
            return 4;
        else
            return -1;
    }

    /**
     * Upper-cases the first char and lower-cases the rest; an empty string throws at charAt(0).
     */
    public static String ToFirstUpper(String s)
    {
        char[] buf = new char[s.length()];
        buf[0] = Character.toUpperCase(s.charAt(0));
        for (int i = 1; i < s.length(); i++)
        {
            buf[i] = Character.toLowerCase(s.charAt(i));
        }
        return new String(buf);
    }
	
	/**
	 * True when findText occurs in text at position. A null findText counts as a match, and a
	 * match that would run past the end of text is false.
	 */
	private static boolean isTextAt(String text, String findText, int position)
	{
		if (text == null)
			return false;
		if (findText == null)
			return true;
		if (text.length() < findText.length() + position)
			return false;
			
		String s = text.substring(position, findText.length() + position);
		return cmp(s, findText);
    }
	
    /**
	 * Formats a number of seconds as "mm : ss", "hh : mm : ss" or "d : hh : mm : ss" (days : hours : minutes : seconds).
	 */
    public static String SecondsToTime(long time)
    {
        String res = "";
        // The format widens with the value. For example, 3725 takes the hour branch: hour 1,
        // remainder 125, giving "01 : 02 : 05".
        if (time < 3600)
        {
			long sec = time % 60;
            long min = time / 60;

			res = ((min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec);
        }
        else if (time < 86400)
        {
            long _time = time % 3600;
			long hour = time / 3600;

			long sec = _time % 60;
            long min = _time / 60;
			res = ((hour < 10 ? "0" : "") + hour + " : " + (min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec);

        }
        else
        {
            // Days are not zero-padded; 90061 gives "1 : 01 : 01 : 01".
            long __time = time % (3600 * 24);
			long day = time / 86400;

            long _time = __time % 3600;
			long hour = __time / 3600;

			long sec = _time % 60;
            long min = _time / 60;

            res = day + " : " + (hour < 10 ? "0" : "") + hour + " : " + (min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec;
        }
        return res;
    }
	
	/**
	 * Escapes only CR, LF, tab and NUL and leaves backslashes alone. Text that already holds a
	 * backslash followed by r, n, t or 0 therefore comes back from RNTZDecode as a control char.
	 */
	public static String RNTZEncode(String s)
	{
		if (s == null)
			return "";
		
		return s.replace("\r", "\\r")
				.replace("\n", "\\n")
				.replace("\t", "\\t")
				.replace("\0", "\\0");
	}
	
	
	/**
	 * Plain replacements, applied in the order \r, \n, \t, \0.
	 */
	public static String RNTZDecode(String s)
	{
		if (s == null)
			return "";
		
		return s.replace("\\r", "\r")
				.replace("\\n", "\n")
				.replace("\\t", "\t")
				.replace("\\0", "\0");
	}

    public static String GetDomainFromUrl(String s)
    {
        if (s == null)
            return "";

        if (s == null)
            return "";

        try
        {
            int start = s.indexOf("://");
            if (start == -1)
                return "";

            int end = s.indexOf("/", start + 3);
            if (end == -1)
                return "";
            else
                return s.substring(start + 3, end);
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Everything after the first '?', or "" when there is none; a fragment, if present, stays in
     * the result.
     */
    public static String GetQueryStringFromUrl(String s)
    {
        if (s == null)
            return "";

        int start = s.indexOf("?");
        if (start == -1)
            return "";
        else
            return s.substring(start + 1);
    }

    /**
     * Splits on '&' and then on the first '='. Pairs without '=' are skipped, a later duplicate
     * key overwrites an earlier one, and keys and values stay URL-encoded; the TreeMap keeps keys
     * sorted.
     */
    public static Map<String, String> GetParametersFromQueryString(String s)
    {
        Map<String, String> ss = new TreeMap<String, String>();
        String[] arr = s.split("&");

        for (String s1 : arr)
        {
            int i = s1.indexOf("=");
            if (i != -1)
            {
                String key = s1.substring(0, i);
                String value = s1.substring(i + 1);

                ss.put(key, value);
            }
        }

        return ss;
    }

    /**
     * '+' becomes a space and other chars pass through. Consecutive %XX escapes are decoded
     * together as UTF-8, so a multi-byte char spread over several escapes comes out whole; e.g.
     * "%C3%A9" gives "é".
     */
    public static String UrlDecode(String s){
        if (s == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // %XX escapes are UTF-8 bytes; each run of them is decoded at once.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        try
        {
            for(i=0;i<s.length();i++){
                char c = s.charAt(i);

                if (c == '+'){
                    sb.append(' ');
                }else if (c == '%'){
                    bytes.write(Integer.parseInt(s.substring(i+1, i+3), 16));
                    i+=2;
                    // While the next char starts another escape, keep collecting; the run is
                    // decoded only when it ends.
                    if (i + 1 < s.length() && s.charAt(i + 1) == '%')
                        continue;
                    sb.append(new String(bytes.toByteArray(), Charset.forName("UTF-8")));
                    bytes.reset();
                }else {
                    sb.append(c);
                }
            }
        }
        catch (Exception ex)
        {
            // A malformed escape and the rest of the text are kept as they are.
            sb.append(new String(bytes.toByteArray(), Charset.forName("UTF-8"))).append(s.substring(i));
        }
        return sb.toString();
    }

    /**
     * Returns the URL-decoded search query: the "p" parameter when the host matches the check
     * below, otherwise "q". A missing parameter gives "", because UrlDecode maps null to "".
     */
    public static String GetKeywordsFromUrl(String url)
    {
        if (url == null || !hasLength(url))
            return "";

        String domain = GetDomainFromUrl(url).toLowerCase();
        Map<String, String> ss = GetParametersFromQueryString(GetQueryStringFromUrl(url));

        String q;
        if (domain.indexOf("yahoo") != -1)
            q = ss.get("p");
        else
            q = ss.get("q");
        return UrlDecode(q);
    }

    /**
     * Decodes %uXXXX escapes into a single UTF-16 char; e.g. "%u00e9" gives "é". A '%' not
     * followed by 'u', or one starting a short or bad escape, is kept as a literal '%', and the
     * chars after it pass through.
     */
    public static String FixUnicodeUrlDecode(String s){
        if (s == null)
            return "";

        StringBuilder sb = new StringBuilder();
        try{
            for(int i=0;i<s.length();i++){
                char c = s.charAt(i);
                if (c == '%'){
                    try
                    {
                        if (s.charAt(i + 1) == 'u')
                        {
                            sb.append((char)Integer.parseInt(s.substring(i+2, i+6), 16));
                            // Skips the 'u' and four hex digits; the loop's i++ passes the last
                            // one.
                            i+=5;
                        }
                        else sb.append(c);
                    }
                    catch (Exception ex)
                    {
                        System.out.print("\n\n!!!!!!!!! SysMessage -8693845874 -> " + ex.getMessage());
                        sb.append(c);
                    }
                }else sb.append(c);
            }
        }catch(Exception ex){
            System.out.print("\n\n!!!!!!!!! SysMessage 8903476893476 -> " + ex.getMessage());
        }
        return sb.toString();
    }

    /**
     * Clamps negative values to 0.
     */
    public static int NotLessZero(int i)
    {
        if (i < 0)
            return 0;
        else
            return i;
    }

    /**
     * Null-tolerant trim: null stays null.
     */
    public static String trim(String s)
    {
        if (s == null)
            return null;
        else
            return s.trim();
    }

    /* RNTZ */

    public static void rntzEncode(String s, StringBuilder sb)
    {
        if (s == null)
            return;

        // Unlike RNTZEncode, this also doubles backslashes so rntzDecode can restore them, and it
        // appends to the caller's builder. No real '\n' or '\r' reaches the output, which leaves
        // both free as separators for generateRNTZ.
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);

            if (c == '\r')
            {
                sb.append("\\r");
            }
            else if (c == '\n')
            {
                sb.append("\\n");
            }
            else if (c == '\t')
            {
                sb.append("\\t");
            }
            else if (c == '\0')
            {
                sb.append("\\0");
            }
            else if (c == '\\')
            {
                sb.append("\\\\");
            }
            else
            {
                sb.append(c);
            }
        }
    }

    /**
     * Appends each entry as '\n' + key + '\r' + value, both RNTZ-encoded.
     */
    public static void generateRNTZ(StringBuilder sb, Map<String, String> map)
    {
        if (sb == null || map == null)
            return;

        // Each entry begins with '\n', so splitting the output on '\n' yields an empty first item;
        // parseRNTZ skips it, as it has no '\r'.
        for (Map.Entry<String, String> kvp : map.entrySet())
        {
            sb.append('\n');
            rntzEncode(kvp.getKey(), sb);
            sb.append('\r');
            rntzEncode(kvp.getValue(), sb);
        }
    }

    /**
     * Null gives ""; otherwise the builder overload does the work.
     */
    public static String rntzDecode(String s)
    {
        if (s == null)
            return "";

        StringBuilder sb = new StringBuilder();
        rntzDecode(s, sb);
        return sb.toString();
    }

    /**
     * Inverse of rntzEncode: \r, \n, \t, \0 and \\ turn back into their chars, and any other
     * escaped char becomes 'X'. A lone trailing backslash is kept as is.
     */
    public static void rntzDecode(String s, StringBuilder sb)
    {
        if (s == null)
            return;

        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);

            if (c == '\\' && i + 1 < s.length())
            {
                i++;
                c = s.charAt(i);

                if (c == 'r')
                    c = '\r';
                else if (c == 'n')
                    c = '\n';
                else if (c == 't')
                    c = '\t';
                else if (c == '0')
                    c = '\0';
                else if (c == '\\')
                    c = '\\';
                else
                    c = 'X';
            }
            sb.append(c);
        }
    }

    /**
     * Parses "key\rvalue" items starting at offset; items without a value are skipped.
     */
    public static Map<String, String> parseRNTZ(String[] data, int offset)
    {
        Map<String, String> map = new HashMap<String, String>();

        for (int i = offset; i < data.length; i++)
        {
            String s = data[i];
            if (s == null)
                continue;

            // split drops trailing empty strings, so "key\r" with an empty value has length 1 and
            // is skipped. Text after a second '\r' is ignored, and a repeated key keeps its last
            // value.
            String[] arr = s.split("\r");
            if (arr == null || arr.length < 2)
                continue;

            String key = rntzDecode(arr[0]);
            String value = rntzDecode(arr[1]);

            map.put(key, value);
        }

        return map;
    }

    /**
     * Single-method callback mapping one string to another.
     */
    public static interface TextCallback{
        public String callback(String s);
    }

}
