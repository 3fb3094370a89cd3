package com.lorvitor.app

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.support.v7.app.SmartAppCompatActivity
import com.lorvitor.app.app.UNSAPNCActivityAggregate

/**
 * Base of every screen: its content comes from its activity annotation and its fragment, so each
 * phase does nothing unless a subclass needs it.
 */
abstract class UNSAPNCActivity : SmartAppCompatActivity<UNSAPNCActivityAggregate>() {

  override fun onRetrieveDisplayObjects() {
  }

  /**
   * Declared so that a screen overriding it may report business objects it cannot retrieve; this
   * base retrieves none.
   */
  @Throws(LifeCycle.BusinessObjectUnavailableException::class)
  override fun onRetrieveBusinessObjects() {
  }

  override fun onFulfillDisplayObjects() {
  }

  override fun onSynchronizeDisplayObjects() {
  }

}
