// Stand-in for Leonids' ScaleModifier (particle renderer, not served by Maven Central): keeps its values.
package com.plattysoft.leonids.modifiers;

public class ScaleModifier implements ParticleModifier {
    public final float initialValue;
    public final float finalValue;
    public final long startMillis;
    public final long endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
