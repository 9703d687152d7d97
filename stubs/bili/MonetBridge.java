// Stand-in for the Monet video post-processing SDK, which cannot be had here: the post-processing
// plugin as the player uses it (its net and arguments, its input surface, the output surface, crop
// and events). Its members keep the SDK's short names, as the callers name them.
package bili;

import android.graphics.SurfaceTexture;

import com.tencent.monet.protocol.TPMonetProtocol;

import java.util.HashMap;

public interface MonetBridge {
    /** 12000000 when the plugin is ready, else an error code. */
    int prepare();

    void applyNetDef(TPMonetProtocol.NetDef netDef);

    void applyArguments(HashMap<String, TPMonetProtocol.Argument> arguments);

    /** The surface texture the decoder is to draw into, once prepared. */
    SurfaceTexture m();

    /** Tells the plugin of a player event (type and two arguments). */
    void o(int event, int arg1, int arg2);

    /** Crop of the decoded picture: its size, the four crop edges and the crop black list. */
    void t(int width, int height, int cropLeft, int cropRight, int cropTop, int cropBottom, String blackList);

    /** The surface the processed picture goes to (null detaches it). */
    void v(Object renderObject);

    /** Stops processing and frees what prepare made. */
    void w();
}
