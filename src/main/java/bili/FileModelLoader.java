/*
 * Turns a local file into loadable data by pairing it with a pluggable opener. A FileLoaderFactory
 * holds one FileOpener and builds FileModelLoader instances around it. For each file, the loader
 * returns LoadData made of a FixedSignature built from the file and a FileFetcher that opens the
 * file through that opener. The fetcher keeps what it opened so that a later cleanup can close it.
 * The two nested factories supply openers that yield a ParcelFileDescriptor or an InputStream.
 */
package bili;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileModelLoader<Data> implements ModelLoader<File, Data>
{
  private final FileOpener<Data> fetcherFactory;

  public FileModelLoader(FileOpener<Data> opener)
  {
    this.fetcherFactory = opener;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(@NonNull File file, int width, int height, @NonNull EncodeOptions options)
  {
    // Each call creates a new fetcher, so opened data is never shared between loads; the signature
    // is built from the file alone, so width, height and options play no part in it.
    return new ModelLoader.LoadData<>(new FixedSignature(file), new FileFetcher<>(file, this.fetcherFactory));
  }

  @Override
  public boolean handles(@NonNull File file)
  {
    // Every file is accepted here; whether it can actually be opened is only discovered in
    // loadData, which then reports the failure through the callback.
    return true;
  }

  public static class ParcelFileDescriptorFactory extends FileModelLoader.FileLoaderFactory<ParcelFileDescriptor>
  {
    public ParcelFileDescriptorFactory()
    {
      super(new FileModelLoader.FileOpener<ParcelFileDescriptor>()
      {
        @Override
        public Class<ParcelFileDescriptor> getDataClass()
        {
          return ParcelFileDescriptor.class;
        }

        @Override
        public void close(ParcelFileDescriptor descriptor)
          throws IOException
        {
          descriptor.close();
        }

        @Override
        public ParcelFileDescriptor open(File file)
          throws FileNotFoundException
        {
          // A missing or unopenable file throws FileNotFoundException, which FileFetcher.loadData
          // turns into onLoadFailed.
          return ParcelFileDescriptor.open(file, 268435456);
        }
      });
    }
  }

  public static class FileStreamFactory extends FileModelLoader.FileLoaderFactory<InputStream>
  {
    public FileStreamFactory()
    {
      super(new FileModelLoader.FileOpener<InputStream>()
      {
        @Override
        public Class<InputStream> getDataClass()
        {
          return InputStream.class;
        }

        @Override
        public void close(InputStream stream)
          throws IOException
        {
          stream.close();
        }

        @Override
        public InputStream open(File file)
          throws FileNotFoundException
        {
          return new FileInputStream(file);
        }
      });
    }
  }

  public static class FileLoaderFactory<Data>
    implements ModelLoaderFactory<File, Data>
  {
    private final FileModelLoader.FileOpener<Data> fetcherFactory;

    public FileLoaderFactory(FileModelLoader.FileOpener<Data> opener)
    {
      this.fetcherFactory = opener;
    }

    @Override
    @NonNull
    public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory)
    {
      // Every loader built here shares this factory's single opener, and so does every fetcher
      // those loaders create.
      return new FileModelLoader<>(this.fetcherFactory);
    }

    @Override
    public final void teardown()
    {
    }
  }

  private static final class FileFetcher<Data>
    implements DataFetcher<Data>
  {
    /**
     * Holds the resource from the last successful open; it stays null if open failed or never ran,
     * in which case cleanup does nothing.
     */
    private Data data;
    private final File file;
    private final FileModelLoader.FileOpener<Data> opener;

    FileFetcher(File file, FileModelLoader.FileOpener<Data> opener)
    {
      this.file = file;
      this.opener = opener;
    }

    @Override
    @NonNull
    public Class<Data> getDataClass()
    {
      return this.opener.getDataClass();
    }

    @Override
    public void cleanup()
    {
      if (this.data != null)
      {
        try
        {
          // Close errors are swallowed so that cleanup never throws to its caller.
          this.opener.close(this.data);
        }
        catch (IOException e)
        {
          // failures while closing are ignored
        }
      }
    }

    @Override
    @NonNull
    public DataSource getDataSource()
    {
      return DataSource.LOCAL;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback)
    {
      try
      {
        // The result is stored before the callback runs so that cleanup can still close it
        // afterwards; only FileNotFoundException is caught, so other exceptions from open
        // propagate.
        Data opened = this.opener.open(this.file);
        this.data = opened;
        callback.onDataReady(opened);
        return;
      }
      catch (FileNotFoundException e)
      {
        // The failure is logged only when the tag's level allows it, and is reported to the
        // callback in either case.
        if (Log.isLoggable("FileLoader", 3))
          Log.d("FileLoader", "Failed to open file", e);
        callback.onLoadFailed(e);
      }
    }

    @Override
    public void cancel()
    {
    }
  }

  /**
   * Strategy that decides which resource type a file becomes, how it is opened and how it is
   * released.
   */
  public static abstract interface FileOpener<Data>
  {
    public abstract void close(Data data)
      throws IOException;

    public abstract Class<Data> getDataClass();

    public abstract Data open(File file)
      throws FileNotFoundException;
  }
}
