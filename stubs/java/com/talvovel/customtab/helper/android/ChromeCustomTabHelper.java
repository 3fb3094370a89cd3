// Stand-in for the custom tab helper of the framework (not served anywhere): written from the app's call sites.
package com.talvovel.customtab.helper.android;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Opens a URL for the user. No custom tab service is bound here, so the URL goes to the fallback
 * when the caller asks for its own, else to the browser through a VIEW intent.
 */
public final class ChromeCustomTabHelper
{

  public enum FallbackType
  {
    Browser, Custom
  }

  public interface FallbackListener
  {

    void onFallback(String url);

  }

  /**
   * What the tab shows: its menu entries, its close and action icons, its URL, its toolbar colour
   * and whether it shows the page title.
   */
  public static final class CustomTabBuilder
  {

    public final ArrayList<String> menuItems;

    public final Bitmap closeButtonIcon;

    public final Bitmap actionButtonIcon;

    public final String url;

    public final int toolbarColor;

    public final boolean showTitle;

    public CustomTabBuilder(ArrayList<String> menuItems, Bitmap closeButtonIcon, Bitmap actionButtonIcon, String url, int toolbarColor, boolean showTitle)
    {
      this.menuItems = menuItems;
      this.closeButtonIcon = closeButtonIcon;
      this.actionButtonIcon = actionButtonIcon;
      this.url = url;
      this.toolbarColor = toolbarColor;
      this.showTitle = showTitle;
    }

  }

  private static final ChromeCustomTabHelper instance = new ChromeCustomTabHelper();

  public static ChromeCustomTabHelper getInstance()
  {
    return instance;
  }

  private Context applicationContext;

  private ChromeCustomTabHelper()
  {
  }

  public void initialize(Context context)
  {
    applicationContext = context.getApplicationContext();
  }

  public void openUrl(Activity activity, FallbackType fallbackType, CustomTabBuilder customTabBuilder, FallbackListener fallbackListener)
  {
    if (customTabBuilder.url == null)
    {
      return;
    }
    if (fallbackType == FallbackType.Custom && fallbackListener != null)
    {
      fallbackListener.onFallback(customTabBuilder.url);
      return;
    }
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customTabBuilder.url));
    if (activity != null)
    {
      activity.startActivity(intent);
    }
    else if (applicationContext != null)
    {
      applicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

}
