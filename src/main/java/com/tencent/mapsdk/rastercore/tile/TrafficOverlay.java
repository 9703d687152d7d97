/*
 * Shows a live traffic layer as a tile overlay on the map and keeps it current by running a map
 * refresh through a handler. Enabling adds a traffic tile overlay with disk caching off and posts
 * a RefreshTask that re-posts itself after each refresh. Disabling removes the overlay, stops the
 * task and drops its pending callback.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.os.Handler;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;
import com.tencent.mapsdk.rastercore.map.MapDelegate;
import com.tencent.mapsdk.rastercore.overlay.tile.TileOverlay;
import com.tencent.mapsdk.rastercore.tile.provider.TileProviderFactory;

public final class TrafficOverlay {
            /**
             * Bound to the looper of the thread that constructs this object, so refreshes run on
             * that thread.
             */
            private Handler handler = new Handler();
            private MapDelegate map;
            private TileOverlay overlay;
            private RefreshTask refreshTask;
            private boolean enabled = false;
            private float zIndex = 0.0f;

            /* Refreshes the map once per interval until cancelled; the interval is always 60000 ms. */
            final class RefreshTask implements Runnable {
                        private TrafficOverlay owner;
                        private boolean running;
                        private int interval;

                        public RefreshTask(int interval) {
                                    this.owner = TrafficOverlay.this;
                                    this.running = true;
                                    this.interval = 60000;
                        }

                        /**
                         * Only clears the running flag and ignores its argument; a run already in
                         * progress still refreshes but does not re-post itself.
                         */
                        public final void cancel(boolean mayInterruptIfRunning) {
                                    this.running = false;
                        }

                        @Override
                        public final void run() {
                                    // Refreshing before the running check means the first post
                                    // refreshes at once and each later post after one interval.
                                    this.owner.map.refresh(false, false);
                                    if (this.running) {
                                                this.owner.handler.postDelayed(this, this.interval);
                                    }
                        }
            }

            public TrafficOverlay(MapDelegate map) {
                        this.map = map;
            }

            public final void setEnabled(boolean enabled) {
                        // The block is skipped only when enabling while already enabled with an
                        // overlay present, so repeated setEnabled(true) calls do not stack
                        // overlays or refresh tasks.
                        if (!enabled || !this.enabled || this.overlay == null) {
                                    if (enabled) {
                                                TileOverlayOptions options = new TileOverlayOptions();
                                                // Traffic tiles bypass the disk cache; the periodic
                                                // refresh redraws the map while the overlay is
                                                // shown.
                                                options.tileProvider(TileProviderFactory.create(this.map, MapTile.MapSource.TRAFFIC)).diskCacheEnabled(false).visible(true).zIndex(0.0f);
                                                this.overlay = this.map.getOverlayManager().addTileOverlay(options);
                                                this.refreshTask = new RefreshTask(60000);
                                                this.handler.post(this.refreshTask);
                                    } else if (this.overlay != null) {
                                                this.overlay.remove();
                                                this.overlay = null;
                                                this.refreshTask.cancel(false);
                                                // Removing callbacks drops a run that is queued but
                                                // not yet started, while cancel covers a run that is
                                                // in progress.
                                                this.handler.removeCallbacks(this.refreshTask);
                                                this.refreshTask = null;
                                    } else {
                                                // Disabling when no overlay exists changes nothing,
                                                // leaving enabled as it was.
                                                return;
                                    }
                                    this.enabled = enabled;
                        }
            }

            /**
             * Reports the last state applied by setEnabled, starting at false.
             */
            public final boolean isEnabled() {
                        return this.enabled;
            }
}
