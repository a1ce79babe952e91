/*
 * Splits one delimited text line into cells using a character-level state machine. init sets up to
 * four token strings: quote, escape, field delimiter and multi-value separator. They come either
 * from the caller or from a data source's properties. parseData calls getNextToken repeatedly;
 * each call reads one field and its trailing delimiter into a reused buffer. parseData then wraps
 * that text in a cell, splitting it on the multi-value separator unless the field was quoted.
 * Buffers, lists and fCurrentDataIsQuoted are shared instance state that getNextToken writes and
 * parseData reads right after, so one instance can parse only one line at a time.
 */
package tornenex.sil.be.io.flatfile;

import java.util.ArrayList;
import java.util.StringTokenizer;

import tornenex.sil.be.core.iLocalizedStringIO;

class cLineParser
{


    private boolean fCurrentDataIsQuoted = false;


    /**
     * Indexed by tQuote through tMultiValueSeperator; tData and tEOL lie outside the array, so
     * they are never matched and serve only as results.
     */
    private String[] fTokens = new String[4];

    private static final int   tQuote = 0;
    private static final int   tEscape = 1;
    private static final int   tDelim = 2;
    private static final int   tMultiValueSeperator = 3;
    private static final int   tData = 4;
    private static final int   tEOL = 5;


    private static final int   stStart = 0;
    private static final int   stQuotedString = 1;
    private static final int   stEndQuote = 2;
    private static final int   stAbort = 3;
    private static final int   stSuppressAdjacentDelimeters = 4;
    private static final int   stUnQuotedString = 5;
    private static final int   stAddQuote = 6;
    private static final int   stValidToken = 7;
    private static final int   stEscape = 8;
    private static final int   stEnd = 9;

    private StringBuffer fTempStringBuffer = new StringBuffer();
    private ArrayList   fParseDataTempArrayList = new ArrayList();
    private ArrayList   fSeperateValuesTempArrayList = new ArrayList();

    private boolean fDetectQuotedText = false;
    private boolean fDetectEscapeSequence = false;
    private boolean fDetectMultiValues = false;
    private boolean fDetectSuccessiveDelim = false;


public cLineParser()
{
}

cLineParser(cFFDataSource ds)
{
 init(ds);
}



void init(cFFDataSource ds)
{


      // Quote, multi-value and escape strings are read only when the data source enables that
      // feature; otherwise they stay null and the feature is turned off in the four-argument init.
      String delim = ds.fProperties.getProperty("Field.Seperator");
      String escape = null;
      String quote = null;
      String mv = null;

     if (ds.detectQuotedText())
     {
            quote = ds.fProperties.getProperty("Quote.Sequence");
     }

     if (ds.detectMultiValues()) 
            mv = ds.fProperties.getProperty("MultiValue.Seperator");

     if (ds.detectEscapeSequence())
            escape = ds.fProperties.getProperty("Escape.Sequence");
   

    init(quote, escape, delim, mv);
    // Set after the four-argument init because that overload does not touch this flag.
    fDetectSuccessiveDelim = ds.detectAdjacentDelimiters();

}


public void init(String quotingCharacter,
                 String escapeCharacter,
                 String fieldDelim,
                 String multipleValueFieldDelim)
{
    //reset internal state
    fDetectQuotedText = false;
    fDetectEscapeSequence = false;
    fDetectMultiValues = false;  

    fTokens[tDelim] = fieldDelim;
    // A null or empty string leaves its feature off.
    if (null != quotingCharacter && quotingCharacter.length() != 0)
    {
        fDetectQuotedText = true;
        fTokens[tQuote] = quotingCharacter;
    }
    if (null != multipleValueFieldDelim && multipleValueFieldDelim.length() != 0)
    {
        fDetectMultiValues = true;
        fTokens[tMultiValueSeperator] = multipleValueFieldDelim;
    }
    if (null != escapeCharacter && escapeCharacter.length() != 0)
    {
        fDetectEscapeSequence = true;
        fTokens[tEscape] = escapeCharacter;
    }
}

    private int tokenAtIndex(int sourceIndex, String s)
    {
        // Tokens longer than the remaining text are skipped, so the character comparison below
        // never reads past the end.
        int effectiveLength = s.length() - sourceIndex;


        // Tokens are tried in array order: quote, escape, delimiter, then multi-value separator.
        // When two tokens match at the same position, the earlier one wins.
        for(int loop = 0; loop <  fTokens.length; loop++)
        {
            boolean match = true;
            if(fTokens[loop] != null && fTokens[loop].length() != 0 &&
               fTokens[loop].length() <= effectiveLength)
            {
                String token = fTokens[loop];

                for(int index = 0; index < token.length(); index++)
                {

                    if(token.charAt(index) != s.charAt(sourceIndex+index))
                    {
                        match = false;
                        break;
                    }
                }

                if(match)
                    return loop;
            }
        }

        return tData;
    }

cFFCellIO[] parseData(String data)
{
    if (data == null)
        return null;
    int tok = tData;
    int index = 0;

    //basically constants of this function
    ArrayList values = fParseDataTempArrayList;
    values.clear();
    StringBuffer buffer = fTempStringBuffer;
    //reset the string buffer
    buffer.setLength(0);

    while (index < data.length())
    {
        // getNextToken returns the characters it consumed, including the delimiter. A trailing
        // delimiter ends the loop without adding an empty field, so "a," gives one cell.
        index += getNextToken(data, buffer, index);


        if(buffer.length() == 0)
        {
            // An empty field becomes a null entry; with a tab delimiter, "a\t\tb" gives a, null
            // and b.
            values.add(null);
        }
        else if (fDetectMultiValues && !fCurrentDataIsQuoted) 
        {
            // StringTokenizer treats the separator as a set of characters and drops empty pieces,
            // so "x;;y" with ";" gives two values.
            values.add(new cFFCellIO(seperateValues(buffer)));
        }
        else//else we can just place the values in without hesitation 
        {
            cFFLocalizedStringIO[] temp = new cFFLocalizedStringIO[1];
            temp[0] = new cFFLocalizedStringIO(buffer.toString());
            values.add(new cFFCellIO(temp));
        }
        //reset the string buffer
        buffer.setLength(0);
    }

    cFFCellIO[] parsedData = new cFFCellIO[values.size()];
    values.toArray(parsedData);

    // An empty line gives a zero-length array.
    return parsedData;
}

    /**
     * Reads the next field, starting at startIndex, into fResultsBuffer.
     *
     * @return number of characters consumed
     */
    private int getNextToken(String fieldData, StringBuffer fResultsBuffer, int startIndex)
    {

        int state = stStart;
        int index = startIndex;
        int temp = startIndex;
        int token = tData;
        int startingState = stStart;
        boolean suppressMode = false;
        
        // These flags are copied to locals because an abort turns quoting off for the rest of this
        // field only; the next field tries quoting again.
        boolean useEnclosedText = fDetectQuotedText;
        boolean escapeModeActivated = fDetectEscapeSequence;
        boolean successiveDelimeters = fDetectSuccessiveDelim;

        char currentChar = 0; //default to a character that isn't being used in parsing

        // Reset on every call so that parseData sees the quoting of this field only.
        fCurrentDataIsQuoted = false;

        while (state != stEnd)
        {
            //remember where this token starts
            index = temp;

            //state before reading this token
            startingState = state;

            // End of line is checked first, so an escape at the very end never reads past the
            // string.
            if (temp == fieldData.length())
            {
                token = tEOL;
            } else if(state == stEscape)
            {
                //anything following an escape is the text, doesn't
                //need to be a "token", even if it's really a token
                currentChar = fieldData.charAt(temp);
                temp++;

                token = tData;
            }
            else
            {
                token = tokenAtIndex(temp, fieldData);

                currentChar = fieldData.charAt(temp);

                if(token != tData)
                {
                    // A multi-character token is consumed whole.
                    temp += fTokens[token].length();
                }
                else
                    temp++;
            }

            switch(startingState)
            {
                case stStart:
                {
                    // In a field that starts with a quote, delimiters are kept as text until the
                    // closing quote.
                    if(token == tQuote && useEnclosedText)
                    {
                        state = stQuotedString;
                    }
                    else if(token == tEscape && escapeModeActivated)
                    {
                        state = stEscape;
                    }
                    else if(token == tDelim)
                    {
                        state = stValidToken;
                    }
                    else
                        state = stUnQuotedString;
                    break;
                }

                case stQuotedString:
                {
                    //check for quote and quote alone
                    if(token == tQuote)
                    {
                        state = stEndQuote;
                    }
                    else if(token == tEOL)
                    {
                        // A quoted field with no closing quote before the end of the line aborts
                        // and is re-read as unquoted text.
                        state = stAbort;
                    }
                    break;
                }

                case stEndQuote:
                {
                    // A quote right after a closing quote is a doubled quote and returns to quoted
                    // text.
                    if(token == tQuote)
                    {
                        state = stQuotedString;
                    }
                    else if(token == tDelim || token == tEOL)
                    {
                        state = stValidToken;
                    }
                    else
                    {
                        // Text after a closing quote, such as "ab"c, aborts and re-reads the field
                        // as unquoted.
                        state = stAbort;
                    }

                    break;
                }

                case stUnQuotedString:
                {
                    if(token == tEscape && escapeModeActivated)
                    {
                        state = stEscape;
                    }
                    else if(token == tDelim || token == tEOL)
                    {
                        state = stValidToken;
                    }

                    break;
                }

                case stValidToken:

                	// The empty statement stays in this state while adjacent delimiters are
                	// suppressed, consuming them.
                	if(token == tDelim && successiveDelimeters) ;
                    else	
                    	state = stEnd;
                   
                    break;

                case stEscape:
                {
                    //the escaped character has been read as data
                    state = stUnQuotedString;
                    break;
                }
                default:
                    break;
            }

            //now what to do in transition...
            switch(state)
            {
                case stEnd:
                {
                    //return number of characters used in this token
                    //current index is beginning of the next substring

                    return index - startIndex;
                }

                case stQuotedString:
                {
                    //previous state
                    if(startingState == stStart)
                    {
                        fCurrentDataIsQuoted = true;
                    }

                    //a doubled quote inside quoted text
                    else if(startingState == stEndQuote)
                    {
                        // A doubled quote produces one quote character, so "a""b" yields a"b.
                        fResultsBuffer.append(fTokens[tQuote]);
                    }
                    else if(token == tDelim)
                    {
                        //append the delim we encounter in quoted mode
                        fResultsBuffer.append(fTokens[tDelim]);
                    }
                    else if(token == tEscape)
                    {
                        fResultsBuffer.append(fTokens[tEscape]);
                    }
                    else if(token == tMultiValueSeperator)
                    {
                        fResultsBuffer.append(fTokens[tMultiValueSeperator]);
                    }
                    else
                    {
                        fResultsBuffer.append(currentChar);
                    }
                    break;
                }

                case stAbort:
                {
                    //only if we weren't valid in quoted mode
                    fCurrentDataIsQuoted = false;
                    useEnclosedText = false;

                    //restart all the parsing
                    index = startIndex;
                    temp = index;
                    state = stStart;
                    fResultsBuffer.setLength(0);

                    break;
                }

                case stUnQuotedString:
                {
                    //if we are coming in from an escape and
                    //not just coming back from one for prev char
                    if(startingState == stEscape)
                    {
                        // This is the character that followed an escape, kept literally even if it
                        // is a delimiter.
                        fResultsBuffer.append(currentChar);
                    }
                    else if(token == tQuote)
                    {
                        fResultsBuffer.append(fTokens[tQuote]);
                    }
                    else
                    {
                        fResultsBuffer.append(currentChar);
                    }
                }
                default:
                {
                    break;
                }
            }
        }

        return 0;
    }

public Object[][] parsePreviewData(String[] data, int startRow, int endRow)
{
    // Rows run from startRow up to but not including the smaller of endRow and the data length.
    // For three lines with startRow 1 and endRow 10, two rows are parsed. If startRow is past the
    // end, an empty array is returned.
    if (startRow >= endRow || startRow < 0)
        throw new IllegalArgumentException();
    int count = endRow < data.length ? endRow : data.length;
    cFFCellIO[][]  temp = new cFFCellIO[Math.max(count-startRow, 0)][];
    for(int loop=startRow; loop < count; loop++)
        temp[loop-startRow] = parseData(data[loop]);

    return temp;
}


    /**
     * Splits the buffer at the multi-value separator.
     */
    private iLocalizedStringIO[] seperateValues(StringBuffer buffer) {

        ArrayList tempArray = fSeperateValuesTempArrayList;
        tempArray.clear();
        StringTokenizer tokenizer = new StringTokenizer(buffer.toString(), fTokens[tMultiValueSeperator]);

        while(tokenizer.hasMoreTokens()) {
            tempArray.add(new cFFLocalizedStringIO(tokenizer.nextToken()));
        }

        cFFLocalizedStringIO[] strings = new cFFLocalizedStringIO[tempArray.size()];
        tempArray.toArray(strings);

        return strings;
    }

public static void main(String[] args)
{
    cLineParser tester = new cLineParser();
    // With a tab delimiter and no adjacent-delimiter suppression, the line below parses into three
    // cells: Test, null and String.
    tester.init("\"", null, "\t", null);
    String[] data = { "Test\t\tString" };
    Object[][] values = null;
    values = tester.parsePreviewData(data, 0, 1);
    System.out.println(values[0][0]);
}

}
