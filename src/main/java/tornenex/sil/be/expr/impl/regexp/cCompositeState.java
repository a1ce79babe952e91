/*
 * Represents one state of a DFA under construction as a set of source state numbers, plus a fresh
 * output state that accepts when any member of the set accepts. cDFA chains these states through
 * their next links into the queue it walks. getKey wraps a set so that a hash map can find the
 * existing state for the same set.
 */
package tornenex.sil.be.expr.impl.regexp;

final
class cCompositeState
{

	private int[] fStates = null;

	private int fStateNumber = -1;

	private int[] fState = null;

	private cCompositeState fNext = null;
																			
	cCompositeState(int stateNumber, int[][] states, int[] positions, cDFA dfa)
	{
		fStates = positions;
		fStateNumber = stateNumber;
		boolean accept = false;
		for (int idx = 0; idx < positions.length; idx++)
			if (cDFAState.isAccept(states[positions[idx]]))
				accept = true;
		if (accept)
			fState = cDFAState.createAcceptState();
		else
			fState = cDFAState.createState();
	}

	void forgetTransient()
	{
		fStates = null;
	}

	cCompositeState getNext()
	{
		return fNext;
	}

	int getNumber()
	{
		return fStateNumber;
	}

	int[] getState()
	{
		return fState;
	}

	int[] getStates()
	{
		return fStates;
	}

	void setNext(cCompositeState state)
	{
		fNext = state;
	}

	static Object getKey(int[] states)
	{
		return new cKey(states); 
	}
	
	/**
	 * Map key over an int array. The hash is the XOR of all entries, but equality compares entries
	 * in order, so two sets match only when they were built in the same order, for example both
	 * sorted.
	 */
	private static class cKey
	{
		private int[] fVal;
		
		private int fHashCode;
		
		cKey(int[] val)
		{
			fVal = val;
			for (int idx = 0; idx < fVal.length; idx++)
				fHashCode ^= fVal[idx];
		}

		@Override
		public int hashCode()
		{
			return fHashCode;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof cKey)
			{
				int[] val = ((cKey) obj).fVal;
				if (val.length != fVal.length)
					return false;
				else
				{
					for (int idx = 0; idx < fVal.length; idx++)
						if (val[idx] != fVal[idx])
							return false;
					return true;
				}
			}
			else
				return false;
		}

	}

}
