// Stand-in for the recyclerview part of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes;
import com.talvovel.recyclerview.wrapper.SmartRecyclerViewWrapper;

/**
 * Shows its wrappers: each view type is inflated from the layout of a wrapper of that type, and
 * each row is bound with its wrapper's business object.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SmartRecyclerAdapter
    extends RecyclerView.Adapter<SmartRecyclerAttributes>
{

  protected final Context context;

  protected List<SmartRecyclerViewWrapper<?>> wrappers = new ArrayList<>();

  private String intentFilterCategory;

  public SmartRecyclerAdapter(Context context)
  {
    this.context = context;
  }

  public void setWrappers(List<? extends SmartRecyclerViewWrapper<?>> wrappers)
  {
    this.wrappers = new ArrayList<>(wrappers);
    notifyDataSetChanged();
  }

  public void setIntentFilterCategory(String intentFilterCategory)
  {
    this.intentFilterCategory = intentFilterCategory;
  }

  public void removeItem(int position)
  {
    wrappers.remove(position);
  }

  public SmartRecyclerViewWrapper<?> getItemWrapper(long id)
  {
    for (SmartRecyclerViewWrapper<?> wrapper : wrappers)
    {
      if (wrapper.getId() == id)
      {
        return wrapper;
      }
    }
    return null;
  }

  public int getSpanSizeForPosition(int position)
  {
    return wrappers.get(position).getSpanSize();
  }

  @Override
  public int getItemCount()
  {
    return wrappers.size();
  }

  @Override
  public int getItemViewType(int position)
  {
    return wrappers.get(position).getType();
  }

  @Override
  public long getItemId(int position)
  {
    return wrappers.get(position).getId();
  }

  @Override
  public SmartRecyclerAttributes onCreateViewHolder(ViewGroup parent, int viewType)
  {
    for (SmartRecyclerViewWrapper<?> wrapper : wrappers)
    {
      if (wrapper.getType() == viewType)
      {
        final View view = LayoutInflater.from(parent.getContext()).inflate(wrapper.getLayoutResourceId(), parent, false);
        final SmartRecyclerAttributes attributes = (SmartRecyclerAttributes) wrapper.newViewAttributes(context, view);
        attributes.setIntentFilterCategory(intentFilterCategory);
        return attributes;
      }
    }
    throw new IllegalStateException("No wrapper of the view type " + viewType);
  }

  @Override
  public void onBindViewHolder(SmartRecyclerAttributes holder, int position)
  {
    holder.update(wrappers.get(position).getBusinessObject(), false);
  }

}
