/*
 * Stand-in for the Amazon ad service's banner sizes (ad services are not rebuilt here): the two
 * sizes the app asks for.
 */
package com.amazon.device.ads;

public enum AdSize {
	SIZE_300x50, SIZE_600x90
}
