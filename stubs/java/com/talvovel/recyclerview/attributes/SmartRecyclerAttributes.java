// Stand-in for the recyclerview part of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.recyclerview.attributes;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a wrapper: {@link #update(Object, boolean)} binds its business object.
 */
public abstract class SmartRecyclerAttributes<BusinessObjectType>
    extends RecyclerView.ViewHolder
{

  protected Context context;

  protected String intentFilterCategory;

  public SmartRecyclerAttributes(View itemView)
  {
    super(itemView);
    context = itemView.getContext();
  }

  public void setIntentFilterCategory(String intentFilterCategory)
  {
    this.intentFilterCategory = intentFilterCategory;
  }

  public void update(BusinessObjectType businessObject, boolean isSelected)
  {
    onBusinessObjectUpdated(businessObject, isSelected);
  }

  public void onBusinessObjectUpdated(BusinessObjectType businessObject, boolean isSelected)
  {
  }

}
