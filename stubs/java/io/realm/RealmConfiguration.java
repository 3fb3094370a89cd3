// Stand-in for Realm (its database is native-only and cannot run on the JVM): a configuration.
package io.realm;

public class RealmConfiguration
{

  public static class Builder
  {

    private String assetFile;

    private boolean readOnly;

    public Builder assetFile(String assetFile)
    {
      this.assetFile = assetFile;
      return this;
    }

    public Builder readOnly()
    {
      readOnly = true;
      return this;
    }

    public RealmConfiguration build()
    {
      // Unlike Realm, this builds a read-only configuration even without an asset file.
      return new RealmConfiguration(assetFile, readOnly);
    }

  }

  public final String assetFile;

  public final boolean readOnly;

  private RealmConfiguration(String assetFile, boolean readOnly)
  {
    this.assetFile = assetFile;
    this.readOnly = readOnly;
  }

}
