/*
 * Lists compile-time variables and maps a cVar to its current name.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.List;

interface iFunction
{
  List getCompileVars();
  String getCurrentName(cVar var);
}
