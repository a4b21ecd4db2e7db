// Stand-in for Leonids' ParticleModifier (particle renderer, not served by Maven Central).
package com.plattysoft.leonids.modifiers;

public interface ParticleModifier {
}
