package tornenex.sil.be.expr.impl.code;

import java_cup.runtime.Scanner;
import java_cup.runtime.lr_parser;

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

}
