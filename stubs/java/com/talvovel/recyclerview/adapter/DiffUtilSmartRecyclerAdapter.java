// Stand-in for the recyclerview part of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes;
import com.talvovel.recyclerview.wrapper.SmartRecyclerViewWrapper;

/**
 * Takes new wrappers by comparing them with the shown ones, by id and then by their hash, and
 * lets a subclass bind a row partially from a change payload.
 */
@SuppressWarnings("rawtypes")
public abstract class DiffUtilSmartRecyclerAdapter
    extends SmartRecyclerAdapter
{

  public static abstract class SmartDiffUtilCallback
      extends DiffUtil.Callback
  {

    private final List<? extends SmartRecyclerViewWrapper<?>> oldWrappers;

    private final List<? extends SmartRecyclerViewWrapper<?>> newWrappers;

    public SmartDiffUtilCallback(List<? extends SmartRecyclerViewWrapper<?>> oldWrappers, List<? extends SmartRecyclerViewWrapper<?>> newWrappers)
    {
      this.oldWrappers = oldWrappers;
      this.newWrappers = newWrappers;
    }

    @Override
    public int getOldListSize()
    {
      return oldWrappers.size();
    }

    @Override
    public int getNewListSize()
    {
      return newWrappers.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
      return oldWrappers.get(oldItemPosition).getType() == newWrappers.get(newItemPosition).getType() && oldWrappers.get(oldItemPosition).getId() == newWrappers.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
      return oldWrappers.get(oldItemPosition).getDiffUtilHashCode() == newWrappers.get(newItemPosition).getDiffUtilHashCode();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition)
    {
      return getChangePayloadCustom(oldItemPosition, newItemPosition, oldWrappers.get(oldItemPosition).getBusinessObject(), newWrappers.get(newItemPosition).getBusinessObject());
    }

    protected abstract Object getChangePayloadCustom(int oldItemPosition, int newItemPosition, Object oldBusinessObject, Object newBusinessObject);

  }

  public DiffUtilSmartRecyclerAdapter(Context context)
  {
    super(context);
  }

  public abstract <T extends SmartDiffUtilCallback> T getDiffUtilCallback(List<? extends SmartRecyclerViewWrapper<?>> oldWrappers, List<? extends SmartRecyclerViewWrapper<?>> newWrappers);

  /**
   * @return whether the row has been bound from the payload; otherwise it is bound whole
   */
  public abstract boolean onBindViewHolderCustom(SmartRecyclerAttributes holder, int position, Object payload);

  public void setWrappersForDiffUtil(List<? extends SmartRecyclerViewWrapper<?>> newWrappers)
  {
    final List<SmartRecyclerViewWrapper<?>> oldWrappers = wrappers;
    final List<SmartRecyclerViewWrapper<?>> copy = new ArrayList<>(newWrappers);
    final DiffUtil.DiffResult result = DiffUtil.calculateDiff(getDiffUtilCallback(oldWrappers, copy));
    wrappers = copy;
    result.dispatchUpdatesTo(this);
  }

  @Override
  public void onBindViewHolder(SmartRecyclerAttributes holder, int position, List<Object> payloads)
  {
    boolean bound = payloads.isEmpty() == false;
    for (Object payload : payloads)
    {
      bound &= payload != null && onBindViewHolderCustom(holder, position, payload);
    }
    if (bound == false)
    {
      onBindViewHolder(holder, position);
    }
  }

}
