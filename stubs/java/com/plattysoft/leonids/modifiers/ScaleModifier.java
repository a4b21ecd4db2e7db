// Stand-in for Leonids' ScaleModifier (particle renderer, not served by Maven Central): the stand-in's particle does not scale, so its values go unused.
package com.plattysoft.leonids.modifiers;

public class ScaleModifier implements ParticleModifier {
    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
    }
}
