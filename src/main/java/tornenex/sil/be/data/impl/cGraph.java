package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iStringValue;
import tornenex.sil.be.data.iThreadContext;
import tornenex.util.collection.cFilterIterator;
import tornenex.util.filter.cAndFilter;
import tornenex.util.filter.iFilter;

/**
*   Class for handling graph structured data.<br>
**/
class cGraph
{
    /**
     * Every traversal walks this list in order. The sort and split methods replace it with a
     * reordered list that holds the same nodes.
     */
    private cNodeList fNodes;
    private int fEdgeCount;
    private BitSet fMarkers;

    /**
    *   Constructs an empty graph.<br>
    **/
    public cGraph()
    {
        fNodes = new cNodeList();
    }

    /**
    *   Constructs an empty graph with the specified capacity for holding nodes.<br>
    *
    *   @param aNodeCapacity    initial capacity to reserve for storing nodes
    **/
    public cGraph(int aNodeCapacity)
    {
        fNodes = new cNodeList(aNodeCapacity);
    }

    /**
    *   Constructs a <code>cGraph</code> with the specified nodes and edges information.<br>
    *
    *   @param aNodeObjects     objects to be stored in nodes
    *   @param aChildCounts     number of children each node has
    *   @param aParentChildPairs edges between objects
    **/
    cGraph(Object[] aNodeObjects, int[] aChildCounts, Object[][] aParentChildPairs)
    {
        // this() only creates an empty node list, so the number of node objects is not reserved as
        // capacity.
        this();

        //  Construct a Map from aNodeObjects (keys) to cNodes (values)
        HashMap lNodeMap = new HashMap();

        // aChildCounts must be at least as long as aNodeObjects. Each count must equal the number
        // of pairs in aParentChildPairs that name that object as parent.
        for (int i = 0; i < aNodeObjects.length; i++)
        {
            cNode lNode = addNode(aNodeObjects[i], aChildCounts[i]);
            // Records are keyed by equals/hashCode. A duplicate record maps to the last node
            // added, so its edges attach to that node only.
            lNodeMap.put(aNodeObjects[i], lNode);
        }

        //  Use the Map to convert parent, child pairs to cNode pairs
        for (int i = 0; i < aParentChildPairs.length; i++)
        {
            Object[] lPair = aParentChildPairs[i];

            // Each pair is {parent, child}. A parent record absent from aNodeObjects gives null
            // here, and addEdge then throws NullPointerException.
            cNode lParent = (cNode)lNodeMap.get(lPair[0]);
            cNode lChild = (cNode)lNodeMap.get(lPair[1]);

            addEdge(lParent, lChild);
        }

        // Runs only after every edge is added, because addEdge relies on each node's insertion
        // cursor, which this call resets.
        buildBidirectionalEdges();
    }

    /**
    *   Constructs a graph from the specified data manager.<br>
    *
    *   @param aDataManager
    *   <code>cDataManager</code> whose data will be used to generate the graph
    *
    *   @return generated graph
    **/
    public static cGraph build(cDataManager aDataManager)
    {
        return new cGraphBuilder(aDataManager).buildGraph();
    }

    /**
    *   Returns the number of nodes in the graph.<br>
    *
    *   @return the number of nodes in the graph
    **/
    public int nodeCount()
    {
        return fNodes.size();
    }

    /**
    *   Adds a node to the graph. (used for constructing graphs)<br>
    *
    *   @param aObject      object to be stored in the node
    *   @param aChildCount  number of children the node will have
    *
    *   @return generated node
    **/
    public cNode addNode(Object aObject, int aChildCount)
    {
        return addNode(new cNode(aObject, aChildCount));
    }

    /**
    *   Adds a node to the graph. (used for constructing graphs)<br>
    *
    *   @param aNode        Node to be added
    *
    *   @return the node that was added
    **/
    public cNode addNode(cNode aNode)
    {
        fNodes.add(aNode);
        return aNode;
    }

    /**
    *   Adds an edge between the parent and the child nodes.<br>
    *
    *   @param aParent  the parent node
    *   @param aChild   the child node
    **/
    public void addEdge(cNode aParent, cNode aChild)
    {
        // Valid only before buildBidirectionalEdges. Afterwards the node's cursor is back at 0, so
        // a new child would overwrite slot 0.
        aParent.addChild(aChild);
        fEdgeCount++;
    }

    /**
    *   Returns the number of edges in the graph.<br>
    *
    *   @return the number of edges in the graph
    **/
    public int edgeCount()
    {
        return fEdgeCount;
    }

    /**
    *   Returns an iterator for iterating over the nodes.<br>
    *
    *   @return an iterator for over-the-nodes iteration
    **/
    public iNodeIterator nodeIterator()
    {
        return fNodes.nodeIterator();
    }

    /**
    *   Returns the node at the specified index.<br>
    *
    *   @param aIndex       the index of the node to return
    *
    *   @return the specified node
    **/
    public cNode getNode(int aIndex)
    {
        return (cNode)fNodes.get(aIndex);
    }

    /**
    *   Returns the node containing the the specified record.<br>
    *
    *   @param aRecord       the record whose node to return
    *
    *   @return the specified node
    **/
    public cNode getNode(Object aRecord)
    {
        // Matches by identity (==), unlike getNodes(Object[]), which matches by equals. Returns
        // the first match, or null if none, after a linear scan.
        iNodeIterator iter = nodeIterator();
        while (iter.hasNext())
        {
            cNode lNode = iter.nextNode();
            if (lNode.getRecord() == aRecord)
                return lNode;
        }

        return null;
    }

    /**
     * The result follows graph order, not the order of aNodes. Duplicates in aNodes add nothing,
     * and records not in the graph are ignored.
     */
    cNodeList getNodes(Object[] aNodes)
    {
        cNodeList lNodes = new cNodeList();

        //  Don't perform as an N^2 operation
        HashSet lSet = new HashSet(Arrays.asList(aNodes));

        iNodeIterator iter = nodeIterator();
        while (iter.hasNext())
        {
            cNode lNode = iter.nextNode();

            if (!lSet.contains(lNode.getRecord()))
                continue;

            lNodes.add(lNode);
        }

        return lNodes;
    }

    /**
    *   Returns the nodes as an instance of <code>cNodeList</code>.<br>
    *
    *   @return a <code>cNodeList</code> containing the nodes
    **/
    public cNodeList getNodes()
    {
        // Returns the live list, not a copy, so changes to it change the graph's nodes.
        return fNodes;
    }

    /**
    *   Goes over the nodes and gives them information about their parents.<br>
    **/
    void buildBidirectionalEdges()
    {
        // Counting must finish on every node before any parent array is filled: addParent indexes
        // the array sized by finishCountingParents and reuses fFlag as its cursor. clearVisited
        // runs last so the first traversal sees every node as unvisited.
        countParents();
        addParents();
        clearVisited();
    }

    /**
     * Three separate passes are needed because any parent anywhere in the list can raise a node's
     * count. With edges a->c and b->c, c reaches 2 only after both a and b are scanned.
     */
    private void countParents()
    {
        iNodeIterator iter = nodeIterator();

        //  Clear all the countFlags
        while (iter.hasNext())
        {
            cNode lParent = (cNode)iter.nextNode();
            lParent.beginCountingParents();
        }

        iter = nodeIterator();

        //  Increment the countFlag of the parents for all the children
        while (iter.hasNext())
        {
            // A child listed twice under the same parent is counted twice and later receives that
            // parent twice.
            cNode lParent = (cNode)iter.nextNode();

            for (int i = 0; i < lParent.childCount(); i++)
                ((cNode)lParent.getChild(i)).incrementParentCount();
        }

        iter = nodeIterator();

        //  Now allocate the parent arrays with the correct numbers
        while (iter.hasNext())
        {
            cNode lParent = (cNode)iter.nextNode();
            lParent.finishCountingParents();
        }
    }

    private void addParents()
    {
        iNodeIterator iter = nodeIterator();
        while (iter.hasNext())
        {
            // Parents are added in node-list order, so each child's parent array follows the order
            // of fNodes.
            cNode lParent = (cNode)iter.nextNode();
            for (int i = 0; i < lParent.childCount(); i++)
                ((cNode)lParent.getChild(i)).addParent(lParent);
        }
    }

    /**
     * Required after every traversal, since traversals leave nodes marked visited.
     */
    void clearVisited()
    {
        iNodeIterator iter = nodeIterator();
        while (iter.hasNext())
        {
            iter.nextNode().clearVisited();
        }
    }

    /**
     * aMarkers is filled in place: bit i is set where a new component starts at index i of the
     * returned order.
     */
    public cConnectedComponents getConnectedComponents(BitSet aMarkers)
    {
        return new cConnectedComponents(this, aMarkers);
    }

    /**
     * Only the node order changes, so each component's nodes become contiguous; the edges are
     * untouched.
     */
    public void splitByConnectedComponents(BitSet aMarkers)
    {
        fNodes = getConnectedComponents(aMarkers).getNodes();
    }

    public cTopologicalSort getTopologicalSort()
    {
        return new cTopologicalSort(this);
    }

    /**
     * Only the node order changes: each node ends up after every node reachable through its
     * children.
     */
    public void orderByTopologicalSort()
    {
        fNodes = getTopologicalSort().getNodes();
    }

    /**
    *   Iterator styled to iterate over nodes.  Capable of
    *   iterating both ways and returning items of type cNode
    *   directly.
    * @see java.util.ListIterator
    **/
    interface iNodeIterator extends ListIterator
    {
        /**
        *   Same as next(), but it's convenient not to
        *   have to typecast all the time.
        *   @return cNode next cNode in iteration
        * @see java.util.ListIterator#next
        **/
        cNode nextNode();
    }

    /**
    *   A graph node class.<br>
    *   A node contains a reference to a record.  It also maintains
    *   information about the nodes that are its parents and its children.<br>
    **/
    class cNode
    {
        private Object fRecord;
        private cNode[] fChildren;
        private cNode[] fParents;
        /**
         * Reused per phase: child insertion cursor while edges are added, then parent count, then
         * parent insertion cursor, and finally the visited flag (0 or 1). A leftover cursor value
         * of 1 reads as visited, so traversals assume clearVisited ran after the last phase.
         */
        private int fFlag;

        cNode(Object aRecord, int aChildCount)
        {
            fRecord = aRecord;
            fFlag = 0;

            // Unfilled slots stay null, and getChild hands those nulls to countParents and
            // addParents.
            allocateChildren(aChildCount);
        }

        private void allocateChildren(int aChildCount)
        {
            // Zero leaves fChildren null rather than an empty array; childCount reports 0 for that
            // case.
            if (aChildCount == 0)
                return;

            fChildren = new cNode[aChildCount];
        }

        private void allocateParents(int aParentCount)
        {
            // Zero leaves fParents null; parentCount reports 0 for that case.
            if (aParentCount == 0)
                return;

            fParents = new cNode[aParentCount];
        }

        int childCount()
        {
            if (fChildren == null)
                return 0;

            return fChildren.length;
        }

        public int parentCount()
        {
            if (fParents == null)
                return 0;

            return fParents.length;
        }

        public Object getRecord()
        {
            return fRecord;
        }

        void addChild(cNode aChild)
        {
            // fFlag starts at 0 from the constructor, so children fill slots in addEdge order.
            // More children than the constructor count throws ArrayIndexOutOfBoundsException, and
            // a count of 0 leaves no array at all.
            fChildren[fFlag++] = aChild;
        }

        cNode getChild(int aChildIndex)
        {
            return fChildren[aChildIndex];
        }

        void beginCountingParents()
        {
            fFlag = 0;
        }

        void incrementParentCount()
        {
            fFlag++;
        }

        void finishCountingParents()
        {
            // fFlag holds the parent count at this point. Resetting it turns it into the cursor
            // for addParent.
            allocateParents(fFlag);
            fFlag = 0;
        }

        void addParent(cNode aParent)
        {
            // Called once per incoming edge, exactly as many times as counted, so the array fills
            // completely.
            fParents[fFlag++] = aParent;
        }

        cNode getParent(int aParentIndex)
        {
            return fParents[aParentIndex];
        }

        public void clearVisited()
        {
            fFlag = 0;
        }

        public void setVisited()
        {
            fFlag = 1;
        }

        public boolean isVisited()
        {
            return fFlag == 1;
        }

        public String toString()
        {
            return "Node: " + getRecord().toString();
        }
    }

    /**
    *   Extended list class for holding nodes.<br>
    **/
    class cNodeList extends ArrayList
    {
        /**
        *   Constructs an empty node list.<br>
        **/
        public cNodeList()
        {
            super();
        }

        /**
        *   Constructs a node list using the specified set of nodes.<br>
        **/
        public cNodeList(Collection aCollection)
        {
            super(aCollection);
        }

        /**
        *   Constructs a node list with the specified capacity for holding nodes.<br>
        *
        *   @param anInitialCapacity
        *   number of nodes for which to reserve space
        **/
        public cNodeList(int anInitialCapacity)
        {
            super(anInitialCapacity);
        }

        /**
        *   Returns an iterator for iterating over the nodes.<br>
        *
        *   @return an iterator for over-the-nodes iteration
        **/
        public iNodeIterator nodeIterator()
        {
            // remove, add and set on the returned iterator change this list.
            cNodeIterator lIterator = new cNodeIterator(listIterator());
            return lIterator;
        }

        /**
        *   Checks whether two <code>cNodeList</code> objects are equivalent.<br>
        *   Two lists are equivalent if they both contain the same nodes in
        *   any order.<br>
        *
        *   @return true if the two lists are equivalent
        **/
        public boolean equals(Object aObject)
        {
            // Order is ignored here. Sizes must match, and every node of the other list must be
            // contained in this one.
            if (aObject == this)
                return true;

            if ( ! (aObject instanceof cNodeList)  )
                return false;

            cNodeList aOther = (cNodeList)aObject;

            if (aOther.size() != this.size())
                return false;

            //  Nodes must be the same between the two lists.  We won't check order.
            iNodeIterator lIter = aOther.nodeIterator();
            while (lIter.hasNext())
            {
                if ( ! contains(lIter.nextNode()) )
                    return false;
            }

            return true;
        }

        /**
        *   Returns a <code>String</code> representing the list of nodes.<br>
        *   Each line displays an individual node.<br>
        *
        *   @return a listing of the nodes contained in the list
        **/
        public String toString()
        {
            String lResult = new String("NodeList:\n");
            iNodeIterator lIter = nodeIterator();
            while (lIter.hasNext())
            {
                lResult += lIter.nextNode() + "\n";
            }
            return lResult;
        }

        /**
        *   Returns the node at the specified index.<br>
        *
        *   @param aIndex       the index of the node to return
        *
        *   @return the specified node
        **/
        public cNode getNode(int aIndex)
        {
            return (cNode)get(aIndex);
        }

        //  Nested Iterator class
        private class cNodeIterator implements iNodeIterator
        {
            ListIterator fIterator;

            //  Instantiated only by the containing list
            cNodeIterator(ListIterator aListIterator)
            {
                fIterator = aListIterator;
            }

            //  Iterator methods
            public boolean hasPrevious()
            {
                return fIterator.hasPrevious();
            }

            public void set(Object obj)
            {
                fIterator.set(obj);
            }

            public Object next()
            {
                return fIterator.next();
            }

            public void remove()
            {
                fIterator.remove();
            }

            public void add(Object obj)
            {
                fIterator.add(obj);
            }

            public Object previous()
            {
                return fIterator.previous();
            }

            public int previousIndex()
            {
                return fIterator.previousIndex();
            }

            public int nextIndex()
            {
                return fIterator.nextIndex();
            }

            public boolean hasNext()
            {
                return fIterator.hasNext();
            }

            //  iNodeIterator methods
            public cNode nextNode()
            {
                //  Down-cast from Object to cNode
                return (cNode)next();
            }
        }
    }

    /**
    *   Builds a graph based on the specified <code>cDataManager</code>'s data.<br>
    **/
    static class cGraphBuilder
    {
        private cGraph fGraph;
        private cDataManager fDataManager;
        private iColumn[] fReferenceColumns;

        /**
        *   Constructs a Builder.<br>
        *
        *   @param  aDataManager
        *   the <code>cDataManager</code> to use for building the graph
        **/
        public cGraphBuilder(cDataManager aDataManager)
        {
            fDataManager = aDataManager;
        }

        private ArrayList makeList(Iterator aIterator)
        {
            ArrayList lList = new ArrayList();
            while (aIterator.hasNext())
                lList.add(aIterator.next());

            return lList;
        }


        /**
        *   Builds and returns a graph.<br>
        *
        *   @return the graph
        **/
        public cGraph buildGraph()
        {
            // Order matters: createNodes sizes each node's children from the reference columns,
            // and it adds nodes to the graph made by createGraph.
            locateReferenceColumns();
            createGraph();
            createNodes();
            getGraph().buildBidirectionalEdges();

            return getGraph();
        }

        /**
        *   Returns the graph being built.<br>
        **/
        public cGraph getGraph()
        {
            return fGraph;
        }

        /**
        *   Returns the data manager used to build the graph.<br>
        *
        *   @return the data manager used to build the graph
        **/
        public cDataManager getDataManager()
        {
            return fDataManager;
        }

        //  Reference Columns ****************************************************

        private void locateReferenceColumns()
        {
            ArrayList lRefCols = makeList(getDataManager().referenceColumnIterator());
            fReferenceColumns = new iColumn[lRefCols.size()];
            lRefCols.toArray(fReferenceColumns);
        }

        //  Graph Generation ******************************************************

        private void createGraph()
        {
            // Reserves room for one node per row.
            fGraph = new cGraph(getDataManager().getRowCount());
        }

        private void createNodes()
        {
            Iterator iter = getDataManager().rowIterator();
            while (iter.hasNext())
            {
                iRow lRow = (iRow)iter.next();
                // The child count is the total number of values across the row's reference cells.
                fGraph.addNode(lRow, countRowReferences(lRow));
            }
        }

        private void clearVisited()
        {
            fGraph.clearVisited();
        }

        /**
        *   Compares rows based on the value of a single-valued column.<br>
        **/
        class cSingleValueRowComparator implements Comparator
        {
            private iColumn fSortColumn;
            private iThreadContext fContext;

            public cSingleValueRowComparator(iColumn aSortColumn)
            {
                fSortColumn = aSortColumn;
                fContext = getDefaultThreadContext();
            }

            public int compare(Object aLeft, Object aRight)
            {
                // Nulls sort after all non-null values. Either side may be a row or an
                // iStringValue, so a bare value can be compared against rows.
                if (aLeft == aRight)
                    return 0;

                if (aLeft == null)
                    return 1;

                if (aRight == null)
                    return -1;

                iStringValue lLeftValue = getStringValue(aLeft);
                iStringValue lRightValue = getStringValue(aRight);

                int lResult = lLeftValue.compareTo(lRightValue);

                // Only values fetched from rows are released; an iStringValue passed in is left to
                // the caller.
                if (lLeftValue != aLeft)
                    lLeftValue.release();

                if (lRightValue != aRight)
                    lRightValue.release();

                return lResult;
            }

            protected iStringValue getStringValue(Object aObject)
            {
                if (aObject instanceof iStringValue)
                    return (iStringValue)aObject;

                // Only the first value of the cell takes part in the comparison.
                return ((iRow)aObject).getCell(fSortColumn, fContext).getStringValue(0);
            }

            public boolean equals(Object obj)
            {
                return false;
            }
        }

        class cSingleValueNodeComparator extends cSingleValueRowComparator
        {
            public cSingleValueNodeComparator(iColumn aSortColumn)
            {
                super(aSortColumn);
            }

            public cSingleValueNodeComparator(iPartProperty aProperty)
            {
                // Uses the property's column at level 1.
                this(aProperty.getColumn(1));
            }

            protected iStringValue getStringValue(Object aObject)
            {
                if (aObject instanceof iStringValue)
                    return (iStringValue)aObject;

                // Unwraps the node to its record, while a bare iStringValue still passes through
                // unchanged.
                return super.getStringValue(((cNode)aObject).getRecord());
            }
        }

        /**
         * aNodes must have room for every matching node or the store throws. Slots past the
         * returned count are null because of the fill.
         */
        private int fillWithValidClassNodes(cNode[] aNodes, iPartClass aClass, iPartProperty aSortProperty)
        {
            HashMap lClassMap = getDataManager().getClassMap(aClass);

            //  Clear out the Array
            Arrays.fill(aNodes, null);

            // Keeps rows whose class ID is a key of the class map and whose sort cell is non-null,
            // single-valued and of value type 1. A multi-valued sort cell throws.
            cAndFilter lClassAndFilter = new cAndFilter(new cClassRowFilter(lClassMap),
                new cSingleValueRowFilter(aSortProperty.getColumn(1)));

            cNodeRecordFilter lFilter = new cNodeRecordFilter(lClassAndFilter);
            Iterator iter = new cFilterIterator(fGraph.nodeIterator(), lFilter);

            int lCount = 0;
            while (iter.hasNext())
            {
                cNode lNode = (cNode)iter.next();
                aNodes[lCount] = lNode;
                lCount++;
            }
            return lCount;
        }

        class cClassRowFilter implements iFilter
        {
            private HashMap fClassMap;

            public cClassRowFilter(HashMap aClassMap)
            {
                fClassMap = aClassMap;
            }

            public boolean isGood(Object aObject)
            {
                iRow lRow = (iRow)aObject;
                // Only the key's presence counts; mapped values are not read.
                return fClassMap.containsKey(lRow.getRowClass().getID());
            }
        }

        class cSingleValueRowFilter implements iFilter
        {
            private iColumn fColumn;
            private iThreadContext fContext;

            public cSingleValueRowFilter(iColumn aColumn)
            {
                fColumn = aColumn;
                fContext = getDefaultThreadContext();
            }

            public boolean isGood(Object aRow)
            {
                iCell lCell = ((iRow)aRow).getCell(fColumn, fContext);

                if (lCell.isNull())
                    return false;

                if (lCell.getValueCount() != 1)
                    throw new RuntimeException("Cell must be single-valued");

                return (lCell.getValueType() == 1);
            }
        }

        public class cNodeRecordFilter implements iFilter
        {
            private iFilter fRecordFilter;
            public cNodeRecordFilter(iFilter aRecordFilter)
            {
                fRecordFilter = aRecordFilter;
            }

            public boolean isGood(Object aNode)
            {
                cNode lNode = (cNode)aNode;
                return fRecordFilter.isGood(lNode.getRecord());
            }
        }

        public iThreadContext getDefaultThreadContext()
        {
            return getDataManager().getDefaultThreadContext();
        }

        //****************************************************************************
        //  Private Reference Count methods ********************************************
        //  ****************************************************************************

        private int countRowReferences(iRow aRow)
        {
            // Sums over all reference columns: two columns holding 2 and 0 values give 2.
            int lRefCount = 0;
            for (int i = 0; i < fReferenceColumns.length; i++)
            {
                lRefCount += countCellReferences(aRow.getCell(fReferenceColumns[i], getDefaultThreadContext()));
            }

            return lRefCount;
        }

        /**
         * A null cell counts 0 and any value type other than 1 throws. Otherwise each value counts
         * as one reference.
         */
        private int countCellReferences(iCell aCell)
        {
            //  Optimize for empty:
            if (aCell.isNull())
                return 0;

            //  Only string values are expected here
            if (aCell.getValueType() != 1)
                throw new RuntimeException("Unvalidated cell references during SplitAndOrder: non-valueString");

            return aCell.getValueCount();
        }
    }

    /**
    *   Connected components implementation for finding
    *   the sub-graphs of the complete graph.<br>
    **/
    class cConnectedComponents
    {
        private cNodeList fNodes;
        private BitSet fMarkers;

        /**
        *   Constructs connected components based on aGraph and
        *   the specified markers.<br>
        **/
        public cConnectedComponents(cGraph aGraph, BitSet aMarkers)
        {
            fNodes = new cNodeList(aGraph.nodeCount());
            fMarkers = aMarkers;

            // Nodes reached from an earlier start are already visited, so only the first node of
            // each component reaches addNode unvisited with the mark set.
            iNodeIterator lIter = aGraph.nodeIterator();
            while (lIter.hasNext())
            {
                addComponentFor(lIter.nextNode());
            }

            // Leaves every node unvisited for the next traversal.
            aGraph.clearVisited();
        }

        /**
        *   Returns a <code>cNodeList</code> containing the order-by subgraphs.<br>
        *   Markers for subgraphs reveal the points at which they are split.<br>
        **/
        public cNodeList getNodes()
        {
            return fNodes;
        }

        /**
        *   Returns a <code>BitSet</code> containing the markers for
        *   splitting the nodes into subgraphs.
        *
        *   @return subgraph markers
        **/
        public BitSet getMarkers()
        {
            return fMarkers;
        }

        /**
        *   Adds all the nodes and sub-nodes of aNode to the flat list of nodes.
        * <b>All</b> the nodes will belong to the same connected component.
        **/
        public void addComponentFor(cNode aNode)
        {
            addNode(aNode, true);
        }

        private void addNode(cNode aNode, boolean aIsMarked)
        {
            //  Skip nodes that were already visited.
            if (aNode.isVisited())
                return;

            // Clearing as well as setting overwrites bits from an earlier use of the same BitSet.
            // Components {a,b} and {c} give the order a,b,c with bits 0 and 2 set and bit 1
            // cleared.
            if (aIsMarked)
                fMarkers.set(fNodes.size());
            else
                fMarkers.clear(fNodes.size());

            fNodes.add(aNode);

            // Marked after adding and before recursing, so cycles and edges back to the parent
            // stop at the visited check.
            aNode.setVisited();

            addNodeRelatives(aNode);
        }

        /**
         * Follows both children and parents, so edge direction is ignored. Recursion depth grows
         * with the length of the walk.
         */
        private void addNodeRelatives(cNode aNode)
        {
            //  Pass aIsMarked = false for all relatives of this node -
            //  they do not start a new component.
            for (int i = 0; i < aNode.childCount(); i++)
            {
                addNode(aNode.getChild(i), false);
            }

            for (int i = 0; i < aNode.parentCount(); i++)
            {
                addNode(aNode.getParent(i), false);
            }
        }

        public ArrayList getNodeLists()
        {
            ArrayList lResult = new ArrayList();
            cNodeList lCurList = null;

            // The first node always starts a component, so bit 0 is set for a non-empty list and
            // lCurList is never null when first used.
            for (int i = 0; i < fNodes.size(); i++)
            {
                if (fMarkers.get(i))
                {
                    //  List-starter encountered
                    lCurList = new cNodeList();
                    lResult.add(lCurList);
                }

                lCurList.add(fNodes.get(i));
            }

            return lResult;
        }
    }

    /**
    *   A topological sort implementation that places every node
    *   after its children.<br>
    **/
    class cTopologicalSort
    {
        private cNodeList fNodes;

        /**
        *   Constructs a topological sort based on aGraph.<br>
        **/
        public cTopologicalSort(cGraph aGraph)
        {
            fNodes = new cNodeList(aGraph.nodeCount());

            iNodeIterator lIter = aGraph.nodeIterator();
            while (lIter.hasNext())
            {
                addNode(lIter.nextNode());
            }

            // Leaves every node unvisited for the next traversal.
            aGraph.clearVisited();
        }

        /**
        *   Returns the topologically sorted nodes.<br>
        **/
        public cNodeList getNodes()
        {
            return fNodes;
        }

        /**
         * Post-order depth-first walk: a node is appended only after its children, so children
         * precede parents. Marking before recursing stops cycles, and nodes on a cycle get no
         * strict order among themselves.
         */
        private void addNode(cNode aNode)
        {
            if (aNode.isVisited())
                return;

            aNode.setVisited();
            addNodeChildren(aNode);

            fNodes.add(aNode);
        }

        private void addNodeChildren(cNode aNode)
        {
            for (int i = 0; i < aNode.childCount(); i++)
            {
                addNode(aNode.getChild(i));
            }
        }
    }
}
