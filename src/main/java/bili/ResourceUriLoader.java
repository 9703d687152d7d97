package bili;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * A wrapper base class that translates {@link Integer} resource ids into {@link Uri Uris} and then
 * passes them to the wrapped {@link ModelLoader} for loading.
 *
 * @param <Data> The type of data that will be loaded from the Uri.
 */
public class ResourceUriLoader<Data> implements ModelLoader<Integer, Data> {
    private final Resources resources;
    private final ModelLoader<Uri, Data> uriLoader;

    public ResourceUriLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Nullable
    private Uri buildResourceUri(Integer model) {
        try {
            String packageName = resources.getResourcePackageName(model);
            String typeName = resources.getResourceTypeName(model);
            String entryName = resources.getResourceEntryName(model);
            // 这里用到 android.resource://前缀
            return Uri.parse("android.resource://" + packageName + "/" + typeName + "/" + entryName);
        } catch (Resources.NotFoundException e) {
            if (Log.isLoggable("ResourceLoader", Log.WARN)) {
                Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
            }
            return null;
        }
    }

    /**
     * An invalid id yields null load data instead of throwing.
     */
    @Override
    public LoadData<Data> buildLoadData(
            @NonNull Integer model, int width, int height, @NonNull LoadOptions options) {
        Uri uri = buildResourceUri(model);
        return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * Accepts every Integer. Invalid ids are caught later, when buildLoadData returns null.
     */
    @Override
    public boolean handles(@NonNull Integer model) {
        return true;
    }

    /**
     * A factory that will translate the given {@link Integer} resource id into a
     * {@link ParcelFileDescriptor}.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        private final Resources resources;

        public ParcelFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Delegates to whichever loader the multi-factory provides for Uri to
            // ParcelFileDescriptor.
            return new ResourceUriLoader<>(resources, multiFactory.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * Nothing to release, since the factory holds only Resources.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * A factory that will translate the given {@link Integer} model into an
     * {@link AssetFileDescriptor}.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
        private final Resources resources;

        public AssetFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same as above, but for Uri to AssetFileDescriptor.
            return new ResourceUriLoader<>(resources, multiFactory.getModelLoader(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * A factory that will translate the given {@link Integer} resource id into an
     * {@link InputStream}.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<Integer, InputStream> {
        private final Resources resources;

        public InputStreamFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Same as above, but for Uri to InputStream.
            return new ResourceUriLoader<>(resources, multiFactory.getModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ResourceUriLoaderFactory implements ModelLoaderFactory<Integer, Uri> {
        private final Resources resources;

        /**
         * @param resources The resources used to look up {@link Uri Uris} for resource ids
         */
        public ResourceUriLoaderFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, Uri> build(MultiModelLoaderFactory multiFactory) {
            // Uses DirectModelLoader instead of asking the multi-factory, so this factory needs no
            // other registered loader.
            return new ResourceUriLoader<>(resources, DirectModelLoader.getInstance());
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
