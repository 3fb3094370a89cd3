// Stand-in for the recyclerview part of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.recyclerview.wrapper;

/**
 * A wrapper of a list compared with DiffUtil, in a grid.
 */
public abstract class DiffUtilSpanRecyclerViewWrapper<BusinessObjectClass>
    extends SmartRecyclerViewWrapper<BusinessObjectClass>
{

  public DiffUtilSpanRecyclerViewWrapper(BusinessObjectClass businessObject, int type, int layoutResourceId, int spanSize)
  {
    super(businessObject, type, layoutResourceId, spanSize);
  }

}
