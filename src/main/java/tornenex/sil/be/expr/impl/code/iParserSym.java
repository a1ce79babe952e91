/*
 * Integer symbol codes for token kinds: keywords, operators, separators, literals, identifiers,
 * EOF and error. The 80 constants use each value from 0 to 79 exactly once, so every code
 * identifies one kind of token, and changing a value changes how any code comparing tokens reads
 * them.
 */
package tornenex.sil.be.expr.impl.code;

public interface iParserSym
{
  int SHORT = 5;
  int BOOL = 2;
  int ANDEQ = 67;
  int GT = 38;
  int NOTEQ = 47;
  int GE = 46;
  int PLUSEQ = 63;
  int SEMI = 36;
  int RBRACK = 31;
  int CONT = 19;
  int CATCH = 22;
  int COMMA = 35;
  int RBRACE = 33;
  int THROW = 20;
  int RPAREN = 29;
  int LBRACK = 30;
  int LT = 39;
  int ANDAND = 48;
  int STR_LITERAL = 75;
  int OROR = 49;
  int DOUBLE = 9;
  int LBRACE = 32;
  int LPAREN = 28;
  int XOREQ = 69;
  int NOT = 40;
  int LE = 45;
  int FLOAT = 8;
  int URSHIFTEQ = 73;
  int COMP = 41;
  int SYNC = 25;
  int EQ = 37;
  int MOD = 59;
  int LONG = 7;
  int PLUS = 52;
  int NUM_LITERAL = 78;
  int QUESTION = 42;
  int WHILE = 17;
  int CHAR = 3;
  int SWITCH = 12;
  int DO = 16;
  int FOR = 15;
  int RSHIFTEQ = 72;
  int DIV = 55;
  int RETURN = 24;
  int MULT = 54;
  int ELSE = 11;
  int TRY = 21;
  int BREAK = 18;
  int DOT = 34;
  int INT = 6;
  int NULL_LITERAL = 79;
  int EQEQ = 44;
  int EOF = 0;
  int DEFAULT = 14;
  int MULTEQ = 65;
  int MINUS = 53;
  int OR = 57;
  int error = 1;
  int URSHIFT = 62;
  int DIVEQ = 66;
  int LSHIFTEQ = 71;
  int FINALLY = 23;
  int IF = 10;
  int INSTANCEOF = 26;
  int ID = 74;
  int MODEQ = 70;
  int MINUSMINUS = 51;
  int COLON = 43;
  int CHAR_LITERAL = 77;
  int OREQ = 68;
  int CASE = 13;
  int PLUSPLUS = 50;
  int NEW = 27;
  int RSHIFT = 61;
  int BYTE = 4;
  int AND = 56;
  int BOOL_LITERAL = 76;
  int LSHIFT = 60;
  int XOR = 58;
  int MINUSEQ = 64;
}
