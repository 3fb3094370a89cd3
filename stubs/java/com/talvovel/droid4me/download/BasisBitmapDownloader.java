// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;

import com.talvovel.droid4me.cache.DbPersistence;
import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

/**
 * Binds the temporary bitmap at once, then on worker threads reads the bitmap through the
 * instructions or downloads it, and binds it on the handler's thread, unless another request has
 * been made for the same view since.
 */
public class BasisBitmapDownloader
    extends CoreBitmapDownloader
{

  private static final Logger log = LoggerFactory.getInstance(BasisBitmapDownloader.class);

  private static int preThreadPoolSize = 2;

  private static int downloadThreadPoolSize = 2;

  private static ExecutorService preThreadPool;

  private static ExecutorService downloadThreadPool;

  public static void setPreThreadPoolSize(int size)
  {
    preThreadPoolSize = size;
  }

  public static void setDownloadThreadPoolSize(int size)
  {
    downloadThreadPoolSize = size;
  }

  private static synchronized ExecutorService getPreThreadPool()
  {
    if (preThreadPool == null)
    {
      preThreadPool = Executors.newFixedThreadPool(preThreadPoolSize);
    }
    return preThreadPool;
  }

  private static synchronized ExecutorService getDownloadThreadPool()
  {
    if (downloadThreadPool == null)
    {
      downloadThreadPool = Executors.newFixedThreadPool(downloadThreadPoolSize);
    }
    return downloadThreadPool;
  }

  private final Map<View, String> latestRequests = new WeakHashMap<>();

  private final LruCache<String, Bitmap> memoryCache;

  private boolean connected = true;

  protected BasisBitmapDownloader(long highLevelMemoryWaterMarkInBytes)
  {
    memoryCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, highLevelMemoryWaterMarkInBytes))
    {
      @Override
      protected int sizeOf(String key, Bitmap bitmap)
      {
        return bitmap.getByteCount();
      }
    };
  }

  public void setConnected(boolean connected)
  {
    this.connected = connected;
  }

  public <ImageSpecs> void get(final View view, final String bitmapUid, final ImageSpecs imageSpecs, final Handler handler,
      final DownloadInstructions.Instructions instructions)
  {
    if (view == null)
    {
      return;
    }
    synchronized (latestRequests)
    {
      latestRequests.put(view, bitmapUid);
    }
    final Bitmap cached = bitmapUid == null ? null : memoryCache.get(bitmapUid);
    if (cached != null)
    {
      instructions.onBindBitmap(false, view, cached, bitmapUid, imageSpecs);
      return;
    }
    final Bitmap temporaryBitmap = instructions.hasTemporaryBitmap(view, bitmapUid, imageSpecs);
    if (temporaryBitmap != null)
    {
      instructions.onBindTemporaryBitmap(view, temporaryBitmap, bitmapUid, imageSpecs);
    }
    if (bitmapUid == null || bitmapUid.isEmpty())
    {
      return;
    }
    getPreThreadPool().execute(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          final InputStream inputStream = instructions.getInputStream(bitmapUid, imageSpecs, bitmapUid, url -> new ByteArrayInputStream(download(url)));
          if (inputStream != null)
          {
            decodeAndBind(false, inputStream, view, bitmapUid, imageSpecs, handler, instructions);
          }
          else if (connected)
          {
            getDownloadThreadPool().execute(new Runnable()
            {
              @Override
              public void run()
              {
                try
                {
                  final ByteArrayInputStream downloaded = new ByteArrayInputStream(download(bitmapUid));
                  final InputStream stored = instructions.onInputStreamDownloaded(bitmapUid, imageSpecs, bitmapUid, downloaded);
                  if (stored != null)
                  {
                    decodeAndBind(true, stored, view, bitmapUid, imageSpecs, handler, instructions);
                  }
                  else
                  {
                    downloaded.reset();
                    decodeAndBind(true, downloaded, view, bitmapUid, imageSpecs, handler, instructions);
                  }
                }
                catch (Exception exception)
                {
                  log.warn("Cannot download the bitmap '" + bitmapUid + "'", exception);
                }
              }
            });
          }
        }
        catch (Exception exception)
        {
          log.warn("Cannot read the bitmap '" + bitmapUid + "'", exception);
        }
      }
    });
  }

  private void decodeAndBind(final boolean downloaded, InputStream inputStream, final View view, final String bitmapUid, final Object imageSpecs,
      Handler handler, final DownloadInstructions.Instructions instructions)
  {
    final Bitmap bitmap = instructions.convertInputStreamToBitmap(inputStream, bitmapUid, imageSpecs, bitmapUid);
    if (bitmap == null)
    {
      return;
    }
    memoryCache.put(bitmapUid, bitmap);
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        final String latest;
        synchronized (latestRequests)
        {
          latest = latestRequests.get(view);
        }
        if (bitmapUid.equals(latest))
        {
          instructions.onBindBitmap(downloaded, view, bitmap, bitmapUid, imageSpecs);
        }
      }
    });
  }

  private static byte[] download(String url)
      throws IOException
  {
    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try
    {
      if (connection.getResponseCode() >= 400)
      {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
      }
      return DbPersistence.readFully(connection.getInputStream());
    }
    finally
    {
      connection.disconnect();
    }
  }

}
