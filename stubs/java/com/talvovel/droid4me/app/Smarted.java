// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import android.content.SharedPreferences;
import android.os.Handler;

/**
 * A component that holds an aggregate, a UI-thread handler and the application's preferences.
 */
public interface Smarted<AggregateClass>
{

  AggregateClass getAggregate();

  Handler getHandler();

  SharedPreferences getPreferences();

}
