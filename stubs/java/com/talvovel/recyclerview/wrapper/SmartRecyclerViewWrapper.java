// Stand-in for the recyclerview part of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.recyclerview.wrapper;

import android.content.Context;
import android.view.View;

/**
 * A row of a list: its business object, its view type, its layout and the spans it takes in a grid.
 */
public abstract class SmartRecyclerViewWrapper<BusinessObjectClass>
{

  protected BusinessObjectClass businessObject;

  private final int type;

  private final int layoutResourceId;

  private final int spanSize;

  public SmartRecyclerViewWrapper(BusinessObjectClass businessObject, int type, int layoutResourceId, int spanSize)
  {
    this.businessObject = businessObject;
    this.type = type;
    this.layoutResourceId = layoutResourceId;
    this.spanSize = spanSize;
  }

  public BusinessObjectClass getBusinessObject()
  {
    return businessObject;
  }

  public int getType()
  {
    return type;
  }

  public int getLayoutResourceId()
  {
    return layoutResourceId;
  }

  public int getSpanSize()
  {
    return spanSize;
  }

  public long getId()
  {
    return getId(businessObject);
  }

  /**
   * Two wrappers with the same id and this same hash show the same content.
   */
  public long getDiffUtilHashCode()
  {
    return getId();
  }

  protected long getId(BusinessObjectClass businessObject)
  {
    return businessObject == null ? 0 : businessObject.hashCode();
  }

  /**
   * @return the attributes (the view holder) of a view inflated from the layout
   */
  protected abstract Object extractNewViewAttributes(Context context, View view, BusinessObjectClass businessObjectClass);

  public Object newViewAttributes(Context context, View view)
  {
    return extractNewViewAttributes(context, view, businessObject);
  }

}
