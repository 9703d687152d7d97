/*
 * Glide model loader that fetches every GlideUrl as an InputStream through an OkHttp Call.Factory.
 * The nested factory hands each loader it builds the same call factory. Its no-argument
 * constructor supplies one lazily created OkHttpClient shared across the process.
 */
package com.tencent.bible.vangogh.glide.module;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Shared by every OkHttpStreamFetcher this loader creates.
     */
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }


    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the source key, and the network fetch is left to
        // OkHttpStreamFetcher.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl without inspecting it.
        return true;
    }


    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created on first use by createDefaultClient. Volatile so the double-checked locking
         * there publishes the client safely.
         */
        private static volatile Call.Factory DEFAULT_CLIENT;
        private final Call.Factory callFactory;

        public OkHttpLoaderFactory() {
            // Every factory built this way shares the single default client.
            this(createDefaultClient());
        }

        private static Call.Factory createDefaultClient() {
            if (DEFAULT_CLIENT == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (DEFAULT_CLIENT == null) {
                        DEFAULT_CLIENT = new OkHttpClient();
                    }
                }
            }
            return DEFAULT_CLIENT;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader wrapping this factory's call factory.
            return new OkHttpUrlLoader(callFactory);
        }

        /**
         * Does nothing, so the call factory is not shut down here.
         */
        @Override
        public void teardown() {

        }

        public OkHttpLoaderFactory(@NonNull Call.Factory callFactory) {
            this.callFactory = callFactory;
        }
    }
}
