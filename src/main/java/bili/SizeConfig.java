/*
 * A mutable holder of an initial width, an initial height and a reconfigure flag, with a shared
 * 1920 by 1920 DEFAULT.
 */
package bili;

import androidx.annotation.NonNull;

public final class SizeConfig{
    public static final SizeConfig DEFAULT = new SizeConfig(1920,1920);

    public int initWidth;

    public int initHeight;

    public boolean reConfigByRealFormat;

    public SizeConfig(int initWidth,int initHeight){
            this.initWidth = initWidth;
            this.initHeight = initHeight;
            // Every new instance starts with the flag set to true; callers change it through the
            // public field.
            this.reConfigByRealFormat = true;
    }

    @NonNull
    @Override
    public String toString(){
        return "[" + "initWidth:" + initWidth + ", initHeight:" + initHeight + ", reConfigByRealFormat:" + reConfigByRealFormat + "]";
    }
}
