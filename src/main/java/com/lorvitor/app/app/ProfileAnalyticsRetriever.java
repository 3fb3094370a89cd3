package com.lorvitor.app.app;

import android.os.Bundle;

import com.lorvitor.app.bo.OnClickAction;

/**
 * A screen that tells the analytics sender which action it shows, and with which extra information.
 */
public interface ProfileAnalyticsRetriever
{

  OnClickAction getOnClickActionForAnalytics();

  /**
   * Information sent along with the action returned above.
   */
  Bundle getAnalyticsExtraInfo();

}
