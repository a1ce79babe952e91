/* Scanner of the expression engine's script language: Java's tokens, with the token codes of
   iParserSym and 0-based character offsets as the Symbols' left and right (right exclusive). */
package tornenex.sil.be.expr.impl.code;

import java_cup.runtime.Symbol;

%%

%class cExprScanner
%type Symbol
%unicode
%char

%{
  private Symbol sym(int pId) {
    return sym(pId, null);
  }

  private Symbol sym(int pId, Object pValue) {
    return new Symbol(pId, (int) yychar, (int) yychar + yylength(), pValue);
  }

  /** An integer literal is an Integer unless it ends in L; hex and octal may fill all the bits. */
  private Symbol integer(String pText) {
    boolean lLong = pText.endsWith("l") || pText.endsWith("L");
    String lDigits = lLong ? pText.substring(0, pText.length() - 1) : pText;
    int lRadix = 10;
    if (lDigits.startsWith("0x") || lDigits.startsWith("0X")) {
      lRadix = 16;
      lDigits = lDigits.substring(2);
    } else if (lDigits.length() > 1 && lDigits.startsWith("0")) {
      lRadix = 8;
    }
    try {
      if (lLong)
        return sym(iParserSym.NUM_LITERAL, lRadix == 10 ? Long.parseLong(lDigits) : Long.parseUnsignedLong(lDigits, lRadix));
      return sym(iParserSym.NUM_LITERAL, lRadix == 10 ? Integer.parseInt(lDigits) : Integer.parseUnsignedInt(lDigits, lRadix));
    } catch (NumberFormatException e) {
      throw new cCompileException("Number out of range: " + pText, (int) yychar);
    }
  }

  private Symbol floating(String pText) {
    char lLast = pText.charAt(pText.length() - 1);
    if (lLast == 'f' || lLast == 'F')
      return sym(iParserSym.NUM_LITERAL, Float.valueOf(pText));
    return sym(iParserSym.NUM_LITERAL, Double.valueOf(pText));
  }
%}

%eofval{
  return new Symbol(iParserSym.EOF, (int) yychar, (int) yychar);
%eofval}

LineTerminator = \r|\n|\r\n
WhiteSpace     = {LineTerminator} | [ \t\f]
Comment        = "/*" ~"*/" | "//" [^\r\n]*
Identifier     = [:jletter:] [:jletterdigit:]*

Digits         = [0-9]+
Exponent       = [eE] [+-]? {Digits}
IntLiteral     = ({Digits} | 0[xX][0-9a-fA-F]+) [lL]?
FloatLiteral   = ({Digits} "." [0-9]* {Exponent}? | "." {Digits} {Exponent}? | {Digits} {Exponent}) [fFdD]?
                 | {Digits} {Exponent}? [fFdD]

Escape         = \\ ([btnfr\"'\\] | 0[0-7][0-7])
CharLiteral    = \' ([^\r\n\'\\] | {Escape}) \'
StringLiteral  = \" ([^\r\n\"\\] | {Escape})* \"

%%

"boolean"       { return sym(iParserSym.BOOL); }
"char"          { return sym(iParserSym.CHAR); }
"byte"          { return sym(iParserSym.BYTE); }
"short"         { return sym(iParserSym.SHORT); }
"int"           { return sym(iParserSym.INT); }
"long"          { return sym(iParserSym.LONG); }
"float"         { return sym(iParserSym.FLOAT); }
"double"        { return sym(iParserSym.DOUBLE); }
"if"            { return sym(iParserSym.IF); }
"else"          { return sym(iParserSym.ELSE); }
"switch"        { return sym(iParserSym.SWITCH); }
"case"          { return sym(iParserSym.CASE); }
"default"       { return sym(iParserSym.DEFAULT); }
"for"           { return sym(iParserSym.FOR); }
"do"            { return sym(iParserSym.DO); }
"while"         { return sym(iParserSym.WHILE); }
"break"         { return sym(iParserSym.BREAK); }
"continue"      { return sym(iParserSym.CONT); }
"throw"         { return sym(iParserSym.THROW); }
"try"           { return sym(iParserSym.TRY); }
"catch"         { return sym(iParserSym.CATCH); }
"finally"       { return sym(iParserSym.FINALLY); }
"return"        { return sym(iParserSym.RETURN); }
"synchronized"  { return sym(iParserSym.SYNC); }
"instanceof"    { return sym(iParserSym.INSTANCEOF); }
"new"           { return sym(iParserSym.NEW); }
"true"          { return sym(iParserSym.BOOL_LITERAL, Boolean.TRUE); }
"false"         { return sym(iParserSym.BOOL_LITERAL, Boolean.FALSE); }
"null"          { return sym(iParserSym.NULL_LITERAL); }

"("             { return sym(iParserSym.LPAREN); }
")"             { return sym(iParserSym.RPAREN); }
"["             { return sym(iParserSym.LBRACK); }
"]"             { return sym(iParserSym.RBRACK); }
"{"             { return sym(iParserSym.LBRACE); }
"}"             { return sym(iParserSym.RBRACE); }
"."             { return sym(iParserSym.DOT); }
","             { return sym(iParserSym.COMMA); }
";"             { return sym(iParserSym.SEMI); }
"="             { return sym(iParserSym.EQ); }
">"             { return sym(iParserSym.GT); }
"<"             { return sym(iParserSym.LT); }
"!"             { return sym(iParserSym.NOT); }
"~"             { return sym(iParserSym.COMP); }
"?"             { return sym(iParserSym.QUESTION); }
":"             { return sym(iParserSym.COLON); }
"=="            { return sym(iParserSym.EQEQ); }
"<="            { return sym(iParserSym.LE); }
">="            { return sym(iParserSym.GE); }
"!="            { return sym(iParserSym.NOTEQ); }
"&&"            { return sym(iParserSym.ANDAND); }
"||"            { return sym(iParserSym.OROR); }
"++"            { return sym(iParserSym.PLUSPLUS); }
"--"            { return sym(iParserSym.MINUSMINUS); }
"+"             { return sym(iParserSym.PLUS); }
"-"             { return sym(iParserSym.MINUS); }
"*"             { return sym(iParserSym.MULT); }
"/"             { return sym(iParserSym.DIV); }
"&"             { return sym(iParserSym.AND); }
"|"             { return sym(iParserSym.OR); }
"^"             { return sym(iParserSym.XOR); }
"%"             { return sym(iParserSym.MOD); }
"<<"            { return sym(iParserSym.LSHIFT); }
">>"            { return sym(iParserSym.RSHIFT); }
">>>"           { return sym(iParserSym.URSHIFT); }
"+="            { return sym(iParserSym.PLUSEQ); }
"-="            { return sym(iParserSym.MINUSEQ); }
"*="            { return sym(iParserSym.MULTEQ); }
"/="            { return sym(iParserSym.DIVEQ); }
"&="            { return sym(iParserSym.ANDEQ); }
"|="            { return sym(iParserSym.OREQ); }
"^="            { return sym(iParserSym.XOREQ); }
"%="            { return sym(iParserSym.MODEQ); }
"<<="           { return sym(iParserSym.LSHIFTEQ); }
">>="           { return sym(iParserSym.RSHIFTEQ); }
">>>="          { return sym(iParserSym.URSHIFTEQ); }

{IntLiteral}    { return integer(yytext()); }
{FloatLiteral}  { return floating(yytext()); }
{CharLiteral}   { String t = yytext(); return sym(iParserSym.CHAR_LITERAL, Character.valueOf(cASTFactory.parseJavaString(t.substring(1, t.length() - 1)).charAt(0))); }
{StringLiteral} { String t = yytext(); return sym(iParserSym.STR_LITERAL, cASTFactory.parseJavaString(t.substring(1, t.length() - 1))); }
{Identifier}    { return sym(iParserSym.ID, yytext()); }

{WhiteSpace}    { }
{Comment}       { }

[^]             { throw new cCompileException("Illegal character '" + yytext() + "'", (int) yychar); }
