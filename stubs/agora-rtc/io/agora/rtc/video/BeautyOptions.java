// Stand-in for Agora RTC: the real engine is native code that cannot run here; this holds the beauty-effect levels the app sets.
package io.agora.rtc.video;

public class BeautyOptions {
    public final int contrast;
    public final float lightness, smoothness, redness, sharpness;

    public BeautyOptions(int contrast, float lightness, float smoothness, float redness, float sharpness) {
        this.contrast = contrast;
        this.lightness = lightness;
        this.smoothness = smoothness;
        this.redness = redness;
        this.sharpness = sharpness;
    }
}
