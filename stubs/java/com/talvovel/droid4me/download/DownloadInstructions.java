// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * How a bitmap is shown before it is there, read from a cache, stored once downloaded, decoded and bound.
 */
public class DownloadInstructions
{

  public interface Instructions
  {

    Bitmap hasTemporaryBitmap(View view, String bitmapUid, Object imageSpecs);

    void onBindTemporaryBitmap(View view, Bitmap bitmap, String bitmapUid, Object imageSpecs);

    /**
     * @return whether the bitmap has been bound
     */
    boolean onBindBitmap(boolean downloaded, View view, Bitmap bitmap, String bitmapUid, Object imageSpecs);

    /**
     * @return the stream of the bitmap when it is available without downloading it, or {@code null}
     */
    InputStream getInputStream(String bitmapUid, Object imageSpecs, String url, BasisDownloadInstructions.InputStreamDownloadInstructor downloadInstructor)
        throws IOException;

    /**
     * @return the stream to decode from now on, since the given one may have been consumed
     */
    InputStream onInputStreamDownloaded(String bitmapUid, Object imageSpecs, String url, InputStream inputStream)
        throws IOException;

    Bitmap convertInputStreamToBitmap(InputStream inputStream, String bitmapUid, Object imageSpecs, String url);

  }

  public static class AbstractInstructions
      implements Instructions
  {

    @Override
    public Bitmap hasTemporaryBitmap(View view, String bitmapUid, Object imageSpecs)
    {
      return null;
    }

    @Override
    public void onBindTemporaryBitmap(View view, Bitmap bitmap, String bitmapUid, Object imageSpecs)
    {
      if (view instanceof ImageView)
      {
        ((ImageView) view).setImageBitmap(bitmap);
      }
    }

    @Override
    public boolean onBindBitmap(boolean downloaded, View view, Bitmap bitmap, String bitmapUid, Object imageSpecs)
    {
      if (view instanceof ImageView)
      {
        ((ImageView) view).setImageBitmap(bitmap);
        return true;
      }
      return false;
    }

    @Override
    public InputStream getInputStream(String bitmapUid, Object imageSpecs, String url, BasisDownloadInstructions.InputStreamDownloadInstructor downloadInstructor)
        throws IOException
    {
      return null;
    }

    @Override
    public InputStream onInputStreamDownloaded(String bitmapUid, Object imageSpecs, String url, InputStream inputStream)
        throws IOException
    {
      return inputStream;
    }

    @Override
    public Bitmap convertInputStreamToBitmap(InputStream inputStream, String bitmapUid, Object imageSpecs, String url)
    {
      return BitmapFactory.decodeStream(inputStream);
    }

  }

}
