/*
 * Provides a lazily created, process-wide log manager that hands out named generators and filters
 * their messages before printing. A message prints only if three checks pass: its mode is at least
 * the manager's mode, its generator's name or "all" is enabled, and its level reaches the
 * generator's level. Exceptions go to the generator's error stream and everything else to its
 * output stream, falling back to System.err or System.out.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class cLogManager {

  public static final int kLogMessage = 0;

  public static final int kLogError = 1;

  public static final int kLogException = 2;

  public static final int kModeMin = 0;

  public static final int kModeDevelopment = 0;

  public static final int kModeDeployment = 1;

  public static final int kModeMax = 1;

  private HashMap fCallerMap;

  private int fMode = kModeDevelopment;

  private HashMap fEnabledGenerators;

  private static volatile cLogManager fLogManager;

  private cLogManager() {
    fCallerMap = new HashMap();
    // The logusers property is read once, when the singleton is built. With no property the
    // enabled set stays empty and nothing prints; logusers=test1,all enables every generator.
    String users = System.getProperty("logusers");
    if (users == null) {
      fEnabledGenerators = new HashMap();
    } else {
      StringTokenizer st = new StringTokenizer(users, ",");
      String user;
      fEnabledGenerators = new HashMap();
      while (st.hasMoreTokens()) {
        user = st.nextToken();
        fEnabledGenerators.put(user, null);
      }
    }
  }

  private static synchronized void createLogManager() {
    if (fLogManager == null) {
      fLogManager = new cLogManager();
    }
  }

  /**
   * The unsynchronized null check is on a volatile field, and createLogManager checks again under
   * the lock, so racing threads still build only one instance.
   */
  public static cLogManager getLogManger() {
    if (fLogManager == null) {
      createLogManager();
    }
    return fLogManager;
  }

  /**
   * Out-of-range values are ignored and the previous mode is kept.
   */
  public void setMode(int mode) {
    if (mode >= kModeMin && mode <= kModeMax) {
      fMode = mode;
    }
  }

  public cLogGenerator createLogGenerator(String callerName) {
    return new cLogGenerator(callerName);
  }

  private void writeToLog(int level, int mode, cLogGenerator generator,
                          String message) {
    // In deployment mode (1), development-mode messages (0) are dropped; in development mode both
    // pass.
    if (mode < fMode)
      return;
    if (!fEnabledGenerators.containsKey(generator.fID)
        && !fEnabledGenerators.containsKey("all")) {
      return;
    }
    if (generator == null)
      return;
    // Levels rise from message (0) through error (1) to exception (2), so a generator set to
    // kLogError drops plain messages.
    if (level < generator.fLevel)
      return;
    if (level == kLogException) {
      PrintStream out = generator.fErrStream;
      if (out == null)
        out = System.err;
      out.println(message);
    } else {
      PrintStream out = generator.fOutStream;
      if (out == null)
        out = System.out;
      out.println(message);
    }
  }

  public final class cLogGenerator {
    int fLevel;

    String fID;

    PrintStream fOutStream;

    PrintStream fErrStream;

    /**
     * The generator registers its name in the caller map and starts at kLogMessage with no streams
     * of its own.
     */
    public cLogGenerator(String name) {
      // Names are never removed from the caller map, so a name cannot be reused on this manager.
      if (fCallerMap.containsKey(name))
        throw new RuntimeException("Error, " + name + " allready defined");
      fLevel = kLogMessage;
      fID = name;
      fOutStream = null;
      fErrStream = null;
      fCallerMap.put(name, null);
    }

    public void writeToLog(int level, int mode, String message) {
      cLogManager.this.writeToLog(level, mode, this, message);
    }

    public void setLevel(int level) {
      fLevel = level;
    }

    /**
     * Equality and hashCode use only the ID, so a generator also equals its name string.
     */
    public boolean equals(Object o) {
      if (o instanceof cLogGenerator) {
        return fID.equals(((cLogGenerator) o).fID);
      } else if (o instanceof String) { return fID.equals((String) o); }
      return false;
    }

    public int hashCode() {
      return fID.hashCode();
    }

    public void setOutStream(PrintStream out) {
      fOutStream = out;
    }

    public void setErrStream(PrintStream err) {
      fErrStream = err;
    }

  }

  /**
   * With default settings and no logusers property, neither line prints.
   */
  public static void main(String args[]) {
    cLogManager m = getLogManger();
    cLogGenerator g1 = m.createLogGenerator("test1");
    cLogGenerator g2 = m.createLogGenerator("test2");
    g1.writeToLog(kLogMessage, kModeDeployment, "test1");
    g2.writeToLog(kLogMessage, kModeDeployment, "test2");
  }

}
