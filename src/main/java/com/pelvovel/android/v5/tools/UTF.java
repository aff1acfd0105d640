/*
 * Converts between UTF-8 bytes and Java chars by hand. The hexdec table, filled once in the static
 * block, turns ASCII hex digits into values, so that Utf8ToUnicodeOverEncode can read %XX escapes
 * mixed into its byte input. Utf8ToUnicodeOver decodes plain bytes, including four-byte sequences,
 * which it outputs as surrogate pairs. UnicodeToUtf8 and writer encode each char on its own as one
 * to three bytes, and writer reuses one caller-supplied buffer, flushing it to the stream each
 * time it fills.
 */
package com.pelvovel.android.v5.tools;

import java.io.IOException;
import java.io.OutputStream;

public class UTF {
    /**
     * Indexed by unsigned byte value; every byte that is not a hex digit maps to 0.
     */
    public static byte[] hexdec;
    static{
       hexdec = new byte[256];
       hexdec['0'] = 0;
       hexdec['1'] = 1;
       hexdec['2'] = 2;
       hexdec['3'] = 3;
       hexdec['4'] = 4;
       hexdec['5'] = 5;
       hexdec['6'] = 6;
       hexdec['7'] = 7;
       hexdec['8'] = 8;
       hexdec['9'] = 9;
       hexdec['a'] = 10;
       hexdec['b'] = 11;
       hexdec['c'] = 12;
       hexdec['d'] = 13;
       hexdec['e'] = 14;
       hexdec['f'] = 15;
       hexdec['A'] = 10;
       hexdec['B'] = 11;
       hexdec['C'] = 12;
       hexdec['D'] = 13;
       hexdec['E'] = 14;
       hexdec['F'] = 15;
    }

    /**
     * Decodes UTF-8 bytes, which may contain %XX escapes, into Dest.
     * Returns the number of chars appended, or -1 if the input ends inside a sequence.
     */
    public static int Utf8ToUnicodeOverEncode(byte 	Source[], int start, int end, StringBuilder Dest)
    {
        int Result = -1;
        int count = 0;

        char c;

        int i=start;
        while (i<end)
        {
            c = (char)Source[i];
            // A '%' counts as an escape only when two more bytes fit before end; "%41" yields 'A',
            // and a '%' closer to the end is taken literally.
            if (c == '%' && i + 2 < end) {
                c = (char)((hexdec[Source[i + 1] & 0xFF] << 4) | hexdec[Source[i + 2] & 0xFF]);
                i += 3;
            }else {
                i++;
            }
            if ((c & 0x80) == 0)
            {
                Dest.append(c);
            }
            else
            {

                // Keeps the lead byte's low six bits. Bit 0x20 set marks a three-byte sequence, so
                // one extra continuation byte is folded in before the final one.
                c = (char)(c & 0x3F);
                if (i >= end)
                    return Result;
                if ((c & 0x20) != 0)
                {
                    byte c2 = Source[i];
                    if (c2 == '%' && i + 2 < end) {
                        c2 = (byte)((hexdec[Source[i + 1] & 0xFF] << 4) | hexdec[Source[i + 2] & 0xFF]);
                        i += 3;
                    }else {
                        i++;
                    }
                    if ((c2 & 0xC0) != 0x80)
                    {
                        // A byte that is not of the form 10xxxxxx abandons the sequence: nothing
                        // is appended or counted, and decoding resumes after that byte.
                        continue;
                    }
                    else if (i >= end)
                        return Result;
                    else{
                        c = (char)((c << 6) | (c2 & 0x3F));
                    }
                }
                byte c2 = Source[i];
                if (c2 == '%' && i + 2 < end) {
                    c2 = (byte)((hexdec[Source[i + 1] & 0xFF] << 4) | hexdec[Source[i + 2] & 0xFF]);
                    i += 3;
                }else {
                    i++;
                }
                if ((c2 & 0xC0) != 0x80)
                {
                    continue;
                }
                Dest.append((char)((c << 6) | (c2 & 0x3F)));
            }
            // count holds the chars appended, and it is returned only when the whole range is
            // consumed.
            count ++;
        }
        Result = count;
        return Result;
    }

    /**
     * Decodes UTF-8 bytes into Dest.
     * Returns the number of chars appended, or -1 if the input ends inside a sequence.
     */
    public static int Utf8ToUnicodeOver(byte 	Source[], int start, int end, StringBuilder Dest)
    {
        int Result = -1;
        int count = 0;

        for (int i=start;i<end;)
        {
            // A negative byte sign-extends when cast, but only the 0x80 test and low-bit masks are
            // applied, so the extra high bits never matter.
            char c = (char)Source[i];
            i++;
            if ((c & 0x80) == 0)
            {
                Dest.append(c);
            }
            else
            {
                c = (char)(c & 0x3F);
                // Returns -1 when the input ends right after a lead byte; chars already appended
                // stay in Dest.
                if (i >= end)
                    return Result;
                if ((c & 0x20) != 0)
                {
                    byte c2 = Source[i];
                    i++;
                    if ((c2 & 0xC0) != 0x80)
                    {
                        continue;
                    }
                    else if (i >= end) {
                        return Result;
                    }
                    else{
                        // Example for E2 82 AC: the lead gives 0x22, folding 0x82 gives 0x882, and
                        // folding 0xAC below gives 0x220AC, which the char cast cuts to 0x20AC.
                        c = (char)((c << 6) | (c2 & 0x3F));
                    }
                }
                if ((c & 0x400) != 0)
                {
                    // Lead bytes from 0xF0 up take two more bytes, such as an emoji; it goes out as a surrogate pair.
                    if (i + 1 >= end)
                        return Result;
                    byte c3 = Source[i], c4 = Source[i + 1];
                    i += 2;
                    if ((c3 & 0xC0) != 0x80 || (c4 & 0xC0) != 0x80)
                    {
                        continue;
                    }
                    // Example F0 90 80 80: the lead and first continuation give 0xC10, whose low
                    // nine bits 0x010 shifted by 12 give 0x10000, so cp is 0 and the output is
                    // 0xD800 then 0xDC00.
                    int cp = (((c & 0x1FF) << 12) | ((c3 & 0x3F) << 6) | (c4 & 0x3F)) - 0x10000;
                    Dest.append((char)(0xD800 | (cp >> 10))).append((char)(0xDC00 | (cp & 0x3FF)));
                    // The pair counts as two chars, and continue skips the count++ below.
                    count += 2;
                    continue;
                }
                byte c2 = Source[i];
                i++;
                if ((c2 & 0xC0) != 0x80)
                {
                    continue;
                }
                Dest.append((char)((c << 6) | (c2 & 0x3F)));
            }
            count ++;
        }
        Result = count;
        return Result;
    }

    /**
     * Encodes Source[start, end) into Dest from index 0 and returns the number of bytes written.
     * It stops early when the next char's bytes would not fit. Each char, surrogates included, is
     * encoded alone; e.g. 'é' (0xE9) gives C3 A9.
     */
    public static int UnicodeToUtf8(byte[] Dest, String Source, int start, int end)
    {
        int count = 0;
        int i = start;
        // Non-short-circuit & on two booleans; both sides are cheap, and the result matches &&.
        while (i < end & count < Dest.length)
        {
            int c = Source.charAt(i);
            i++;
            if (c <= 0x7F)
            {
                Dest[count] = (byte)c;
                count ++;
            }
            else if (c > 0x7FF)
            {
                if (count + 3 <= Dest.length)
                {
                    Dest[count] = (byte)(0xE0 | (c >> 12));
                    Dest[count+1] = (byte)(0x80 | ((c >> 6) & 0x3F));
                    Dest[count+2] = (byte)(0x80 | (c & 0x3F));
                    count += 3;
                }
                else
                {
                    break;
                }
            }
            else
            {
                if (count + 2 <= Dest.length)
                {
                    Dest[count] = (byte)(0xC0 | (c >> 6));
                    Dest[count+1] = (byte)(0x80 | (c & 0x3F));
                    count += 2;
                }
                else
                {
                    break;
                }
            }
        }
        return count;
    }
    /**
     * Encodes all of Source in chunks of at most Dest.length bytes and writes each chunk to _out.
     * Dest serves only as scratch space between writes.
     */
    public static void writer(String Source, byte[] Dest, OutputStream _out) throws IOException {
        int len = Source.length();
        int pos = 0;
        while(pos < len){
            int count = 0;
            int i = pos;
            while (i < len & count < Dest.length)
            {
                int c = Source.charAt(i);
                i++;
                if (c <= 0x7F)
                {
                    Dest[count] = (byte)c;
                    count ++;
                }
                else if (c > 0x7FF)
                {
                    if (count + 3 <= Dest.length)
                    {
                        Dest[count] = (byte)(0xE0 | (c >> 12));
                        Dest[count+1] = (byte)(0x80 | ((c >> 6) & 0x3F));
                        Dest[count+2] = (byte)(0x80 | (c & 0x3F));
                        count += 3;
                    }
                    else
                    {
                        // Steps back so the char that did not fit starts the next chunk rather
                        // than being skipped.
                        i--;
                        break;
                    }
                }
                else
                {
                    if (count + 2 <= Dest.length)
                    {
                        Dest[count] = (byte)(0xC0 | (c >> 6));
                        Dest[count+1] = (byte)(0x80 | (c & 0x3F));
                        count += 2;
                    }
                    else
                    {
                        i--;
                        break;
                    }
                }
            }
            _out.write(Dest, 0, count);
            // The next chunk starts at the first char not yet written.
            pos = i;
        }
    }

}
