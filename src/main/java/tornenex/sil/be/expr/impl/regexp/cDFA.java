/*
 * Holds a DFA over byte inputs as an array of state arrays in the cDFAState layout, and rewrites
 * that array in place. epsilonClosure removes epsilon links by subset construction, or joins two
 * machines into one that accepts when either accepts, and minimize merges states that cannot be
 * told apart and renumbers the rest. runToAccept and resume then run the machine over chars,
 * feeding each char as its high byte followed by its low byte. Both pack the state reached and the
 * offset into one long.
 */
package tornenex.sil.be.expr.impl.regexp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

abstract class cDFA
{

	/**
	 * Size of the first scratch buffer for closures, and the step by which getEpsilonClosure grows
	 * it.
	 */
	private static final int kCapacityIncrement = 32;

	/**
	 * Indexed by state number, with state 0 as the start state; each entry uses the cDFAState
	 * layout, and -1 marks a missing transition.
	 */
	int[][] fStates = null;

	/**
	 * Subset construction that starts from the epsilon closure of state 0. Each composite state
	 * takes the next number in creation order and is appended to the linked queue, so walking the
	 * queue processes states in number order as they are found. The map holds each sorted set
	 * once, so the loop ends when no input yields a new set.
	 */
	void epsilonClosure()
	{
		Map map = new HashMap(fStates.length);
		int stateCount = 0;
		int[] states = new int[kCapacityIncrement];
		int count = getEpsilonClosure(0, states, 0);
		int[] primState = truncate(states, count);
		Arrays.sort(primState, 0, count);
		cCompositeState cStateHead = new cCompositeState(0, fStates, primState,
				this);
		cCompositeState cStateBack = cStateHead;
		cCompositeState cStateCur = cStateHead;
		map.put(cCompositeState.getKey(primState), cStateHead);
		do
		{
			int[] newState = cStateCur.getState();
			for (int input = 0; input < 0x100; input++)
			{
				// The scratch buffer is reused for every input, but the returned set is a fresh
				// copy, so it can serve as a map key.
				int[] nextStates = getEpsilonClosure(states, cStateCur.getStates(), input);
				if (null == nextStates)
					cDFAState.setTransition(newState, input,
							-1);
				else
				{
					Object key = cCompositeState.getKey(nextStates);
					cCompositeState cStateTest = (cCompositeState) map.get(key);
					if (null == cStateTest)
					{
						// A new number follows the tail of the queue; for example, with states 0
						// to 4 queued the new state is 5, which keeps the numbers dense for the
						// array built below.
						cStateTest = new cCompositeState((cStateBack
								.getNumber() + 1), fStates, nextStates, this);
						map.put(key, cStateTest);
						cStateBack.setNext(cStateTest);
						cStateBack = cStateTest;
					}
					cDFAState.setTransition(newState, input, cStateTest
							.getNumber());
				}
			}
			stateCount++;
			// The source set is no longer needed once all 256 transitions of this state are set.
			cStateCur.forgetTransient();
			cStateCur = cStateCur.getNext();
		} while (null != cStateCur);
		// stateCount equals the queue length and the numbers run from 0 to stateCount-1, so every
		// slot gets filled.
		fStates = new int[stateCount][];
		cStateCur = cStateHead;
		do
		{
			int num = cStateCur.getNumber();
			int[] cDFAState = cStateCur.getState();
			fStates[num] = cDFAState;
			cStateCur = cStateCur.getNext();
		} while (null != cStateCur);
	}
	
	/**
	 * Returns a table whose entry for st1 < st2 stays set only while the two states cannot be told
	 * apart. First, pairs where one state accepts and the other does not are cleared. Then pairs
	 * are cleared repeatedly when some input leads them to targets already told apart, until one
	 * full pass clears nothing.
	 */
	private cTriangularMatrix findEquivalent()
	{
		int stateCount = fStates.length;
		//
		// build a triangular matrix whose entry i, j is true 
		// if and only if states i and j could become equivalent in 
		// a complete DFA
		//
		cTriangularMatrix equivTab = new cTriangularMatrix(stateCount, true);
		for (int st1 = 0; st1 < stateCount; st1++)
		{
			for (int st2 = st1 + 1; st2 < stateCount; st2++)
			{
				int[] state1 = fStates[st1];
				int[] state2 = fStates[st2];
				if (cDFAState.isAccept(state1) ^ cDFAState.isAccept(state2))
				{
					//
					// states 1 and 2 are distinguisheable - either
					// of them is accepting but not the other!
					//
					equivTab.clear(st1, st2);
				}
			}
		}
		//
		// prune remaining entries containing some holes
		//
		boolean cancel;
		do
		{
			cancel = false;
			for (int st1 = 0; st1 < stateCount; st1++)
			{
				for (int st2 = st1 + 1; st2 < stateCount; st2++)
				{
					if (equivTab.test(st1, st2))
					{
						int[] state1 = fStates[st1];
						int[] state2 = fStates[st2];
						for (int input = 0; input < 0x100; input++)
						{
							int nextSt1 = cDFAState.getTransition(state1, input);
							int nextSt2 = cDFAState.getTransition(state2, input);
							if (nextSt1 != nextSt2)
							{
								// Puts the smaller number first, since the table is read with the
								// lower index first. A missing transition, -1, therefore lands in
								// nextSt1, so one state having a transition where the other has
								// none separates them.
								if (nextSt1 > nextSt2)
								{
									int tmp = nextSt1;
									nextSt1 = nextSt2;
									nextSt2 = tmp;
								}
								if ((-1 == nextSt1) || (!equivTab.test(nextSt1, nextSt2)))
								{
									equivTab.clear(st1, st2);
									cancel = true;
									break;
								}
							}
						}
					}
				}
			}
		} while (cancel);
		return equivTab;
	}
	
	/**
	 * Writes state, and up to two states reached by following epsilon links from it, into states
	 * starting at count, and returns how many it wrote, 1 to 3. A chain that loops back to state
	 * is cut off; for example, 4 to 6 to 4 writes only 4 and 6.
	 */
	private int getEpsilonClosure(int state, int[] states, int count)
	{
		int cnt = 1;
		int st1 = state;
		int st2 = -1;
		int st3 = -1;
		int x;
		x = cDFAState.getEpsilonTransition(fStates[st1]);
		if (-1 != x)
		{
			st2 = x;
			cnt++;
			x = cDFAState.getEpsilonTransition(fStates[st2]);
			if (-1 != x)
			{
				st3 = x;
			}
		}
		if ((-1 != st3) && (st1 != st3))
			cnt++;
		states[count++] = st1;
		if (1 < cnt)
			states[count++] = st2;
		if (2 < cnt)
			states[count++] = st3;
		return cnt;
	}
	
	/**
	 * Gathers the closure of each target reached on input from every state in dfaStates, then
	 * sorts and removes duplicates. Returns null when no state has a transition on input.
	 */
	private int[] getEpsilonClosure(int[] states, int[] dfaStates, int input)
	{
		int curStateIdx = 0;
		for (int idx = 0; idx < dfaStates.length; idx++)
		{
			int[] dfaState = fStates[dfaStates[idx]];
			int nextDfaState = cDFAState.getTransition(dfaState, input);
			if (-1 != nextDfaState)
			{
				// One closure writes up to three entries, so the buffer grows before fewer than
				// three slots remain; the grown buffer stays local to this call.
				if (states.length < curStateIdx + 3)
				{
					int[] tmp = states;
					states = new int[states.length + kCapacityIncrement];
					System.arraycopy(tmp, 0, states, 0, tmp.length);
				}
				curStateIdx += getEpsilonClosure(nextDfaState, states,
						curStateIdx);
			}
		}
		if (0 == curStateIdx)
			return null;
		//
		// remove any duplicates from the epsilon closure
		//
		Arrays.sort(states, 0, curStateIdx);
		// Keeps each value the first time it appears; for example, sorted 2 2 5 5 7 becomes 2 5 7,
		// with three entries kept.
		int tmp = states[0];
		int newStateIdx = 1;
		for (int idx = 0; idx < curStateIdx; idx++)
		{
			if (states[idx] != tmp)
				states[newStateIdx++] = tmp = states[idx];
		}
		curStateIdx = newStateIdx;
		return truncate(states, curStateIdx);
	}

	int getStateCount()
	{
		return fStates.length;
	}
	
	/**
	 * For each pair marked equivalent, the higher state becomes a redirect to the lower one. If
	 * the lower one is already a redirect, the new redirect points to its target instead, so a
	 * redirect never leads to another redirect.
	 */
	private void mergeEquivalent(cTriangularMatrix table)
	{
		int statesCount = fStates.length;
		for (int st1 = 0; st1 < statesCount; st1++)
		{
			for (int st2 = st1 + 1; st2 < statesCount; st2++)
			{
				if (table.test(st1, st2))
				{
					int srcState = st1;
					if (cDFAState.isRedirect(fStates[st1]))
						srcState = cDFAState.getTarget(fStates[st1]);
					fStates[st2] = cDFAState.createRedirectState(srcState);
				}
			}
		}
	}
	
	/**
	 * Copies dfa1's states to numbers 0 onward and dfa2's after them, shifting dfa2's transitions
	 * by dfa1's state count; for example, with 5 states in dfa1, dfa2's state 2 becomes 7. The
	 * states are cloned, so the sources keep their own arrays. adjustTransitions reads all 256
	 * slots, so every source state must be full-size, not a redirect.
	 */
	void mergeStates(cDFA dfa1, cDFA dfa2)
	{
		boolean[] stateNumbers = new boolean[0x100];
		boolean[] stateNumbers2 = new boolean[0x100];
		int cStates1 = dfa1.getStateCount();
		int cStates2 = dfa2.getStateCount();
		fStates = new int[cStates1 + cStates2][];
		for (int idx = 0; idx < cStates1; idx++)
		{
			int[] state = (int[]) dfa1.fStates[idx].clone();
			fStates[idx] = state;
		}
		for (int idx = 0; idx < cStates2; idx++)
		{
			int[] state = (int[]) dfa2.fStates[idx].clone();
			cDFAState.adjustTransitions(state, cStates1);
			fStates[cStates1 + idx] = state;
		}
	}

	void minimize()
	{
		//
		// get a table indicating which states are equivalent 
		// or could become equivalent in a complete DFA
		//
		cTriangularMatrix equivTab = findEquivalent();
		//
		// merge equivalent states from in the equivalence table 
		//
		mergeEquivalent(equivTab);
		//
		// identify statenumbers in the non-redirect states
		//
		int maxStateNum = 0;
		// First pass: kept states stay where they are, and any transition into a redirect is
		// repointed to that redirect's target, so afterwards transitions refer only to kept
		// states.
		int fStatesLen = fStates.length;
		for (int stateNum = 0; stateNum < fStatesLen; stateNum++)
		{
			int[] state = fStates[stateNum];
			//
			// if this state is a redirect, we will drop it 
			// during minimization
			//
			if (cDFAState.isRedirect(state))
				continue;
			//
			// state was kept 
			//
			maxStateNum++;
			for (int input = 0; input < 0x100; input++)
			{
				int next = cDFAState.getTransition(state, input);
				//
				// if transition valid  
				//
				if (-1 != next)
				{
					//
					// if next state is a redirect, replace 
					// with reference to target state 
					//
					if (cDFAState.isRedirect(fStates[next]))
					{
						cDFAState.setTransition(state, input, cDFAState
								.getTarget(fStates[next]));
					}
				}
			}
		}
		//
		// build an array containing only the non-redirect 
		// states
		//
		int[][] newFStates = new int[maxStateNum][];
		// Second pass: each kept state moves to the next free slot of the compact array, and its
		// old slot becomes a redirect to the new number, so old numbers can be translated.
		maxStateNum = 0;
		for (int stateNum = 0; stateNum < fStatesLen; stateNum++)
		{
			int[] state = fStates[stateNum];
			if (!cDFAState.isRedirect(state))
			{
				newFStates[maxStateNum] = state;
				fStates[stateNum] = cDFAState.createRedirectState(maxStateNum++);
			}
		}
		//
		// replace transitions in saved non-redirect states to 
		// refer to the new scheme 
		//
		for (int newStateNum = 0; newStateNum < maxStateNum; newStateNum++)
		{
			// Each transition points at a kept state's old number, whose slot now redirects to the
			// new number. For example, with old states 0, 1 and 2 and state 1 merged into 0, a
			// transition to 2 becomes 1, and one already moved from 1 to 0 stays 0.
			int[] state = newFStates[newStateNum];
			for (int input = 0; input < 0x100; input++)
			{
				int nextState = cDFAState.getTransition(state, input);
				if (-1 != nextState)
					cDFAState.setTransition(state, input, cDFAState
							.getTarget(fStates[nextState]));
			}
		}
		fStates = newFStates;
	}

	/**
	 * Builds into dfa a machine that accepts when either input machine does. The machine with more
	 * states goes first, so its start state is 0 and the other machine's start state equals the
	 * first machine's size, which is the gap passed on.
	 */
	static void or(cDFA dfa1, cDFA dfa2, cDFA dfa)
	{
		cDFA
				dfaBigger = dfa1;
		cDFA
				dfaSmaller = dfa2;
		if (dfa2.getStateCount() > dfa1.getStateCount())
		{
			dfaBigger = dfa2;
			dfaSmaller = dfa1;
		}
		dfa.mergeStates(dfaBigger, dfaSmaller);
		dfa.orClosure(dfaBigger.getStateCount());
	}

	/**
	 * Subset construction over pairs: each composite state holds one or two state numbers, one for
	 * each machine still running, and steps both on each input. A pair where only one side has a
	 * transition shrinks to that side. Numbering, queueing and rebuilding work as in
	 * epsilonClosure, and epsilon links are not consulted.
	 */
	private void orClosure(int gap)
	{
		Map map = new HashMap(fStates.length);
		int stateCount = 0;
		// Starts from both start states; for example, with a 5-state first machine the pair is 0
		// and 5.
		int[] primState =
		{ 0, gap };
		cCompositeState cStateHead = new cCompositeState(0, fStates,
				primState, this);
		cCompositeState cStateBack = cStateHead;
		cCompositeState cStateCur = cStateHead;
		map.put(cCompositeState.getKey(primState), cStateHead);
		do
		{
			int[] newState = cStateCur.getState();
			int[] curState = cStateCur.getStates();
			int[] dfaState1 = fStates[curState[0]];
			int[] dfaState2 = (curState.length == 2) ? fStates[curState[1]]
					: null;
			for (int input = 0; input < 0x100; input++)
			{
				int state1 = cDFAState.getTransition(dfaState1, input);
				int state2 = (null == dfaState2) ? -1 : cDFAState
						.getTransition(dfaState2, input);
				if ((-1 == state1)
						&& (-1 == state2))
					cDFAState.setTransition(newState, input,
							-1);
				else
				{
					int[] state;
					if (-1 == state1)
						state = new int[]
						{ state2 };
					else if (-1 == state2)
						state = new int[]
						{ state1 };
					else
					{
						state = new int[2];
						state[0] = state1;
						state[1] = state2;
					}
					Object key = cCompositeState.getKey(state);
					cCompositeState cStateTest = (cCompositeState) map.get(key);
					if (null == cStateTest)
					{
						cStateTest = new cCompositeState((cStateBack
								.getNumber() + 1), fStates, state, this);
						map.put(key, cStateTest);
						cStateBack.setNext(cStateTest);
						cStateBack = cStateTest;
					}
					cDFAState.setTransition(newState, input, cStateTest
							.getNumber());
				}
			}
			stateCount++;
			cStateCur.forgetTransient();
			cStateCur = cStateCur.getNext();
		} while (null != cStateCur);
		fStates = new int[stateCount][];
		cStateCur = cStateHead;
		do
		{
			int num = cStateCur.getNumber();
			int[] cDFAState = cStateCur.getState();
			fStates[num] = cDFAState;
			cStateCur = cStateCur.getNext();
		} while (null != cStateCur);
	}

	/**
	 * Continues a run from a packed value whose high 32 bits hold the state and low 32 bits the
	 * offset. Returns the next point where a whole char leaves the machine in an accepting state,
	 * packed the same way, or -1 when a byte has no transition or end comes first. When input
	 * remains, at least one char is consumed before acceptance is tested, so resuming at an
	 * accepting point moves past it.
	 */
	long resume(long resumeParam, char[] input, int end)
	{
		int[] actualState = null;
		int lastState = (int) (resumeParam >>> 32);
		int curOfs = (int) resumeParam;
		while (curOfs < end)
		{
			actualState = fStates[lastState];
			// Each char takes two transitions, first on its high byte and then on its low byte,
			// and both must exist.
			int inVal = (input[curOfs++] & 0xFF00) >> 8;
			int nextState1 = cDFAState.getTransition(actualState, inVal);
			if (-1 == nextState1)
				return -1L;
			actualState = fStates[nextState1];
			inVal = input[curOfs - 1] & 0xFF;
			int nextState2 = cDFAState.getTransition(actualState, inVal);
			if (-1 == nextState2)
				return -1L;
			lastState = nextState2;
			// Acceptance is tested only after the low byte, never in the state between the two
			// bytes; for example, 'A' is fed as 0x00 and then 0x41.
			if (cDFAState.isAccept(fStates[lastState]))
				return (curOfs & ~0L) | ((long) lastState << 32);
		}
		return -1L;
	}

	/**
	 * Runs from state 0 at ofs and returns the first offset where the state accepts, packed with
	 * that state as in resume, or -1. Acceptance is tested before each char, so an accepting start
	 * state returns ofs itself, an empty match.
	 */
	long runToAccept(char[] input, int ofs, int end)
	{
		int[] actualState;
		int curOfs = ofs;
		int lastState = 0;
		for (;; ofs = curOfs)
		{
			// Only an initial ofs past end reaches this, since ofs then grows by one and an ofs
			// equal to end returns below.
			if (ofs > end)
				return -1L;
			actualState = fStates[lastState];
			if (cDFAState.isAccept(actualState))
				return (ofs & ~0L) | ((long) lastState << 32);
			if (ofs == end)
				return -1L;
			int inVal = (input[curOfs++] & 0xFF00) >> 8;
			int nextState1 = cDFAState.getTransition(actualState, inVal);
			if (-1 == nextState1)
				return -1L;
			actualState = fStates[nextState1];
			inVal = input[curOfs - 1] & 0xFF;
			int nextState2 = cDFAState.getTransition(actualState, inVal);
			if (-1 == nextState2)
				return -1L;
			lastState = nextState2;
		}
	}

	/**
	 * Copies the first size entries into a new array, so the result does not share the scratch
	 * buffer.
	 */
	private int[] truncate(int[] states, int size)
	{
		int[] tmp = new int[size];
		System.arraycopy(states, 0, tmp, 0, size);
		return tmp;
	}

}
