/*
 * Loads data for a Uri whose scheme is file, android.resource or content, and hands the fetch to a
 * DataFetcherFactory. buildLoadData pairs a FileKey made from the Uri with a fetcher from that
 * factory. Each nested factory builds UriLoaders around itself and makes fetchers from its
 * ContentResolver. They yield an AssetFileDescriptor, a ParcelFileDescriptor or an InputStream.
 */
package bili;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
   private static final Set<String> SUPPORTED_SCHEMES;
   private final UriLoader.DataFetcherFactory<Data> factory;

   static {
      // The scheme check is exact and case sensitive; "content" is accepted but "http" is not, and
      // a Uri with no scheme gives contains(null), which returns false.
      SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("file", "android.resource", "content")));
   }

   public UriLoader(UriLoader.DataFetcherFactory<Data> factory) {
      this.factory = factory;
   }

   @Override
   public ModelLoader.LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
      // Width, height and options are ignored, so the load depends only on the Uri; the scheme is
      // not checked again here, so callers must check handles first.
      return new ModelLoader.LoadData<Data>(new FileKey(uri), this.factory.buildFetcher(uri));
   }

   @Override
   public boolean handles(@NonNull Uri uri) {
      return SUPPORTED_SCHEMES.contains(uri.getScheme());
   }

   public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriLoader.DataFetcherFactory<AssetFileDescriptor> {
      private final ContentResolver resolver;

      public AssetFileDescriptorFactory(ContentResolver resolver) {
         this.resolver = resolver;
      }

      @Override
      public void teardown() {
      }

      @Override
      public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
         return new AssetFileDescriptorFetcher(this.resolver, uri);
      }

      @Override
      public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
         // Each build returns a new loader that shares this factory and its resolver; multiFactory
         // is not used.
         return new UriLoader(this);
      }
   }

   public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriLoader.DataFetcherFactory<ParcelFileDescriptor> {
      private final ContentResolver resolver;

      public ParcelFileDescriptorFactory(ContentResolver resolver) {
         this.resolver = resolver;
      }

      @Override
      public void teardown() {
      }

      @Override
      public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
         // Every call makes a new fetcher for the given Uri with the shared resolver.
         return new ParcelFileDescriptorFetcher(this.resolver, uri);
      }

      @Override
      @NonNull
      public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
         return new UriLoader(this);
      }
   }

   public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriLoader.DataFetcherFactory<InputStream> {
      private final ContentResolver resolver;

      public StreamFactory(ContentResolver resolver) {
         this.resolver = resolver;
      }

      @Override
      public void teardown() {
      }

      @Override
      public DataFetcher<InputStream> buildFetcher(Uri uri) {
         // Gives a stream-based fetcher, so loaders built by this factory produce InputStream
         // data.
         return new StreamFetcher(this.resolver, uri);
      }

      @Override
      @NonNull
      public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
         return new UriLoader(this);
      }
   }

   /**
    * Lets UriLoader stay generic over Data: the factory alone decides which fetcher type goes with
    * each Uri.
    */
   public interface DataFetcherFactory<Data> {
      DataFetcher<Data> buildFetcher(Uri uri);
   }
}
