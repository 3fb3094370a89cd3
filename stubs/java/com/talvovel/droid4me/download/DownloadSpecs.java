// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

public class DownloadSpecs
{

  /**
   * The image resource shown while the bitmap is not there, or -1.
   */
  public static class TemporaryImageSpecs
  {

    public final int imageResourceId;

    public TemporaryImageSpecs(int imageResourceId)
    {
      this.imageResourceId = imageResourceId;
    }

  }

  public static class SizedImageSpecs
      extends TemporaryImageSpecs
  {

    public final int width;

    public final int height;

    public SizedImageSpecs(int imageResourceId, int width, int height)
    {
      super(imageResourceId);
      this.width = width;
      this.height = height;
    }

  }

  public static class TemporaryAndNoImageSpecs
      extends TemporaryImageSpecs
  {

    public final int noImageResourceId;

    public TemporaryAndNoImageSpecs(int imageResourceId, int noImageResourceId)
    {
      super(imageResourceId);
      this.noImageResourceId = noImageResourceId;
    }

  }

}
