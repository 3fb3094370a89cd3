// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import android.content.Intent;
import android.content.IntentFilter;

public final class AppPublics
{

  /**
   * Broadcast with {@link #UI_LOAD_ACTION_LOADING} when a component carrying
   * {@link SendLoadingIntentAnnotation} starts and stops loading its business objects.
   */
  public static final String UI_LOAD_ACTION = "com.talvovel.droid4me.action.uiLoad";

  public static final String UI_LOAD_ACTION_LOADING = "loading";

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @Inherited
  public @interface SendLoadingIntentAnnotation
  {

  }

  public interface BroadcastListener
  {

    IntentFilter getIntentFilter();

    void onReceive(Intent intent);

  }

  /**
   * A component whose listener is registered on the local broadcast bus while it lives.
   */
  public interface BroadcastListenerProvider
  {

    BroadcastListener getBroadcastListener();

  }

  private AppPublics()
  {
  }

}
