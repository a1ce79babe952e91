/*
 * Holds a set of object pools so cells, cell iterators and string views are reused instead of
 * being allocated on each access. Each pool builds objects bound to the data manager and to the
 * pool itself, so that release can return them. Cells and cell iterators are also bound to this
 * context.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.data.iThreadContext;

final class cThreadContext implements iThreadContext {
	
  private cDataManager fDataManager;

  private final cObjectPool fCellPool = new cObjectPool() {
    protected Object newInstance() {
      return new cCell(fDataManager, this, cThreadContext.this);
    }
  };
  
  private final cObjectPool fCellIteratorPool = new cObjectPool() {
    protected Object newInstance() {
      return new cCellIterator(fDataManager, this, cThreadContext.this);
    }
  };

  private final cObjectPool fStringPool = new cObjectPool() {
    protected Object newInstance() {
      return new cString(fDataManager, this);
    }
  };

  cThreadContext(cDataManager dataManager) {
    fDataManager = dataManager;
  }

  cCell getCellHolder() {
    return (cCell) fCellPool.get();
  }
  
  cCellIterator getCellIteratorHolder() {
    return (cCellIterator) fCellIteratorPool.get();
  }

  cString getStringHolder() {
    return (cString) fStringPool.get();
  }
}
