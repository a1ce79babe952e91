package tornenex.sil.be.expr;

import java.util.List;
import java.util.Map;

public interface iExpression {
  /**
   * return the list of iVariable objects used by the expression.
   * @return List
   */
  public List getVariables();

  /**
   * return true if the expression returns a value (and false otherwise).
   * @return boolean
   */
  public boolean getReturnValue();

  public void setEnvVar(String pVarName, Object pVarValue);
  /**
   * Anything the compiled code throws propagates, so callers must catch Throwable.
   */
  public void execute() throws Throwable;
  /**
   * Takes its own name-to-value map instead of the values given to setEnvVar.
   */
  public String prettyPrint(Map pEnvVarMap);
}
