/*
 * Stand-in for media3's Renderer: only its type is used here.
 */
package androidx.media3.exoplayer;

public interface Renderer {
}
