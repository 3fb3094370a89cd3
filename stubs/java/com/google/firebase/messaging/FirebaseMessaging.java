// Stand-in for Firebase Cloud Messaging (not served): topics are kept in the process, no message arrives from a server.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging
{

  private static final FirebaseMessaging instance = new FirebaseMessaging();

  public static FirebaseMessaging getInstance()
  {
    return instance;
  }

  private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

  /**
   * A new random token in each process, unlike FCM, whose token is issued by its server.
   */
  private final String token = UUID.randomUUID().toString();

  public void subscribeToTopic(String topic)
  {
    topics.add(topic);
  }

  public void unsubscribeFromTopic(String topic)
  {
    topics.remove(topic);
  }

  /**
   * The topics this device is subscribed to.
   */
  public Set<String> getTopics()
  {
    return topics;
  }

  public String getToken()
  {
    return token;
  }

}
