/*
 * Defines the int array layout of a DFA state and the static helpers that read and write it. Slot
 * 0 holds flag bits, slot 1 holds the epsilon target or, for a redirect, the target state, and
 * slots 2 to 257 hold the transition for each byte value, with -1 meaning none. Redirect states
 * are only two slots long, so they carry no transitions and getTransition must not be called on
 * them.
 */
package tornenex.sil.be.expr.impl.regexp;

final
class cDFAState
{

	private static final int i_flags = 0;

	private static final int i_redirect = 1;

	/**
	 * Shares slot 1 with i_redirect; the flag bits decide which meaning applies.
	 */
	private static final int i_epsilon = 1;

	private static final int i_transStart = 2;

	private static final int sfAccept = 1;

	private static final int sfEpsilon = 2;

	private static final int sfRedirect = 4;

	public static final int szTrans = 0x100;

	public static final int szState = i_transStart + szTrans;

	/**
	 * Shifts every present transition by delta and leaves -1 entries alone; the epsilon slot is
	 * not shifted.
	 */
	static void adjustTransitions(int[] cState, int delta)
	{
		for (int idx = i_transStart; idx < szState; idx++)
		{
			if (-1 != cState[idx])
				cState[idx] += delta;
		}
	}

	static int[] createAcceptState()
	{
		int[] rc = new int[szState];
		rc[i_flags] = sfAccept;
		initState(rc);
		return rc;
	}

	private static void initState(int[] cState)
	{
		for (int idx = i_transStart; idx < szState; idx++)
			cState[idx] = -1;
	}

	static int[] createRedirectState(int target)
	{
		int[] rc = new int[i_transStart];
		rc[i_redirect] = target;
		rc[i_flags] = sfRedirect;
		return rc;
	}

	static int[] createState()
	{
		int[] rc = new int[szState];
		rc[i_flags] = 0;
		initState(rc);
		return rc;
	}

	static void clearAccept(int[] cState)
	{
		cState[i_flags] &= ~sfAccept;
	}

	static int getEpsilonTransition(int[] cState)
	{
		if (0 == (cState[i_flags] & sfEpsilon))
			return -1;
		else
			return cState[i_epsilon];
	}

	static void setEpsilonTransition(int[] cState, int trans)
	{
		cState[i_epsilon] = trans;
		cState[i_flags] |= sfEpsilon;
	}

	static int getTarget(int[] cState)
	{
		return cState[i_redirect];
	}

	static int getTransition(int[] cState, int input)
	{
		return cState[i_transStart + input];
	}

	static void setTransition(int[] cState, int input, int trans)
	{
		cState[i_transStart + input] = trans;
	}

	static boolean isAccept(int[] cState)
	{
		return (0 != (cState[i_flags] & sfAccept));
	}

	static boolean isRedirect(int[] cState)
	{
		return (0 != (cState[i_flags] & sfRedirect));
	}

}
