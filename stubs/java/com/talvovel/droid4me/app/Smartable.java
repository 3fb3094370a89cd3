// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import com.talvovel.droid4me.LifeCycle;
import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

public interface Smartable<AggregateClass>
    extends Smarted<AggregateClass>, LifeCycle
{

  Logger log = LoggerFactory.getInstance(Smartable.class);

}
