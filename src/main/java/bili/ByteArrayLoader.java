/*
 * Lets byte arrays act as image-loading models. buildLoadData pairs a FileKey built from the array
 * with a fetcher that hands the array to a ByteDecoder, and whatever the decoder returns is what
 * the load receives. The two factories differ only in their decoder: one yields an InputStream
 * over the array, the other a ByteBuffer wrapping it. Loading never touches disk or network,
 * because loadData decodes and calls back before it returns, and the source is reported as local.
 */
package bili;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    private final ByteDecoder<Data> decoder;

    public ByteArrayLoader(ByteDecoder<Data> decoder) {
        this.decoder = decoder;
    }

    /**
     * Width, height and options are ignored, since the bytes are already in memory and are passed
     * through as they are.
     */
    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height, @NonNull EncodeOptions options) {
        return new ModelLoader.LoadData<>(new FileKey(model), new ByteArrayLoader.ByteArrayFetcher<>(model, this.decoder));
    }

    /**
     * Accepts every array, including an empty one, which just decodes to an empty stream or
     * buffer.
     */
    @Override
    public boolean handles(@NonNull byte[] model) {
        return true;
    }

    public static class ByteArrayInputStreamFactory implements ModelLoaderFactory<byte[], InputStream> {
        public ByteArrayInputStreamFactory() {
        }

        @Override
        @NonNull
        public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new ByteArrayLoader<>(new ByteDecoder<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                // ByteArrayInputStream reads straight from the given array without copying it, so
                // the array must not change while the stream is in use.
                @Override
                public InputStream decode(byte[] data) {
                    return new ByteArrayInputStream(data);
                }
            });
        }

        @Override
        public void teardown() {
        }
    }

    public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        public ByteBufferFactory() {
        }

        @Override
        @NonNull
        public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory factory) {
            return new ByteArrayLoader<>(new ByteDecoder<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                // ByteBuffer.wrap shares the array rather than copying it, with position 0 and
                // limit equal to the array length.
                @Override
                public ByteBuffer decode(byte[] data) {
                    return ByteBuffer.wrap(data);
                }
            });
        }

        @Override
        public void teardown() {
        }
    }

    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] data;
        private final ByteDecoder<Data> decoder;

        ByteArrayFetcher(byte[] data, ByteDecoder<Data> decoder) {
            this.data = data;
            this.decoder = decoder;
        }

        @Override
        @NonNull
        public Class<Data> getDataClass() {
            return this.decoder.getDataClass();
        }

        /**
         * Synchronous: the callback fires on the calling thread before this method returns, and an
         * exception from the decoder propagates out of this method.
         */
        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
            callback.onDataReady(this.decoder.decode(this.data));
        }

        /**
         * There is nothing to release or interrupt here or in cancel, because the fetcher opens no
         * resources and finishes all its work inside loadData.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * Turns the raw bytes into the type a factory produces. getDataClass must name that same type,
     * since the fetcher reports it as its data class.
     */
    public interface ByteDecoder<Data> {
        Class<Data> getDataClass();

        Data decode(byte[] data);
    }
}
