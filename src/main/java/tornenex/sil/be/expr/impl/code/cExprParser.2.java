package tornenex.sil.be.expr.impl.code;

import java.io.StringReader;
import java.util.Stack;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class cExprParser extends lr_parser {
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

   class CUP$cExprParser$actions {
      private final cExprParser parser;

      CUP$cExprParser$actions(cExprParser parser) {
         this.parser = parser;
      }

   }
}
