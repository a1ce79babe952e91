package tornenex.sil.be.expr.impl.code;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * LR parser whose reductions build syntax nodes through cASTFactory. Every node gets a left and a
 * right source position copied from the Symbols it covers: left from the first symbol of the rule
 * and right from the last.
 */
public class cExprParser extends lr_parser {
  protected static final short _production_table[][] =
          unpackFromStrings(new String[]{""});

  public short[][] production_table() {
    return _production_table;
  }
  /** Constructor */
  public cExprParser() {super();}

  /** Constructor which sets the default scanner. */
  public cExprParser(Scanner s) {super(s);}

   public cExprParser(String source) {
      fScanner = new cExprScanner(new StringReader(source));
   }

   @Override
   public void report_error(String message, Object info) {
      int pos = -1;
      if (info != null && info instanceof Symbol) {
         Symbol s = (Symbol)info;
         if (s.left >= 0) {
            pos = s.left;
         }
      }
      throw new cCompileException(message, pos);
   }

   @Override
   public void report_fatal_error(String message, Object info) {
      report_error(message, info);
   }

   public int EOF_sym() {
      return 0; // end of file
   }

   public int error_sym() {
      return 1;
   }

   public short[][] reduce_table() {
      return _reduce_table;
   }

   public Symbol scan() throws Exception {
      return fScanner.yylex();
   }

   public int start_state() {
      return 0;
   }

   public int start_production() {
      return 0;
   }

   public short[][] action_table() {
      return _action_table;
   }

   protected void init_actions() {
      action_obj = new CUP$cExprParser$actions(this);
   }

   public Symbol do_action(int actionNumber, lr_parser parser, Stack stack, int top) throws Exception {
      return action_obj.CUP$cExprParser$do_action(actionNumber, parser, stack, top);
   }

   protected static final short[][] _reduce_table = unpackFromStrings(new String[] { "" });

   protected CUP$cExprParser$actions action_obj;

   private cExprScanner fScanner;

   protected static final short[][] _action_table = unpackFromStrings(new String[] { "" });


    // Semantic actions run on each grammar reduction.
    class CUP$cExprParser$actions {
        private final cExprParser parser;

        CUP$cExprParser$actions(cExprParser parser) {
            this.parser = parser;
        }

        /**
         * Runs the semantic action for one reduction and returns the Symbol that replaces the
         * right-hand side on the stack. The stack index top is the rightmost symbol of the rule,
         * so the first symbol of an n-symbol rule is at top-(n-1). For example, in a four-symbol
         * rule top-3 is the first symbol and top-0 is the last. The id given to the returned
         * Symbol must be the left-hand nonterminal's index in the parse tables. Its value must be
         * the class that every consumer of that nonterminal casts to, or a later reduction fails
         * with a ClassCastException.
         */
        public final Symbol CUP$cExprParser$do_action(
            int                        actionNumber,
            lr_parser parser,
            Stack            stack,
            int                        top)
            throws Exception {
            /* select the action based on the action number */
            switch (actionNumber) {
                case 0: {
                    cFunction RESULT = null;
                    // The value is at top-1. top-0 is a trailing symbol used only for the right
                    // edge.
                    int initializersleft = ((Symbol)stack.elementAt(top-1)).left;
                    int initializersright = ((Symbol)stack.elementAt(top-1)).right;
                    cFunction initializers = (cFunction)((Symbol)stack.elementAt(top-1)).value;
                    RESULT = initializers;
                    // The start rule has two symbols. top-1 holds the parsed function and top-0 is
                    // a trailing symbol whose value is dropped. The start Symbol spans from the
                    // function's left edge to that symbol's right edge and gets id 0.
                    Symbol startSymbol = new Symbol(0, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                    // reduce to accept state
                    parser.done_parsing();
                    return startSymbol;
                }

                case 1: {
                    cFunction RESULT = null;
                    int sileft = ((Symbol)stack.elementAt(top-0)).left;
                    int siright = ((Symbol)stack.elementAt(top-0)).right;
                    List si = (List)((Symbol)stack.elementAt(top-0)).value;
                    // The statement list is passed to cFunction as is; it is the same list object
                    // that cases 24 to 26 built up.
                    RESULT = new cFunction(si);
                    return new Symbol(1, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 2: {
                    cExpression RESULT = null;
                    int literalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int literalright = ((Symbol)stack.elementAt(top-0)).right;
                    Number literal = (Number)((Symbol)stack.elementAt(top-0)).value;
                    // Numeric literal. The value's runtime type decides which literal overload is
                    // used. The span is that of the single token.
                    RESULT = cASTFactory.literal(literal, literalleft, literalright);
                    return new Symbol(2, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 3: {
                    cExpression RESULT = null;
                    int literalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int literalright = ((Symbol)stack.elementAt(top-0)).right;
                    Boolean literal = (Boolean)((Symbol)stack.elementAt(top-0)).value;
                    // Boolean literal; the value arrives already boxed.
                    RESULT = cASTFactory.literal(literal, literalleft, literalright);
                    return new Symbol(2, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 4: {
                    cExpression RESULT = null;
                    int literalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int literalright = ((Symbol)stack.elementAt(top-0)).right;
                    Character literal = (Character)((Symbol)stack.elementAt(top-0)).value;
                    // Character literal.
                    RESULT = cASTFactory.literal(literal, literalleft, literalright);
                    return new Symbol(2, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 5: {
                    cExpression RESULT = null;
                    int literalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int literalright = ((Symbol)stack.elementAt(top-0)).right;
                    String literal = (String)((Symbol)stack.elementAt(top-0)).value;
                    // String literal.
                    RESULT = cASTFactory.literal(literal, literalleft, literalright);
                    return new Symbol(2, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 6: {
                    cExpression RESULT = null;
                    int literalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int literalright = ((Symbol)stack.elementAt(top-0)).right;
                    Object literal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The literal's value is typed only as Object, so the Object overload of
                    // literal is chosen.
                    RESULT = cASTFactory.literal(literal, literalleft, literalright);
                    return new Symbol(2, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 7: {
                    cType RESULT = null;
                    int ptLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ptRight = ((Symbol)stack.elementAt(top-0)).right;
                    cType pt = (cType)((Symbol)stack.elementAt(top-0)).value;
                    // Pass-through: the type keeps the span of the symbol it was reduced from.
                    RESULT = pt;
                    return new Symbol(3, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 8: {
                    cType RESULT = null;
                    int name_lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int name_lright = ((Symbol)stack.elementAt(top-0)).right;
                    cName name_l = (cName)((Symbol)stack.elementAt(top-0)).value;
                    // A named type is made from the name's text, so a qualified name is flattened
                    // to its string form and keeps the name's span.
                    RESULT = cASTFactory.typeForName(name_l.getName(), name_lleft, name_lright);
                    return new Symbol(3, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 9: {
                    cType RESULT = null;
                    int arrayLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int arrayRight = ((Symbol)stack.elementAt(top-0)).right;
                    cType array = (cType)((Symbol)stack.elementAt(top-0)).value;
                    // Array types are passed on unchanged under the same nonterminal as other
                    // types.
                    RESULT = array;
                    return new Symbol(3, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 10: {
                    cType RESULT = null;
                    int n_left = ((Symbol)stack.elementAt(top-2)).left;
                    int n_right = ((Symbol)stack.elementAt(top-2)).right;
                    cName n = (cName)((Symbol)stack.elementAt(top-2)).value;
                    int ttLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ttRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object tt = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The name at top-2 becomes the element type, with its own span, and is
                    // wrapped in one array level. The span runs from the name's start to the
                    // closing token at top-0. The opening token at top-1 is not read.
                    RESULT = cASTFactory.arrayType(cASTFactory.typeForName(n.getName(), n_left, n_right), n_left, ttRight);
                    return new Symbol(5, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 11: {
                    cType RESULT = null;
                    int atLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int atRight = ((Symbol)stack.elementAt(top-2)).right;
                    cType at = (cType)((Symbol)stack.elementAt(top-2)).value;
                    int ttLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ttRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object tt = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Adds one more array level around an already reduced type, so T[][] becomes
                    // arrayType(arrayType(T)).
                    RESULT = cASTFactory.arrayType(at,atLeft,ttRight);
                    return new Symbol(5, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 12: {
                    cType RESULT = null;
                    int atLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int atRight = ((Symbol)stack.elementAt(top-2)).right;
                    cType at = (cType)((Symbol)stack.elementAt(top-2)).value;
                    int ttLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ttRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object tt = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Identical to case 11. It is another alternative that adds one array level.
                    RESULT = cASTFactory.arrayType(at,atLeft,ttRight);
                    return new Symbol(5, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 13: {
                    cType RESULT = null;
                    int floatleft = ((Symbol)stack.elementAt(top-0)).left;
                    int floatright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _float = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The keyword token's value is unused. The Java class literal picks the
                    // primitive type, and the token gives the span.
                    RESULT = cASTFactory.primitiveType(float.class, floatleft, floatright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 14: {
                    cType RESULT = null;
                    int doubleleft = ((Symbol)stack.elementAt(top-0)).left;
                    int doubleright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _double = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with double.
                    RESULT = cASTFactory.primitiveType(double.class, doubleleft, doubleright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 15: {
                    cType RESULT = null;
                    int byteleft = ((Symbol)stack.elementAt(top-0)).left;
                    int byteright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _byte = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with byte.
                    RESULT = cASTFactory.primitiveType(byte.class, byteleft, byteright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 16: {
                    cType RESULT = null;
                    int shortleft = ((Symbol)stack.elementAt(top-0)).left;
                    int shortright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _short = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with short.
                    RESULT = cASTFactory.primitiveType(short.class, shortleft, shortright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 17: {
                    cType RESULT = null;
                    int intleft = ((Symbol)stack.elementAt(top-0)).left;
                    int intright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _int = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with int.
                    RESULT = cASTFactory.primitiveType(int.class, intleft, intright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 18: {
                    cType RESULT = null;
                    int longleft = ((Symbol)stack.elementAt(top-0)).left;
                    int longright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _long = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with long.
                    RESULT = cASTFactory.primitiveType(long.class, longleft, longright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 19: {
                    cType RESULT = null;
                    int charleft = ((Symbol)stack.elementAt(top-0)).left;
                    int charright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _char = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with char.
                    RESULT = cASTFactory.primitiveType(char.class, charleft, charright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 20: {
                    cType RESULT = null;
                    int booleanleft = ((Symbol)stack.elementAt(top-0)).left;
                    int booleanright = ((Symbol)stack.elementAt(top-0)).right;
                    Object _boolean = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same pattern as case 13, with boolean.
                    RESULT = cASTFactory.primitiveType(boolean.class, booleanleft, booleanright);
                    return new Symbol(4, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 21: {
                    cName RESULT = null;
                    int id_left = ((Symbol)stack.elementAt(top-0)).left;
                    int id_right = ((Symbol)stack.elementAt(top-0)).right;
                    String id = (String)((Symbol)stack.elementAt(top-0)).value;
                    // A simple name made from one identifier, spanning that token.
                    RESULT = cASTFactory.name(id, id_left, id_right);
                    return new Symbol(6, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 22: {
                    cName RESULT = null;
                    int name_lexpLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int name_lexpRight = ((Symbol)stack.elementAt(top-2)).right;
                    cName name_lexp = (cName)((Symbol)stack.elementAt(top-2)).value;
                    int id_left = ((Symbol)stack.elementAt(top-0)).left;
                    int id_right = ((Symbol)stack.elementAt(top-0)).right;
                    String id = (String)((Symbol)stack.elementAt(top-0)).value;
                    // Qualified name: the prefix name is at top-2, the separator at top-1 and the
                    // identifier at top-0. Names are left-nested, so a.b.c is built as (a.b).c.
                    // The span runs from the prefix's start to the identifier's end.
                    RESULT = cASTFactory.name(name_lexp, id, name_lexpLeft, id_right);
                    return new Symbol(6, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 23: {
                    cStatement RESULT = null;
                    int openCurlyLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int openCurlyRight = ((Symbol)stack.elementAt(top-2)).right;
                    Object openCurly = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int seqLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int seqRight = ((Symbol)stack.elementAt(top-1)).right;
                    List seq = (List)((Symbol)stack.elementAt(top-1)).value;
                    int closeCurlyLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int closeCurlyRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object closeCurly = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The statement list lies between the tokens at top-2 and top-0, and those
                    // tokens give the block's span. seq may be the empty list from case 24.
                    RESULT = cASTFactory.block(seq, openCurlyLeft, closeCurlyRight);
                    return new Symbol(7, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 24: {
                    List RESULT = null;
                    RESULT = new ArrayList();
                    // The rule is empty, so top-0 is whatever symbol came before it. Using that
                    // symbol's right edge for both ends gives a zero-width span that sits just
                    // after it. For example, if the preceding token ends at 42, the empty list
                    // spans 42 to 42. A new list is made each time, because later reductions
                    // append to it in place.
                    return new Symbol(8, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 25: {
                    List RESULT = null;
                    int l1left = ((Symbol)stack.elementAt(top-2)).left;
                    int l1right = ((Symbol)stack.elementAt(top-2)).right;
                    List l1 = (List)((Symbol)stack.elementAt(top-2)).value;
                    int l2left = ((Symbol)stack.elementAt(top-1)).left;
                    int l2right = ((Symbol)stack.elementAt(top-1)).right;
                    List l2 = (List)((Symbol)stack.elementAt(top-1)).value;
                    // addAll changes l1 itself, and that same object becomes the result. The list
                    // built first for this nonterminal is therefore carried and grown through
                    // every following reduction. Any earlier holder of l1 sees the appended items.
                    // The symbol at top-0 is read only for the right edge of the span.
                    l1.addAll(l2); RESULT = l1;
                    return new Symbol(8, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 26: {
                    List RESULT = null;
                    int plleft = ((Symbol)stack.elementAt(top-1)).left;
                    int plright = ((Symbol)stack.elementAt(top-1)).right;
                    List pl = (List)((Symbol)stack.elementAt(top-1)).value;
                    int psleft = ((Symbol)stack.elementAt(top-0)).left;
                    int psright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement ps = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // The statement is appended to the same list, in place. Statements keep their
                    // source order because each new one goes at the end.
                    pl.add(ps); RESULT = pl;
                    return new Symbol(8, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 27: {
                    List RESULT = null;
                    int tleft = ((Symbol)stack.elementAt(top-1)).left;
                    int tright = ((Symbol)stack.elementAt(top-1)).right;
                    cType t = (cType)((Symbol)stack.elementAt(top-1)).value;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    List l = (List)((Symbol)stack.elementAt(top-0)).value;
                    // The declarations in l were built with no type, since cases 30 to 32 pass
                    // none. The type read at top-1 is applied here, once the whole declarator list
                    // has been reduced. The result is the list itself, not a new node.
                    cASTFactory.setType(l,t);RESULT = l;
                    return new Symbol(9, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 28: {
                    List RESULT = null;
                    int pleft = ((Symbol)stack.elementAt(top-0)).left;
                    int pright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement p = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // A new one-element list starts the declarator list. Case 29 appends to this
                    // same object.
                    List l = new ArrayList();l.add(p); RESULT = l;
                    return new Symbol(10, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 29: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-2)).left;
                    int lright = ((Symbol)stack.elementAt(top-2)).right;
                    List l = (List)((Symbol)stack.elementAt(top-2)).value;
                    int pleft = ((Symbol)stack.elementAt(top-0)).left;
                    int pright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement p = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // top-1 is a separator. The declarator is appended to the existing list in
                    // place, in source order.
                    l.add(p); RESULT = l;
                    return new Symbol(10, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 30: {
                    cStatement RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    String l = (String)((Symbol)stack.elementAt(top-0)).value;
                    // Declaration without an initializer: the initializer is null, and both the
                    // node and its name span only the identifier.
                    RESULT = cASTFactory.declaration(cASTFactory.name(l,lleft,lright),null,lleft,lright);
                    return new Symbol(11, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 31: {
                    cStatement RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-2)).left;
                    int lright = ((Symbol)stack.elementAt(top-2)).right;
                    String l = (String)((Symbol)stack.elementAt(top-2)).value;
                    int rleft = ((Symbol)stack.elementAt(top-0)).left;
                    int rright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Declaration with an initializer. top-1 is the separator token and is unused.
                    // The span runs from the identifier's start to the initializer's end.
                    RESULT = cASTFactory.declaration(cASTFactory.name(l,lleft,lright),r,lleft,rright);
                    return new Symbol(11, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 32: {
                    cStatement RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-2)).left;
                    int lright = ((Symbol)stack.elementAt(top-2)).right;
                    String l = (String)((Symbol)stack.elementAt(top-2)).value;
                    int rleft = ((Symbol)stack.elementAt(top-0)).left;
                    int rright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Identical to case 31. It is another alternative that builds the same
                    // declaration.
                    RESULT = cASTFactory.declaration(cASTFactory.name(l,lleft,lright),r,lleft,rright);
                    return new Symbol(11, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                // Cases 33 to 48 all reduce to nonterminal 12 by passing the child's value through
                // unchanged. Each Symbol keeps the child's span.
                case 33: {
                    cStatement RESULT = null;
                    int insb1eft = ((Symbol)stack.elementAt(top-0)).left;
                    int insb1right = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement insb1 = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = insb1;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 34: {
                    cStatement RESULT = null;
                    int trlleft = ((Symbol)stack.elementAt(top-0)).left;
                    int trlright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement trl = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = trl;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 35: {
                    cStatement RESULT = null;
                    int sareft = ((Symbol)stack.elementAt(top-0)).left;
                    int saright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement sa = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = sa;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 36: {
                    cStatement RESULT = null;
                    int trylleft = ((Symbol)stack.elementAt(top-0)).left;
                    int trylright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement trryl = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = trryl;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 37: {
                    cStatement RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement l = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = l;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 38: {
                    cStatement RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement l = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = l;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 39: {
                    cStatement RESULT = null;
                    int blleft = ((Symbol)stack.elementAt(top-0)).left;
                    int blright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement bl = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = bl;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 40: {
                    cStatement RESULT = null;
                    int valeft = ((Symbol)stack.elementAt(top-1)).left;
                    int varight = ((Symbol)stack.elementAt(top-1)).right;
                    cStatement va = (cStatement)((Symbol)stack.elementAt(top-1)).value;
                    RESULT = va;
                    // Unlike the cases around it, the value is at top-1, and the Symbol stretches
                    // over the trailing token at top-0.
                    return new Symbol(12, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 41: {
                    cStatement RESULT = null;
                    int eleft = ((Symbol)stack.elementAt(top-0)).left;
                    int eright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement e = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = e;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 42: {
                    cStatement RESULT = null;
                    int expleft = ((Symbol)stack.elementAt(top-0)).left;
                    int expright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement exp = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = exp;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 43: {
                    cStatement RESULT = null;
                    int presfixleft = ((Symbol)stack.elementAt(top-0)).left;
                    int presfixright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement presfix = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = presfix;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 44: {
                    cStatement RESULT = null;
                    int npfleft = ((Symbol)stack.elementAt(top-0)).left;
                    int npfright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement npf = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = npf;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 45: {
                    cStatement RESULT = null;
                    int originalleft = ((Symbol)stack.elementAt(top-0)).left;
                    int originalright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement original = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = original;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 46: {
                    cStatement RESULT = null;
                    int StartLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int StartRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement Start = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = Start;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 47: {
                    cStatement RESULT = null;
                    int StartLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int StartRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement Start = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = Start;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 48: {
                    cStatement RESULT = null;
                    int StartLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int StartRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement Start = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = Start;
                    return new Symbol(12, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 49: {
                    cStatement RESULT = null;
                    // One token whose value is dropped. The empty statement takes that token's
                    // span.
                    RESULT = cASTFactory.emptyStatement();
                    return new Symbol(13, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 50: {
                    cStatement RESULT = null;
                    int labelleft = ((Symbol)stack.elementAt(top-2)).left;
                    int labelright = ((Symbol)stack.elementAt(top-2)).right;
                    String label = (String)((Symbol)stack.elementAt(top-2)).value;
                    int statementleft = ((Symbol)stack.elementAt(top-0)).left;
                    int statementright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement statement = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // The return value of labelStatement is discarded. The label is attached to
                    // the inner statement, and that same statement object is the result, so a
                    // label never gets a wrapper node. The Symbol still starts at the label, and
                    // top-1 is the separator between the label and the statement.
                    cASTFactory.labelStatement(cASTFactory.name(label,labelleft,labelright),statement);RESULT = statement;
                    return new Symbol(14, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 51: {
                    cStatement RESULT = null;
                    int ifleft = ((Symbol)stack.elementAt(top-0)).left;
                    int ifright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement l_if = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // Cases 51 to 53 pass the statement through unchanged to nonterminal 15.
                    RESULT = l_if;
                    return new Symbol(15, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 52: {
                    cStatement RESULT = null;
                    int switchleft = ((Symbol)stack.elementAt(top-0)).left;
                    int switchright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement switch_s = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = switch_s;
                    return new Symbol(15, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 53: {
                    cStatement RESULT = null;
                    int wleft = ((Symbol)stack.elementAt(top-0)).left;
                    int wright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement w = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = w;
                    return new Symbol(15, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 54: {
                    cExpression RESULT = null;
                    int eleft = ((Symbol)stack.elementAt(top-0)).left;
                    int eright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Cases 54 to 60 pass the expression through unchanged to nonterminal 16.
                    RESULT = e;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 55: {
                    cExpression RESULT = null;
                    int eleft = ((Symbol)stack.elementAt(top-0)).left;
                    int eright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = e;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 56: {
                    cExpression RESULT = null;
                    int eleft = ((Symbol)stack.elementAt(top-0)).left;
                    int eright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = e;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 57: {
                    cExpression RESULT = null;
                    int wleft = ((Symbol)stack.elementAt(top-0)).left;
                    int wright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression w = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = w;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 58: {
                    cExpression RESULT = null;
                    int dLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int dRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression d = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = d;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 59: {
                    cExpression RESULT = null;
                    int fLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int fRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression f = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = f;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 60: {
                    cExpression RESULT = null;
                    int fLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int fRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression f = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = f;
                    return new Symbol(16, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 61: {
                    cStatement RESULT = null;
                    int ifLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int ifRight = ((Symbol)stack.elementAt(top-4)).right;
                    Object _if = (Object)((Symbol)stack.elementAt(top-4)).value;
                    int conditionalLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int conditionalRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression conditional = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int nibbleLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int nibbleRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement nibble = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // There is no else branch, so null is passed for it. The five symbols from
                    // top-4 to top-0 are the keyword, an opening token, the condition, a closing
                    // token and the body. Only the condition and the body are read as values.
                    RESULT = cASTFactory.ifStatement(conditional,nibble,null,ifLeft,nibbleRight);
                    return new Symbol(17, ((Symbol)stack.elementAt(top-4)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 62: {
                    cStatement RESULT = null;
                    int iffLeft = ((Symbol)stack.elementAt(top-6)).left;
                    int iffRight = ((Symbol)stack.elementAt(top-6)).right;
                    Object iff = (Object)((Symbol)stack.elementAt(top-6)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int cRight = ((Symbol)stack.elementAt(top-4)).right;
                    cExpression c = (cExpression)((Symbol)stack.elementAt(top-4)).value;
                    int tLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int tRight = ((Symbol)stack.elementAt(top-2)).right;
                    cStatement t = (cStatement)((Symbol)stack.elementAt(top-2)).value;
                    int elseLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int elseRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement el = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // This rule has seven symbols: the keyword at top-6, the condition at top-4,
                    // the then-branch at top-2 and the else branch at top-0. The tokens at the odd
                    // offsets are skipped. The node spans from the keyword to the end of the else
                    // branch.
                    RESULT = cASTFactory.ifStatement(c,t,el,iffLeft,elseRight);
                    return new Symbol(18, ((Symbol)stack.elementAt(top-6)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 63: {
                    cStatement RESULT = null;
                    int sLeft = ((Symbol)stack.elementAt(top-6)).left;
                    int sRight = ((Symbol)stack.elementAt(top-6)).right;
                    Object s = (Object)((Symbol)stack.elementAt(top-6)).value;
                    int expLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int expRight = ((Symbol)stack.elementAt(top-4)).right;
                    cExpression exp = (cExpression)((Symbol)stack.elementAt(top-4)).value;
                    int sosLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int sosRight = ((Symbol)stack.elementAt(top-1)).right;
                    List sos = (List)((Symbol)stack.elementAt(top-1)).value;
                    int ouCLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ouCRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object ouC = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The selector is at top-4 and the list of case groups is at top-1, between
                    // the tokens at top-2 and top-0. The span runs from the keyword at top-6 to
                    // the closing token at top-0. sos can be the empty list from case 64.
                    RESULT = cASTFactory.switchStatement(exp, sos, sLeft, ouCRight);
                    return new Symbol(19, ((Symbol)stack.elementAt(top-6)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 64: {
                    List RESULT = null;
                    RESULT = new ArrayList();
                    return new Symbol(20, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 65: {
                    List RESULT = null;
                    int plleft = ((Symbol)stack.elementAt(top-1)).left;
                    int plright = ((Symbol)stack.elementAt(top-1)).right;
                    List pl = (List)((Symbol)stack.elementAt(top-1)).value;
                    int nsLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int nsRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement ns = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // Each case group is appended to the same list, in source order.
                    pl.add(ns); RESULT = pl;
                    return new Symbol(20, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 66: {
                    cStatement RESULT = null;
                    int expLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int expRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression exp = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int sosLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int sosRight = ((Symbol)stack.elementAt(top-0)).right;
                    List sos = (List)((Symbol)stack.elementAt(top-0)).value;
                    // expLeft is the left edge of the label Symbol, which cases 67 and 68 stretch
                    // back to the label's first token. The case node therefore starts at that
                    // token, not at the label expression. exp is null for the label from case 68.
                    RESULT = cASTFactory.caseStatement(exp, sos, expLeft, sosRight);
                    return new Symbol(21, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 67: {
                    cExpression RESULT = null;
                    int expLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int expRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression exp = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    RESULT = exp;
                    // The value comes from the expression at top-1. The Symbol is widened to cover
                    // the tokens at top-2 and top-0, so the enclosing case group starts at the
                    // label's first token.
                    return new Symbol(22, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 68: {
                    cExpression RESULT = null;
                    // This label has two tokens and no expression, so RESULT stays null. Case 66
                    // passes that null to caseStatement as the label expression.
                    return new Symbol(22, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 69: {
                    cStatement RESULT = null;
                    int wLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int wRight = ((Symbol)stack.elementAt(top-4)).right;
                    Object w = (Object)((Symbol)stack.elementAt(top-4)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int cRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression c = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int euLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int euRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement eu = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // The condition is at top-2, between tokens. The node spans from the keyword
                    // at top-4 to the end of the body.
                    RESULT = cASTFactory.whileStmt(c,eu,wLeft,euRight);
                    return new Symbol(23, ((Symbol)stack.elementAt(top-4)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 70: {
                    cStatement RESULT = null;
                    int dLeft = ((Symbol)stack.elementAt(top-6)).left;
                    int dRight = ((Symbol)stack.elementAt(top-6)).right;
                    Object d = (Object)((Symbol)stack.elementAt(top-6)).value;
                    int sLeft = ((Symbol)stack.elementAt(top-5)).left;
                    int sRight = ((Symbol)stack.elementAt(top-5)).right;
                    cStatement s = (cStatement)((Symbol)stack.elementAt(top-5)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int cRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression c = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int euLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int euRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object eu = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The body at top-5 comes before the condition at top-2. The trailing token at
                    // top-0 gives the right edge, so the node spans from the do keyword to that
                    // token, not just to the condition.
                    RESULT = cASTFactory.doWhileStmt(c,s,dLeft,euRight);
                    return new Symbol(24, ((Symbol)stack.elementAt(top-6)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 71: {
                    cStatement RESULT = null;
                    int fLeft = ((Symbol)stack.elementAt(top-8)).left;
                    int fRight = ((Symbol)stack.elementAt(top-8)).right;
                    Object f = (Object)((Symbol)stack.elementAt(top-8)).value;
                    int l1Left = ((Symbol)stack.elementAt(top-6)).left;
                    int l1Right = ((Symbol)stack.elementAt(top-6)).right;
                    List l1 = (List)((Symbol)stack.elementAt(top-6)).value;
                    int e1Left = ((Symbol)stack.elementAt(top-4)).left;
                    int e1Right = ((Symbol)stack.elementAt(top-4)).right;
                    cExpression e1 = (cExpression)((Symbol)stack.elementAt(top-4)).value;
                    int l2Left = ((Symbol)stack.elementAt(top-2)).left;
                    int l2Right = ((Symbol)stack.elementAt(top-2)).right;
                    List l2 = (List)((Symbol)stack.elementAt(top-2)).value;
                    int sLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int sRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement s = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // This rule has nine symbols: the keyword at top-8, the init list at top-6,
                    // the condition at top-4, the update list at top-2 and the body at top-0. The
                    // other positions are punctuation. A blank slot gives an empty list (cases 72
                    // and 75) or a null condition (case 79), so forStmt must accept both.
                    RESULT = cASTFactory.forStmt(l1,e1,l2,s,fLeft,sRight);
                    return new Symbol(25, ((Symbol)stack.elementAt(top-8)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 72: {
                    List RESULT = null;
                    // An empty init slot gives a new empty list with a zero-width span placed
                    // after the preceding token.
                    RESULT = new ArrayList();
                    return new Symbol(26, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 73: {
                    List RESULT = null;
                    int plleft = ((Symbol)stack.elementAt(top-0)).left;
                    int plright = ((Symbol)stack.elementAt(top-0)).right;
                    List pl = (List)((Symbol)stack.elementAt(top-0)).value;
// The init list is passed on as is; it is the same object built in cases 77 and 78.
RESULT=pl;
                    return new Symbol(26, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 74: {
                    List RESULT = null;
                    int plleft = ((Symbol)stack.elementAt(top-0)).left;
                    int plright = ((Symbol)stack.elementAt(top-0)).right;
                    List pl = (List)((Symbol)stack.elementAt(top-0)).value;
// Another init form, also passed on unchanged.
RESULT = pl;
                    return new Symbol(26, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 75: {
                    List RESULT = null;
                    // An empty update slot gives a new empty list, with the same zero-width span
                    // rule as case 72.
                    RESULT = new ArrayList();
                    return new Symbol(27, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 76: {
                    List RESULT = null;
                    int pleft = ((Symbol)stack.elementAt(top-0)).left;
                    int pright = ((Symbol)stack.elementAt(top-0)).right;
                    List p = (List)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = p;
                    return new Symbol(27, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 77: {
                    List RESULT = null;
                    int expleft = ((Symbol)stack.elementAt(top-0)).left;
                    int expright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement exp = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // A new one-element list. Case 78 appends to it, so items stay in source
                    // order.
                    List l = new ArrayList();l.add(exp); RESULT = l;
                    return new Symbol(28, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 78: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-2)).left;
                    int lright = ((Symbol)stack.elementAt(top-2)).right;
                    List l = (List)((Symbol)stack.elementAt(top-2)).value;
                    int nelleft = ((Symbol)stack.elementAt(top-0)).left;
                    int nelright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement nel = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // top-1 is a separator. The item is appended in place to the list from case
                    // 77.
                    l.add(nel); RESULT = l;
                    return new Symbol(28, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 79: {
                    cExpression RESULT = null;
                    // An empty condition is represented as null, not as a node. forStmt receives
                    // that null. The span has zero width and sits after the preceding token.
                    RESULT = null;
                    return new Symbol(29, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 80: {
                    cExpression RESULT = null;
                    int expleft = ((Symbol)stack.elementAt(top-0)).left;
                    int expright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression exp = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = exp;
                    return new Symbol(29, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 81: {
                    cStatement RESULT = null;
                    int bleft = ((Symbol)stack.elementAt(top-1)).left;
                    int bright = ((Symbol)stack.elementAt(top-1)).right;
                    Object b = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int seleft = ((Symbol)stack.elementAt(top-0)).left;
                    int seright = ((Symbol)stack.elementAt(top-0)).right;
                    Object se = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Break without a label: the label is null, and the span runs from the keyword
                    // to the trailing token at top-0.
                    RESULT = cASTFactory.breakStatement(null,bleft,seright);
                    return new Symbol(30, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 82: {
                    cStatement RESULT = null;
                    int bleft = ((Symbol)stack.elementAt(top-2)).left;
                    int bright = ((Symbol)stack.elementAt(top-2)).right;
                    Object b = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int sleft = ((Symbol)stack.elementAt(top-1)).left;
                    int sright = ((Symbol)stack.elementAt(top-1)).right;
                    String s = (String)((Symbol)stack.elementAt(top-1)).value;
                    int se = ((Symbol)stack.elementAt(top-0)).left;
                    int ese = ((Symbol)stack.elementAt(top-0)).right;
                    Object esele = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Labelled break. The label's name node spans the identifier at top-1. In this
                    // case se and ese hold positions of the trailing token, not values.
                    RESULT = cASTFactory.breakStatement(cASTFactory.name(s, sleft, sright), bleft, ese);
                    return new Symbol(30, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 83: {
                    cStatement RESULT = null;
                    int cleft = ((Symbol)stack.elementAt(top-1)).left;
                    int cright = ((Symbol)stack.elementAt(top-1)).right;
                    Object c = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int seleft = ((Symbol)stack.elementAt(top-0)).left;
                    int seright = ((Symbol)stack.elementAt(top-0)).right;
                    Object se = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Continue without a label. It is built the same way as case 81.
                    RESULT = cASTFactory.continueStatement(null,cleft,seright);
                    return new Symbol(31, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 84: {
                    cStatement RESULT = null;
                    int cleft = ((Symbol)stack.elementAt(top-2)).left;
                    int cright = ((Symbol)stack.elementAt(top-2)).right;
                    Object c = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int sleft = ((Symbol)stack.elementAt(top-1)).left;
                    int sright = ((Symbol)stack.elementAt(top-1)).right;
                    String s = (String)((Symbol)stack.elementAt(top-1)).value;
                    int se = ((Symbol)stack.elementAt(top-0)).left;
                    int ese = ((Symbol)stack.elementAt(top-0)).right;
                    Object esele = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Labelled continue, built like case 82.
                    RESULT = cASTFactory.continueStatement(cASTFactory.name(s, sleft, sright), cleft, ese);
                    return new Symbol(31, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 85: {
                    cStatement RESULT = null;
                    int rleft = ((Symbol)stack.elementAt(top-1)).left;
                    int rright = ((Symbol)stack.elementAt(top-1)).right;
                    Object r = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int seleft = ((Symbol)stack.elementAt(top-0)).left;
                    int seright = ((Symbol)stack.elementAt(top-0)).right;
                    Object se = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Return without a value: the expression is null, and the span runs from the
                    // keyword to the trailing token.
                    RESULT = cASTFactory.returnStatement(null,rleft,seright);
                    return new Symbol(32, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 86: {
                    cStatement RESULT = null;
                    int rleft = ((Symbol)stack.elementAt(top-2)).left;
                    int rright = ((Symbol)stack.elementAt(top-2)).right;
                    Object r = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int eleft = ((Symbol)stack.elementAt(top-1)).left;
                    int eright = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int seleft = ((Symbol)stack.elementAt(top-0)).left;
                    int seright = ((Symbol)stack.elementAt(top-0)).right;
                    Object se = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Return with a value. The expression is at top-1.
                    RESULT = cASTFactory.returnStatement(e, rleft, seright);
                    return new Symbol(32, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 87: {
                    cStatement RESULT = null;
                    int rleft = ((Symbol)stack.elementAt(top-2)).left;
                    int rright = ((Symbol)stack.elementAt(top-2)).right;
                    Object r = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int eleft = ((Symbol)stack.elementAt(top-1)).left;
                    int eright = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int seleft = ((Symbol)stack.elementAt(top-0)).left;
                    int seright = ((Symbol)stack.elementAt(top-0)).right;
                    Object se = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Identical to case 86. It is another alternative with the same result.
                    RESULT = cASTFactory.returnStatement(e, rleft, seright);
                    return new Symbol(32, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 88: {
                    cStatement RESULT = null;
                    int sLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int sRight = ((Symbol)stack.elementAt(top-4)).right;
                    Object s = (Object)((Symbol)stack.elementAt(top-4)).value;
                    int nLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int nRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression n = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int bLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int bRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement b = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // The lock expression is at top-2, between tokens, and the block is at top-0.
                    // The node spans from the keyword to the end of the block.
                    RESULT = cASTFactory.syncStatement(n,b,sLeft,bRight);
                    return new Symbol(34, ((Symbol)stack.elementAt(top-4)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 89: {
                    cStatement RESULT = null;
                    int tleft = ((Symbol)stack.elementAt(top-2)).left;
                    int tright = ((Symbol)stack.elementAt(top-2)).right;
                    Object t = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int eleft = ((Symbol)stack.elementAt(top-1)).left;
                    int eright = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int sleft = ((Symbol)stack.elementAt(top-0)).left;
                    int sright = ((Symbol)stack.elementAt(top-0)).right;
                    Object s = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The thrown expression is at top-1. The span includes the keyword and the
                    // trailing token.
                    RESULT = cASTFactory.throwStatement(e,tleft,sright);
                    return new Symbol(33, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 90: {
                    cStatement RESULT = null;
                    int tleft = ((Symbol)stack.elementAt(top-2)).left;
                    int tright = ((Symbol)stack.elementAt(top-2)).right;
                    Object t = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int bleft = ((Symbol)stack.elementAt(top-1)).left;
                    int bright = ((Symbol)stack.elementAt(top-1)).right;
                    cStatement b = (cStatement)((Symbol)stack.elementAt(top-1)).value;
                    int csleft = ((Symbol)stack.elementAt(top-0)).left;
                    int csright = ((Symbol)stack.elementAt(top-0)).right;
                    List cs = (List)((Symbol)stack.elementAt(top-0)).value;
                    // There is no finally clause, so null is passed for it. The span ends at the
                    // catch list's right edge. If that list is the empty one from case 92, its
                    // zero-width span puts the end just after the try block.
                    RESULT = cASTFactory.tryStatement(b,cs,null,tleft,csright);
                    return new Symbol(35, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 91: {
                    cStatement RESULT = null;
                    int tleft = ((Symbol)stack.elementAt(top-3)).left;
                    int tright = ((Symbol)stack.elementAt(top-3)).right;
                    Object t = (Object)((Symbol)stack.elementAt(top-3)).value;
                    int bleft = ((Symbol)stack.elementAt(top-2)).left;
                    int bright = ((Symbol)stack.elementAt(top-2)).right;
                    cStatement b = (cStatement)((Symbol)stack.elementAt(top-2)).value;
                    int csleft = ((Symbol)stack.elementAt(top-1)).left;
                    int csright = ((Symbol)stack.elementAt(top-1)).right;
                    List cs = (List)((Symbol)stack.elementAt(top-1)).value;
                    int fleft = ((Symbol)stack.elementAt(top-0)).left;
                    int fright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement f = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // With a finally clause, the span ends at the finally block. The catch list at
                    // top-1 may still be empty.
                    RESULT = cASTFactory.tryStatement(b,cs,f,tleft,fright);
                    return new Symbol(35, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 92: {
                    List RESULT = null;
                    // An empty catch list has a zero-width span placed after the try block.
                    RESULT = new ArrayList();
                    return new Symbol(36, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 93: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-1)).left;
                    int lright = ((Symbol)stack.elementAt(top-1)).right;
                    List l = (List)((Symbol)stack.elementAt(top-1)).value;
                    int pleft = ((Symbol)stack.elementAt(top-0)).left;
                    int pright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement p = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // Each catch clause is appended in place, in source order.
                    l.add(p); RESULT = l;
                    return new Symbol(36, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 94: {
                    cStatement RESULT = null;
                    int cLeft = ((Symbol)stack.elementAt(top-5)).left;
                    int cRight = ((Symbol)stack.elementAt(top-5)).right;
                    Object c = (Object)((Symbol)stack.elementAt(top-5)).value;
                    int pLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int pRight = ((Symbol)stack.elementAt(top-3)).right;
                    cType p = (cType)((Symbol)stack.elementAt(top-3)).value;
                    int nLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int nRight = ((Symbol)stack.elementAt(top-2)).right;
                    String n = (String)((Symbol)stack.elementAt(top-2)).value;
                    int bLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int bRight = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement b = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    // This rule has six symbols: the keyword at top-5, the caught type at top-3,
                    // the parameter identifier at top-2 and the block at top-0. top-4 and top-1
                    // are punctuation. The parameter name gets its own span from the identifier.
                    RESULT = cASTFactory.catchStatement(p,cASTFactory.name(n, nLeft, nRight),b,cLeft,bRight);
                    return new Symbol(37, ((Symbol)stack.elementAt(top-5)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 95: {
                    cStatement RESULT = null;
                    int bleft = ((Symbol)stack.elementAt(top-0)).left;
                    int bright = ((Symbol)stack.elementAt(top-0)).right;
                    cStatement b = (cStatement)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = b;
                    // The value is the block at top-0, but the Symbol starts at the keyword at
                    // top-1. The finally clause's own span therefore covers the keyword as well.
                    return new Symbol(38, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 96: {
                    cExpression RESULT = null;
                    int eleft = ((Symbol)stack.elementAt(top-0)).left;
                    int eright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = e;
                    // Cases 96 to 98 pass their child through unchanged to nonterminal 39.
                    return new Symbol(39, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 97: {
                    cExpression RESULT = null;
                    int fqnleft = ((Symbol)stack.elementAt(top-0)).left;
                    int fqnright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression fqn = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = fqn;
                    return new Symbol(39, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 98: {
                    cExpression RESULT = null;
                    int ireleft = ((Symbol)stack.elementAt(top-0)).left;
                    int ireright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ire = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = ire;
                    return new Symbol(39, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 99: {
                    cExpression RESULT = null;
                    int lLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int lRight = ((Symbol)stack.elementAt(top-2)).right;
                    cAccess l = (cAccess)((Symbol)stack.elementAt(top-2)).value;
                    int aoLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aoRight = ((Symbol)stack.elementAt(top-1)).right;
                    cOperator ao = (cOperator)((Symbol)stack.elementAt(top-1)).value;
                    int eLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int eRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // The target is cast to cAccess, so the nonterminal at top-2 must carry access
                    // nodes, not general expressions. The operator node comes from cases 169 to
                    // 180. The span runs from the target's start to the value's end.
                    RESULT = cASTFactory.assignment(l,ao,e,lLeft,eRight);
                    return new Symbol(40, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 100: {
                    cExpression RESULT = null;
                    int lLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int lRight = ((Symbol)stack.elementAt(top-2)).right;
                    cAccess l =(cAccess)((Symbol)stack.elementAt(top-2)).value;
                    int aoLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aoRight = ((Symbol)stack.elementAt(top-1)).right;
                    cOperator ao = (cOperator)((Symbol)stack.elementAt(top-1)).value;
                    int eLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int eRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Identical to case 99. It is a second alternative that builds the same
                    // assignment node.
                    RESULT = cASTFactory.assignment(l,ao,e,lLeft,eRight);
                    return new Symbol(40, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 101: {
                    cExpression RESULT = null;
                    int noneleft = ((Symbol)stack.elementAt(top-0)).left;
                    int noneright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression none = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Cases 101 and 121 and this one share nonterminal 41. This alternative passes
                    // its child through unchanged.
                    RESULT = none;
                    return new Symbol(41, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 102: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int oLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int oRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _or = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Binary operator. The token value at top-1 is not used; only its position
                    // goes into the operator node, and the constant 38 fixes the operator's kind.
                    // The node spans from the left operand's start to the right operand's end. All
                    // of cases 103 to 120 follow this shape, differing only in the code.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(38, oLeft, oRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 103: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _and = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 39.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(39, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 104: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _rem = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 44.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(44, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 105: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _gt = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 45.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(45, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 106: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _lt = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 46.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(46, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 107: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _mult = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 47.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(47, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 108: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _div = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 48.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(48, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 109: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _plus = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 49.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(49, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 110: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _minus = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 52.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(52, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 111: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _ltEq = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 53.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(53, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 112: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _gtEq = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 54.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(54, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 113: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _leftShift = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 55.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(55, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 114: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _rightShift = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 56.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(56, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 115: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _and = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 57. Case 103 also names its token
                    // _and but uses code 39.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(57, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 116: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _or = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 58. Case 102 also names its token
                    // _or but uses code 38.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(58, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 117: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _circumflex = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 59.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(59, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 118: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _equal = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 60.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(60, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 119: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _neq = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 61.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(61, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 120: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int aRight = ((Symbol)stack.elementAt(top-1)).right;
                    Object _unsignedRightShift = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int neLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int neRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ne = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same shape as case 102, with operator code 62.
                    RESULT = cASTFactory.binaryExpression(e, cASTFactory.oper(62, aLeft, aRight), ne, eLeft, neRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 121: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int eRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int aLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int aRight = ((Symbol)stack.elementAt(top-0)).right;
                    cType a = (cType)((Symbol)stack.elementAt(top-0)).value;
                    // The keyword at top-1 is skipped. The right-hand side is a cType, not an
                    // expression, so the symbol at top-0 must carry a type value.
                    RESULT = cASTFactory.instanceOf(e,a,eLeft,aRight);
                    return new Symbol(41, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 122: {
                    cExpression RESULT = null;
                    int f = ((Symbol)stack.elementAt(top-0)).left;
                    int f_r = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression f_l = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Cases 122 to 124 pass their child through to nonterminal 42 unchanged.
                    RESULT = f_l;
                    return new Symbol(42, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 123: {
                    cExpression RESULT = null;
                    int ue = ((Symbol)stack.elementAt(top-0)).left;
                    int ue_r = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ue_l = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = ue_l;
                    return new Symbol(42, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 124: {
                    cExpression RESULT = null;
                    int aue = ((Symbol)stack.elementAt(top-0)).left;
                    int aue_r = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression aue_l = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = aue_l;
                    return new Symbol(42, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 125: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-1)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-1)).right;
                    Object sle_r = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int se = ((Symbol)stack.elementAt(top-0)).left;
                    int se_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Unary form built with operator code 52. Case 110 passes the same number for
                    // the binary form, so only the factory method called differs. The operator's
                    // position comes from the token at top-1, and the node spans from that token
                    // to the operand's end.
                    RESULT = cASTFactory.unaryExpression(cASTFactory.oper(52,sle,sle_a),se_r,sle,se_a);
                    return new Symbol(42, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 126: {
                    cExpression RESULT = null;
                    int ale = ((Symbol)stack.elementAt(top-1)).left;
                    int ale_a = ((Symbol)stack.elementAt(top-1)).right;
                    Object ale_r = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int ae = ((Symbol)stack.elementAt(top-0)).left;
                    int ae_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ae_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Unary form. The operator's position comes from the token at top-1, and the
                    // node spans from that token to the end of the operand.
                    RESULT = cASTFactory.unaryExpression(cASTFactory.oper(53,ale,ale_a),ae_r,ale,ae_a);
                    return new Symbol(42, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 127: {
                    cExpression RESULT = null;
                    int nte = ((Symbol)stack.elementAt(top-0)).left;
                    int nte_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nte_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = nte_r;
                    // Cases 127 to 130 pass their child through to nonterminal 43 unchanged.
                    return new Symbol(43, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 128: {
                    cExpression RESULT = null;
                    int fqn = ((Symbol)stack.elementAt(top-0)).left;
                    int fqn_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression fqn_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = fqn_r;
                    return new Symbol(43, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 129: {
                    cExpression RESULT = null;
                    int re = ((Symbol)stack.elementAt(top-0)).left;
                    int re_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression re_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = re_r;
                    return new Symbol(43, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 130: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-0)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = se_r;
                    return new Symbol(43, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 131: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-1)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-1)).right;
                    Object sle_r = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int se = ((Symbol)stack.elementAt(top-0)).left;
                    int se_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Prefix form with operator code 40. The operator's position comes from the
                    // token at top-1, and the span covers the operator and the operand.
                    RESULT = cASTFactory.unaryExpression(cASTFactory.oper(40,sle,sle_a),se_r,sle,se_a);
                    return new Symbol(43, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 132: {
                    cExpression RESULT = null;
                    int ale = ((Symbol)stack.elementAt(top-1)).left;
                    int ale_a = ((Symbol)stack.elementAt(top-1)).right;
                    Object ale_r = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int ae = ((Symbol)stack.elementAt(top-0)).left;
                    int ae_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression ae_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Prefix form with operator code 41, built the same way as case 131.
                    RESULT = cASTFactory.unaryExpression(cASTFactory.oper(41,ale,ale_a),ae_r,ale,ae_a);
                    return new Symbol(43, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 133: {
                    cExpression RESULT = null;
                    int pfe = ((Symbol)stack.elementAt(top-0)).left;
                    int pfe_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression pfe_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = pfe_r;
                    // Cases 133, 136 and 137 pass an expression through to nonterminal 44
                    // unchanged.
                    return new Symbol(44, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 134: {
                    cAccess RESULT = null;
                    int araccess = ((Symbol)stack.elementAt(top-0)).left;
                    int araccess_a = ((Symbol)stack.elementAt(top-0)).right;
                    cAccess araccess_r = (cAccess)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = araccess_r;
                    // This alternative of nonterminal 44 yields a cAccess, while its siblings
                    // yield cExpression, so consumers of 44 receive both kinds.
                    return new Symbol(44, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 135: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-1)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    RESULT = se_r;
                    // Parentheses: the value comes from the inner expression at top-1, but the
                    // Symbol spans from top-2 to top-0, so the parentheses are included.
                    return new Symbol(44, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 136: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-0)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = se_r;
                    return new Symbol(44, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 137: {
                    cExpression RESULT = null;
                    int sle = ((Symbol)stack.elementAt(top-0)).left;
                    int sle_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression se_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = se_r;
                    return new Symbol(44, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 138: {
                    cAccess RESULT = null;
                    int name_le = ((Symbol)stack.elementAt(top-0)).left;
                    int name_lex = ((Symbol)stack.elementAt(top-0)).right;
                    cName name_lexp = (cName)((Symbol)stack.elementAt(top-0)).value;
                    // A bare name used as an access is wrapped so that it can stand as an
                    // assignment target or an increment operand. The wrapper keeps the name's
                    // span.
                    RESULT = cASTFactory.nameAccess(name_lexp,name_le,name_lex);
                    return new Symbol(46, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 139: {
                    cAccess RESULT = null;
                    int lexpLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int lexpRight = ((Symbol)stack.elementAt(top-0)).right;
                    cAccess lexp = (cAccess)((Symbol)stack.elementAt(top-0)).value;
                    // A child access is passed through unchanged under nonterminal 46.
                    RESULT = lexp;
                    return new Symbol(46, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 140: {
                    cAccess RESULT = null;
                    int name_lexpLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int name_lexpRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression name_lexp = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int idLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int idRight = ((Symbol)stack.elementAt(top-0)).right;
                    String id = (String)((Symbol)stack.elementAt(top-0)).value;
                    // The object expression is at top-2 and the separator at top-1. The field name
                    // gets its own span from the identifier, while the access spans from the
                    // object's start to the identifier's end.
                    RESULT = cASTFactory.fieldAccess(name_lexp, cASTFactory.name(id,idLeft,idRight), name_lexpLeft, idRight);
                    return new Symbol(47, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 141: {
                    cAccess RESULT = null;
                    int lexpLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int lexpRight = ((Symbol)stack.elementAt(top-0)).right;
                    // A child access is passed through unchanged under nonterminal 47.
                    cAccess lexp = (cAccess)((Symbol)stack.elementAt(top-0)).value;RESULT = lexp;
                    return new Symbol(47, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 142: {
                    cAccess RESULT = null;
                    int name_lexpLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int name_lexpRight = ((Symbol)stack.elementAt(top-3)).right;
                    cName name_lexp = (cName)((Symbol)stack.elementAt(top-3)).value;
                    int ieLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int ieRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression ie = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int rsLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int rsRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object rs = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The base is a name (cName), the index is at top-1 and the closing token at
                    // top-0 gives the right edge. Cases 143 and 145 call arrayAccess with an
                    // expression base and an access base respectively.
                    RESULT = cASTFactory.arrayAccess(name_lexp,ie,name_lexpLeft,rsRight);
                    return new Symbol(48, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 143: {
                    cAccess RESULT = null;
                    int name_lexpLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int name_lexpRight = ((Symbol)stack.elementAt(top-3)).right;
                    cExpression name_lexp = (cExpression)((Symbol)stack.elementAt(top-3)).value;
                    int ieLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int ieRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression ie = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int rsLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int rsRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object rs = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same as case 142, but the base is a general expression.
                    RESULT = cASTFactory.arrayAccess(name_lexp,ie,name_lexpLeft,rsRight);
                    return new Symbol(48, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 144: {
                    cAccess RESULT = null;
                    int l_f_paLeft = ((Symbol)stack.elementAt(top-5)).left;
                    int l_f_paRight = ((Symbol)stack.elementAt(top-5)).right;
                    Object l_f_pa = (Object)((Symbol)stack.elementAt(top-5)).value;
                    int a_f_paLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int a_f_paRight = ((Symbol)stack.elementAt(top-4)).right;
                    cExpression a_f_pa = (cExpression)((Symbol)stack.elementAt(top-4)).value;
                    int l_s_paLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int l_s_paRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression l_s_pa = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    // This rule has six symbols: an opening token at top-5, the base expression at
                    // top-4 and the index at top-1. The tokens between them supply only positions.
                    RESULT = cASTFactory.arrayAccess(a_f_pa,l_s_pa,l_f_paLeft,l_s_paRight);
                    return new Symbol(48, ((Symbol)stack.elementAt(top-5)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 145: {
                    cAccess RESULT = null;
                    int lexpLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int lexpRight = ((Symbol)stack.elementAt(top-3)).right;
                    cAccess lexp = (cAccess)((Symbol)stack.elementAt(top-3)).value;
                    int eLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int eRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    int rsLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int rsRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object rs = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The base is itself an access, so for a[i][j] the inner a[i] is reduced first
                    // and then wrapped here.
                    RESULT = cASTFactory.arrayAccess(lexp,e,lexpLeft,rsRight);
                    return new Symbol(48, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 146: {
                    cExpression RESULT = null;
                    int nLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int nRight = ((Symbol)stack.elementAt(top-4)).right;
                    Object n = (Object)((Symbol)stack.elementAt(top-4)).value;
                    int sLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int sRight = ((Symbol)stack.elementAt(top-3)).right;
                    cName s = (cName)((Symbol)stack.elementAt(top-3)).value;
                    int soLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int soRight = ((Symbol)stack.elementAt(top-1)).right;
                    List so = (List)((Symbol)stack.elementAt(top-1)).value;
                    int ccLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ccRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object cc = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // This rule has five symbols: the keyword at top-4, the class name at top-3
                    // and the arguments at top-1. The span runs from the keyword to the closing
                    // token at top-0, and the argument list may be empty.
                    RESULT = cASTFactory.objAllocation(s, so, nLeft,ccRight);
                    return new Symbol(54, ((Symbol)stack.elementAt(top-4)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 147: {
                    cExpression RESULT = null;
                    int nteLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int nteRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nte = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // A child expression is passed through unchanged under nonterminal 54.
                    RESULT = nte;
                    return new Symbol(54, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 148: {
                    cExpression RESULT = null;
                    int fp_laLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int fp_laRight = ((Symbol)stack.elementAt(top-2)).right;
                    Object fp_la = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int t_laLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int t_laRight = ((Symbol)stack.elementAt(top-1)).right;
                    cName t_la = (cName)((Symbol)stack.elementAt(top-1)).value;
                    int cc_laLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int cc_laRight = ((Symbol)stack.elementAt(top-0)).right;
                    List cc_la = (List)((Symbol)stack.elementAt(top-0)).value;
                    // t_la is the element type name and cc_la is the dimension list built by cases
                    // 149 to 151. The node spans from the keyword at top-2 to the last closing
                    // bracket.
                    RESULT = cASTFactory.arrayAllocation(t_la,cc_la,fp_laLeft,cc_laRight);
                    return new Symbol(56, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 149: {
                    List RESULT = null;
                    int fp_laLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int fp_laRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression lsc = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    // The dimension list starts with the sized first dimension at top-1. The
                    // Symbol spans from the opening bracket at top-2 to the closing bracket at
                    // top-0.
                    RESULT = new ArrayList();
                    RESULT.add(lsc);
                    return new Symbol(58, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 150: {
                    List RESULT = null;
                    int fp_laLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int fp_laRight = ((Symbol)stack.elementAt(top-3)).right;
                    List lsc = (List)((Symbol)stack.elementAt(top-3)).value;
                    int t_laLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int t_laRight = ((Symbol)stack.elementAt(top-1)).right;
                    cExpression sc = (cExpression)((Symbol)stack.elementAt(top-1)).value;
                    // Each further sized dimension is appended to the same list, in source order.
                    // For example, new T[2][3] gives [2, 3]. The brackets at top-2 and top-0
                    // supply only the span.
                    lsc.add(sc); RESULT = lsc;
                    return new Symbol(58, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 151: {
                    List RESULT = null;
                    int fp_laLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int fp_laRight = ((Symbol)stack.elementAt(top-2)).right;
                    List lsc = (List)((Symbol)stack.elementAt(top-2)).value;
                    // An empty bracket pair appends null. An unsized dimension therefore appears
                    // in the dimension list as a null entry at its own position. For example, new
                    // T[2][] gives the list [2, null]. Code that reads the list must accept null
                    // entries.
                    lsc.add(null); RESULT = lsc;
                    return new Symbol(58, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 152: {
                    cExpression RESULT = null;
                    int nsLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int nsRight = ((Symbol)stack.elementAt(top-3)).right;
                    Object ns = (Object)((Symbol)stack.elementAt(top-3)).value;
                    int tLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int tRight = ((Symbol)stack.elementAt(top-2)).right;
                    cType t = (cType)((Symbol)stack.elementAt(top-2)).value;
                    int ncLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ncRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nc = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Cast to a primitive or array type. The type is at top-2, between tokens, and
                    // the operand is at top-0. The node starts at the opening token at top-3.
                    RESULT = cASTFactory.castExpression(t,nc,nsLeft,ncRight);
                    return new Symbol(45, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 153: {
                    cExpression RESULT = null;
                    int nsLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int nsRight = ((Symbol)stack.elementAt(top-3)).right;
                    Object ns = (Object)((Symbol)stack.elementAt(top-3)).value;
                    int tLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int tRight = ((Symbol)stack.elementAt(top-2)).right;
                    cType t = (cType)((Symbol)stack.elementAt(top-2)).value;
                    int ncLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ncRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nc = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Same as case 152 for another type alternative.
                    RESULT = cASTFactory.castExpression(t,nc,nsLeft,ncRight);
                    return new Symbol(45, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 154: {
                    cExpression RESULT = null;
                    int nsLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int nsRight = ((Symbol)stack.elementAt(top-3)).right;
                    Object ns = (Object)((Symbol)stack.elementAt(top-3)).value;
                    int t_nLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int t_nRight = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression t_n = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int ncLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int ncRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nc = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Here the cast type arrives as a cExpression rather than a cType, so the
                    // other castExpression overload is called.
                    RESULT = cASTFactory.castExpression(t_n,nc,nsLeft,ncRight);
                    return new Symbol(45, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 155: {
                    cExpression RESULT = null;
                    int e = ((Symbol)stack.elementAt(top-1)).left;
                    int e_r = ((Symbol)stack.elementAt(top-1)).right;
                    Object e_l = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int ne = ((Symbol)stack.elementAt(top-0)).left;
                    int ne_r = ((Symbol)stack.elementAt(top-0)).right;
                    cAccess ne_l = (cAccess)((Symbol)stack.elementAt(top-0)).value;
                    // The position comes from the operator token at top-1 and runs to the
                    // operand's right edge. The operand must be a cAccess.
                    RESULT = cASTFactory.preincrement(ne_l,e,ne_r);
                    return new Symbol(49, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 156: {
                    cExpression RESULT = null;
                    int e = ((Symbol)stack.elementAt(top-1)).left;
                    int e_r = ((Symbol)stack.elementAt(top-1)).right;
                    Object e_l = (Object)((Symbol)stack.elementAt(top-1)).value;
                    int ne = ((Symbol)stack.elementAt(top-0)).left;
                    int ne_r = ((Symbol)stack.elementAt(top-0)).right;
                    cAccess ne_l = (cAccess)((Symbol)stack.elementAt(top-0)).value;
                    // Same as case 155, built with predecrement.
                    RESULT = cASTFactory.predecrement(ne_l,e,ne_r);
                    return new Symbol(50, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 157: {
                    cExpression RESULT = null;
                    int ne = ((Symbol)stack.elementAt(top-1)).left;
                    int ne_r = ((Symbol)stack.elementAt(top-1)).right;
                    cAccess ne_l = (cAccess)((Symbol)stack.elementAt(top-1)).value;
                    int e = ((Symbol)stack.elementAt(top-0)).left;
                    int e_r = ((Symbol)stack.elementAt(top-0)).right;
                    Object e_l = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Postfix form. The span runs from the operand's left edge to the operator
                    // token's right edge. This is the reverse of the prefix cases, where the
                    // operator comes first.
                    RESULT = cASTFactory.postincrement(ne_l, ne, e_r);
                    return new Symbol(51, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 158: {
                    cExpression RESULT = null;
                    int ne = ((Symbol)stack.elementAt(top-1)).left;
                    int ne_r = ((Symbol)stack.elementAt(top-1)).right;
                    cAccess ne_l = (cAccess)((Symbol)stack.elementAt(top-1)).value;
                    int e = ((Symbol)stack.elementAt(top-0)).left;
                    int e_r = ((Symbol)stack.elementAt(top-0)).right;
                    Object e_l = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Same as case 157, built with postdecrement.
                    RESULT = cASTFactory.postdecrement(ne_l, ne, e_r);
                    return new Symbol(52, ((Symbol)stack.elementAt(top-1)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 159: {
                    cExpression RESULT = null;
                    int sLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int sRight = ((Symbol)stack.elementAt(top-3)).right;
                    cName s = (cName)((Symbol)stack.elementAt(top-3)).value;
                    int soLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int soRight = ((Symbol)stack.elementAt(top-1)).right;
                    List so = (List)((Symbol)stack.elementAt(top-1)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int cRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object c = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // A null target marks an unqualified call. The method name keeps the span it
                    // was given when reduced. The argument list at top-1 can be empty (case 163),
                    // and the closing token at top-0 gives the right edge.
                    RESULT = cASTFactory.call(null,s,so,sLeft,cRight);
                    return new Symbol(53, ((Symbol)stack.elementAt(top-3)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 160: {
                    cExpression RESULT = null;
                    int ne_lLeft = ((Symbol)stack.elementAt(top-5)).left;
                    int ne_lRight = ((Symbol)stack.elementAt(top-5)).right;
                    cExpression ne_l = (cExpression)((Symbol)stack.elementAt(top-5)).value;
                    int sLeft = ((Symbol)stack.elementAt(top-3)).left;
                    int sRight = ((Symbol)stack.elementAt(top-3)).right;
                    String s = (String)((Symbol)stack.elementAt(top-3)).value;
                    int soLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int soRight = ((Symbol)stack.elementAt(top-1)).right;
                    List so = (List)((Symbol)stack.elementAt(top-1)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int cRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object c = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Qualified call: the receiver is at top-5, the separator at top-4 and the
                    // method identifier at top-3, which gets its own name node here. The argument
                    // list is at top-1.
                    RESULT = cASTFactory.call(ne_l,cASTFactory.name(s,sLeft,sRight),so,ne_lLeft,cRight);
                    return new Symbol(53, ((Symbol)stack.elementAt(top-5)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 161: {
                    cExpression RESULT = null;
                    int na_laLeft = ((Symbol)stack.elementAt(top-2)).left;
                    int na_laRight = ((Symbol)stack.elementAt(top-2)).right;
                    Object na_la = (Object)((Symbol)stack.elementAt(top-2)).value;
                    int sac_laLeft = ((Symbol)stack.elementAt(top-1)).left;
                    int sac_laRight = ((Symbol)stack.elementAt(top-1)).right;
                    List sac_la = (List)((Symbol)stack.elementAt(top-1)).value;
                    int cc_laLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int cc_laRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object cc_la = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The element list at top-1 sits between the tokens at top-2 and top-0, which
                    // give the node's span. This overload takes no element type.
                    RESULT = cASTFactory.arrayAllocation(sac_la, na_laLeft, cc_laRight);
                    return new Symbol(59, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 162: {
                    cExpression RESULT = null;
                    int eLeft = ((Symbol)stack.elementAt(top-4)).left;
                    int eRight = ((Symbol)stack.elementAt(top-4)).right;
                    cExpression e = (cExpression)((Symbol)stack.elementAt(top-4)).value;
                    int e1Left = ((Symbol)stack.elementAt(top-2)).left;
                    int e1Right = ((Symbol)stack.elementAt(top-2)).right;
                    cExpression e1 = (cExpression)((Symbol)stack.elementAt(top-2)).value;
                    int cLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int cRight = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression c = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // This rule has five symbols: the condition at top-4, the first result at
                    // top-2 and the second at top-0, with separators at top-3 and top-1. The node
                    // spans from the condition to the second result.
                    RESULT = cASTFactory.ifop(e,e1,c,eLeft,cRight);
                    return new Symbol(55, ((Symbol)stack.elementAt(top-4)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 163: {
                    List RESULT = null;
                    // No arguments: a new empty list with a zero-width span after the preceding
                    // token, so no two calls share a list.
                    RESULT = new ArrayList();
                    return new Symbol(60, ((Symbol)stack.elementAt(top-0)).right, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 164: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    List l = (List)((Symbol)stack.elementAt(top-0)).value;
                    // A non-empty argument list is passed on unchanged.
                    RESULT = l;
                    return new Symbol(60, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 165: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-0)).left;
                    int lright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression l = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // A new one-element argument list. Case 166 appends further arguments to this
                    // object.
                    RESULT = new ArrayList();RESULT.add(l);
                    return new Symbol(61, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 166: {
                    List RESULT = null;
                    int lleft = ((Symbol)stack.elementAt(top-2)).left;
                    int lright = ((Symbol)stack.elementAt(top-2)).right;
                    List l = (List)((Symbol)stack.elementAt(top-2)).value;
                    int nlleft = ((Symbol)stack.elementAt(top-0)).left;
                    int nlright = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression nl = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // top-1 is a separator. The argument is appended in place, so arguments stay
                    // in source order.
                    l.add(nl); RESULT = l;
                    return new Symbol(61, ((Symbol)stack.elementAt(top-2)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 167: {
                    cExpression RESULT = null;
                    int _left = ((Symbol)stack.elementAt(top-0)).left;
                    int _right = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression _cue = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    // Cases 167 and 168 pass their child through unchanged to nonterminal 57.
                    RESULT = _cue;
                    return new Symbol(57, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 168: {
                    cExpression RESULT = null;
                    int _we = ((Symbol)stack.elementAt(top-0)).left;
                    int _we_a = ((Symbol)stack.elementAt(top-0)).right;
                    cExpression _we_r = (cExpression)((Symbol)stack.elementAt(top-0)).value;
                    RESULT = _we_r;
                    return new Symbol(57, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 169: {
                    cOperator RESULT = null;
                    int assignLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int assignRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object assign = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // The assignment token's value is unused. Each alternative in cases 169 to 180
                    // maps one token to a fixed operator code and keeps that token's span.
                    RESULT = cASTFactory.oper(37, assignLeft, assignRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 170: {
                    cOperator RESULT = null;
                    int plus_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int plus_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object plus_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 65.
                    RESULT = cASTFactory.oper(65, plus_equalLeft, plus_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 171: {
                    cOperator RESULT = null;
                    int minus_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int minus_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object minus_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 66.
                    RESULT = cASTFactory.oper(66, minus_equalLeft, minus_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 172: {
                    cOperator RESULT = null;
                    int asterisk_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int asterisk_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object asterisk_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 70.
                    RESULT = cASTFactory.oper(70, asterisk_equalLeft, asterisk_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 173: {
                    cOperator RESULT = null;
                    int slash_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int slash_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object slash_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 63.
                    RESULT = cASTFactory.oper(63, slash_equalLeft, slash_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 174: {
                    cOperator RESULT = null;
                    int and_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int and_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object and_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 64.
                    RESULT = cASTFactory.oper(64, and_equalLeft, and_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 175: {
                    cOperator RESULT = null;
                    int or_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int or_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object or_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 71.
                    RESULT = cASTFactory.oper(71, or_equalLeft, or_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 176: {
                    cOperator RESULT = null;
                    int circumflex_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int circumflex_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object circumflex_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 72.
                    RESULT = cASTFactory.oper(72, circumflex_equalLeft, circumflex_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 177: {
                    cOperator RESULT = null;
                    int left_shift_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int left_shift_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object left_shift_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 73.
                    RESULT = cASTFactory.oper(73, left_shift_equalLeft, left_shift_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 178: {
                    cOperator RESULT = null;
                    int remainder_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int remainder_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object remainder_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 67.
                    RESULT = cASTFactory.oper(67, remainder_equalLeft, remainder_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 179: {
                    cOperator RESULT = null;
                    int right_shift_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int right_shift_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object right_shift_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 69.
                    RESULT = cASTFactory.oper(69, right_shift_equalLeft, right_shift_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                case 180: {
                    cOperator RESULT = null;
                    int unsigned_right_shift_equalLeft = ((Symbol)stack.elementAt(top-0)).left;
                    int unsigned_right_shift_equalRight = ((Symbol)stack.elementAt(top-0)).right;
                    Object unsigned_right_shift_equal = (Object)((Symbol)stack.elementAt(top-0)).value;
                    // Operator code 68.
                    RESULT = cASTFactory.oper(68, unsigned_right_shift_equalLeft, unsigned_right_shift_equalRight);
                    return new Symbol(62, ((Symbol)stack.elementAt(top-0)).left, ((Symbol)stack.elementAt(top-0)).right, RESULT);
                }

                default:
                    // An action number with no case means the tables and this switch disagree.
                    // Throwing stops the parse instead of pushing a Symbol with the wrong id.
                    throw new Exception(
                        "Invalid action number found in internal parse table");

            }
        }
    }
}
