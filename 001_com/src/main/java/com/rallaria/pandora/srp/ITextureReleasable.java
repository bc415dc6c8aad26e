package com.rallaria.pandora.srp;

/**
 * A texture handed to updateTexture that its owner releases.
 */
public interface ITextureReleasable {
}
