// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.analytics;

import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

/**
 * Something that reports events, described by a dictionary of type {@code DictionaryType}.
 */
public interface AnalyticsSender<DictionaryType>
{

  Logger log = LoggerFactory.getInstance(AnalyticsSender.class);

}
