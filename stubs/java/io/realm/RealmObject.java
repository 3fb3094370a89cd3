// Stand-in for Realm (its database is native-only and cannot run on the JVM): the base of stored objects.
package io.realm;

public abstract class RealmObject
{

}
